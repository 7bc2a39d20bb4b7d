package com.sybero.commons.model;

/**
 * Model form of a user, held by ExpressOrderModel as sender and master.
 */
public class UserInfoModel {
}
