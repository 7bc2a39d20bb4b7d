package com.sybero.commons.model;

/**
 * Model form of an order location, held by ExpressOrderModel.
 */
public class OrderLocationModel {
}
