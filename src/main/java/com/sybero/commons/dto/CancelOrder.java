/*
 * Carries a cancel-order request made of an order number, a user id, a numbered cancel reason and
 * a free-text reason, held as plain mutable fields with no checks.
 */
package com.sybero.commons.dto;

public class CancelOrder {

	private int orderNo; // 订单编号
	private int userUid; // 用户id
	private int reasonNo; // 取消订单原因编号
	private String customReason; // 自定义取消订单原因
	
	public int getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
	public int getUserUid() {
		return userUid;
	}
	public void setUserUid(int userUid) {
		this.userUid = userUid;
	}
	public int getReasonNo() {
		return reasonNo;
	}
	public void setReasonNo(int reasonNo) {
		this.reasonNo = reasonNo;
	}
	public String getCustomReason() {
		return customReason;
	}
	public void setCustomReason(String customReason) {
		this.customReason = customReason;
	} 
}
