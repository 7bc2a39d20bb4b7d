/*
 * Profile data kept beside a UserInfo in its userDetail field: identity, photos, vehicle, order
 * counts, company and timestamps. The class only holds values. In the test, a courier's detail is
 * filled with a name, a company, both counts and the URL returned by an image upload, then sent
 * through UserIdentity.
 */
package com.sybero.commons.dto;

import java.sql.Timestamp;

public class UserDetail {
	/**
	 * The test sets this to the owner's UserInfo userUid, which ties the profile to the account.
	 */
	private int uid;
	private String realname; // 真实姓名
	private String identityNo; // 身份证号
	private String identityPic; // 手持身份证照片
	/**
	 * Holds a URL: the test stores the address returned by ImageUploadResult here, and the wait
	 * screen loads the courier icon from it.
	 */
	private String photo; // 头像
	/**
	 * The int code is not given a meaning in this class.
	 */
	private int vehicleType; // 交通工具
	private String nickname;
	private String district;
	/**
	 * The field is spelled emplyeeNumber, and its getter and setter use the same spelling.
	 */
	private String emplyeeNumber; // 工号
	/**
	 * The test sets 8, and the wait screen shows it as "（8）".
	 */
	private int completedOrderCount; // 完成订单数
	private int praisedCount; // 好评数
	private String belongCompany; // 所属快递公司
	/**
	 * Both timestamps are java.sql.Timestamp, which is a subclass of java.util.Date.
	 */
	private Timestamp createTime;
	private Timestamp updateTime;
	private String identityCardFront; // 身份证正面照片

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getIdentityNo() {
		return identityNo;
	}
	public void setIdentityNo(String identityNo) {
		this.identityNo = identityNo;
	}
	public String getIdentityPic() {
		return identityPic;
	}
	public void setIdentityPic(String identityPic) {
		this.identityPic = identityPic;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public int getVehicleType() {
		return vehicleType;
	}
	public void setVehicleType(int vehicleType) {
		this.vehicleType = vehicleType;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getEmplyeeNumber() {
		return emplyeeNumber;
	}
	public void setEmplyeeNumber(String emplyeeNumber) {
		this.emplyeeNumber = emplyeeNumber;
	}
	public int getCompletedOrderCount() {
		return completedOrderCount;
	}
	public void setCompletedOrderCount(int completedOrderCount) {
		this.completedOrderCount = completedOrderCount;
	}
	public int getPraisedCount() {
		return praisedCount;
	}
	public void setPraisedCount(int praisedCount) {
		this.praisedCount = praisedCount;
	}
	public String getBelongCompany() {
		return belongCompany;
	}
	public void setBelongCompany(String belongCompany) {
		this.belongCompany = belongCompany;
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
	public String getIdentityCardFront() {
		return identityCardFront;
	}
	public void setIdentityCardFront(String identityCardFront) {
		this.identityCardFront = identityCardFront;
	}
}
