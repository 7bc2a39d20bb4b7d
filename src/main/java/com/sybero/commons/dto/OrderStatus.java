/*
 * Pairs an order number with a status byte; this class gives the status values no meaning.
 */
package com.sybero.commons.dto;

public class OrderStatus {
	private int orderNo; // 订单编号
	private byte status; // 订单状态

	public int getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte status) {
		this.status = status;
	}
}
