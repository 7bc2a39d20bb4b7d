/*
 * Order completion request. On success the returned order's status is overwritten locally before
 * saving, whatever value the server sent.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.response.OrderResult;

/**
 * 确认订单完成
 */
public class OrderDone extends Base<ExpressOrder, OrderResult>
{
	public OrderDone()
	{
	}

	public String suffixUrl()
	{
		return "/express/order/done";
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
			// 标记为已完成
			eo.setStatus((byte) 3);
			DBUtils.updateOrder(eo);
		}
	}

}
