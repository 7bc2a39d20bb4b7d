/*
 * Cancel request that sends a CancelOrder body. Its suffix ends with a slash, so any GET params
 * follow it directly.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.commons.dto.response.OrderResult;

/**
 * 取消订单
 */
public class CancelOrder extends Base<com.sybero.commons.dto.CancelOrder, OrderResult>
{
	public CancelOrder()
	{
	}

	public String suffixUrl()
	{
		return "/express/cancel/";
	}

	@Override
	public OrderResult parseObject()
	{
		return new OrderResult();
	}

	public void procReplyDataStore(OrderResult result, int retCode)
	{

	}

}
