/*
 * Empty class that declares no fields, methods or constructors.
 */
package com.sybero.client.user.bussiness.bo;

public class ListExpressCom
{

}
