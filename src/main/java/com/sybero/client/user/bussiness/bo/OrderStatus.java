/*
 * Status query with an untyped body. For example, setGetRequest("42") requests the base URL plus
 * "/express/order/42", and a successful returned order is stored.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.response.OrderResult;

/**
 * 订单状态
 */
public class OrderStatus extends Base<Object, OrderResult>
{
	public OrderStatus()
	{
	}

	public String suffixUrl()
	{
		return "/express/order/";
	}

	@Override
	public OrderResult parseObject()
	{
		return new OrderResult();
	}

	public void procReplyDataStore(OrderResult result, int retCode)
	{
		if (retCode >= 0)
		{
			ExpressOrder eo = result.getExpressOrder();
			DBUtils.updateOrder(eo);
		}
	}

}
