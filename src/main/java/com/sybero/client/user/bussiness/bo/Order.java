/*
 * Submits an ExpressOrder. On success it writes the order returned by the server into the local
 * database through DBUtils.updateOrder.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.response.OrderResult;

/**
 * 提交订单
 */
public class Order extends Base<ExpressOrder, OrderResult>
{
	public Order()
	{
	}

	public String suffixUrl()
	{
		return "/express/order";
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
			DBUtils.updateOrder(result.getExpressOrder());
		}
	}

}
