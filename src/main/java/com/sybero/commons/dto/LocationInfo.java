/*
 * Ties an order number and a user id to a longitude/latitude pair with an update time; UserInfo
 * holds one as currentLocation. The setters do no range checks, and unset numbers stay 0.
 */
package com.sybero.commons.dto;

import java.sql.Timestamp;

public class LocationInfo {
	private int orderNo; // 订单编号
	private int userUid; // 用户id
	private double longitude; // 经度
	private double latitude; // 纬度
	private Timestamp updateTime;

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
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public Timestamp getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}
}
