/*
 * Response for order calls that extends BaseResult with a user, a single order, a list of orders
 * and a list of OrderStatus entries. Fields that are never set stay null, so readers must check
 * for null before using any of them.
 */
package com.sybero.commons.dto.response;

import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.OrderStatus;
import com.sybero.commons.dto.UserInfo;

import java.util.List;

public class OrderResult extends BaseResult {
	
	private UserInfo userInfo;
	private ExpressOrder expressOrder;
	private List<ExpressOrder> orderList;
	
	/**
	 * Holds OrderStatus entries rather than full ExpressOrder records and is filled independently
	 * of orderList.
	 */
	private List<OrderStatus> caredOrderStatusList;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public List<ExpressOrder> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<ExpressOrder> orderList) {
		this.orderList = orderList;
	}

	public List<OrderStatus> getCaredOrderStatusList() {
		return caredOrderStatusList;
	}

	public void setCaredOrderStatusList(List<OrderStatus> caredOrderStatusList) {
		this.caredOrderStatusList = caredOrderStatusList;
	}

	public ExpressOrder getExpressOrder() {
		return expressOrder;
	}

	public void setExpressOrder(ExpressOrder expressOrder) {
		this.expressOrder = expressOrder;
	}

	
	
	
}
