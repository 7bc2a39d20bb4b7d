/*
 * Grab request with an ExpressOrder body, parsed into OrderResult. procReplyDataStore is empty, so
 * only the listener sees the reply.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.response.OrderResult;

/**
 * 快送员抢单
 */
public class OrderGrab extends Base<ExpressOrder, OrderResult>
{
	public OrderGrab()
	{
	}

	public String suffixUrl()
	{
		return "/express/order/grab";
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
