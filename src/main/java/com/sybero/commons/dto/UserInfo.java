/*
 * Account record: phone, password, role, activation token, timestamps and status, plus a nested
 * UserDetail and LocationInfo. The test's register() fills the phone, password and SMS code and
 * sends this through Register. The UserInfo that comes back inside a UserResult carries the
 * userUid used later.
 */
package com.sybero.commons.dto;

import java.sql.Timestamp;

public class UserInfo {
	private int userUid;
	private String phoneNumber; // 手机号
	/**
	 * Kept as given; the test registers with a null password.
	 */
	private String password;
	private byte role; // 用户角色
	/**
	 * This class only stores the activation token and never checks it.
	 */
	private String activationToken;
	private Timestamp createTime;
	private Timestamp updateTime;
	private byte status; // 快递员级别
	private UserDetail userDetail;
	/**
	 * register() copies in the code the stub server recorded for the phone, so Register can check
	 * it.
	 */
	private String smsCode; // 短信验证码
	private LocationInfo currentLocation; // 当前位置

	public int getUserUid() {
		return userUid;
	}
	public void setUserUid(int userUid) {
		this.userUid = userUid;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public byte getRole() {
		return role;
	}
	public void setRole(byte role) {
		this.role = role;
	}
	public String getActivationToken() {
		return activationToken;
	}
	public void setActivationToken(String activationToken) {
		this.activationToken = activationToken;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	public Timestamp getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte status) {
		this.status = status;
	}
	public UserDetail getUserDetail() {
		return userDetail;
	}
	public void setUserDetail(UserDetail userDetail) {
		this.userDetail = userDetail;
	}
	public String getSmsCode() {
		return smsCode;
	}
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
	public LocationInfo getCurrentLocation() {
		return currentLocation;
	}
	public void setCurrentLocation(LocationInfo currentLocation) {
		this.currentLocation = currentLocation;
	}
}
