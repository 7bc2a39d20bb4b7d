/*
 * Mutable order record parallel to ExpressOrder. It holds the sender and courier as UserInfoModel,
 * adds an OrderLocationModel, and still keeps flat sender and receiver addresses, phones and
 * coordinates. The setters for sender address, goods picture, goods description and express number
 * trim their input and keep null as null, so those stored values carry no surrounding whitespace.
 * Receiver address, preferred company, phones and weight are stored as given. It overrides neither
 * equals nor hashCode, so instances compare by reference, and it has no pushedMasterCount field.
 */
package com.sybero.commons.model;

import com.sybero.utils.Copier;

import java.sql.Timestamp;

@Copier
public class ExpressOrderModel {
	private int orderNo;
	/**
	 * Sender held as UserInfoModel; ExpressOrder uses UserInfo for the same role, so copying
	 * between the two needs a conversion of this object.
	 */
	private UserInfoModel sender;
	private byte sendType; // 下单类型
	private long bookingTime; // 预约时间
	private String goodsPic; // 物品图片
	private byte isMulti;
	private String goodsDesc; // 物品描述
	private String preferCompany; // 首选快递公司
	private String expressNumber; // 快递单号
	private String expressWeight; // 快递重量

	/**
	 * Location kept as a separate object alongside the flat coordinate fields below; nothing in
	 * this class keeps the two in step.
	 */
	private OrderLocationModel orderLocation;

	private double fee;

	private byte grabType; // 抢单类型
	
	private UserInfoModel grabedMaster; // 抢单的派件员
	
	private double distance; // 派件员到寄件人的距离  单位：千米
	private long waitingTime; // 等待时长
	
	private byte status; // 订单状态
	private Timestamp createTime;
	private Timestamp updateTime;
	
	private int reasonNo; // 取消订单原因编号
	private String customReason; // 自定义取消订单原因
	
	private String senderAddress;
	private double senderLongitude; // 经度
	private double senderLatitude; // 纬度
	private String senderPhone; // 寄件人电话
	private String receiverPhone; // 收件人电话
	private double receiverLongitude; // 经度
	private double receiverLatitude; // 纬度
	private String receiverAddress;
	private double deliverFee; // 送单费
	private int paymentMethod; // 支付方式
	private int isPay; //是否支付
	private double chargeAmount; // 支付费用(针对定时单修改后)



	
	public String getSenderPhone() {
		return senderPhone;
	}

	public void setSenderPhone(String senderPhone) {
		this.senderPhone = senderPhone;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}
	public int getIsPay()
	{
		return isPay;
	}

	public void setIsPay(int isPay)
	{
		this.isPay = isPay;
	}
	public double getChargeAmount()
	{
		return chargeAmount;
	}

	public void setChargeAmount(double chargeAmount)
	{
		this.chargeAmount = chargeAmount;
	}
	public double getDeliverFee()
	{
		return deliverFee;
	}

	public void setDeliverFee(double deliverFee)
	{
		this.deliverFee = deliverFee;
	}
	public int getPaymentMethod()
	{
		return paymentMethod;
	}

	public void setPaymentMethod(int paymentMethod)
	{
		this.paymentMethod = paymentMethod;
	}
	
	public double getSenderLongitude() {
		return senderLongitude;
	}

	public void setSenderLongitude(double senderLongitude) {
		this.senderLongitude = senderLongitude;
	}

	public double getReceiverLongitude() {
		return receiverLongitude;
	}

	public void setReceiverLongitude(double receiverLongitude) {
		this.receiverLongitude = receiverLongitude;
	}

	public double getSenderLatitude() {
		return senderLatitude;
	}

	public void setSenderLatitude(double senderLatitude) {
		this.senderLatitude = senderLatitude;
	}

	public double getReceiverLatitude() {
		return receiverLatitude;
	}

	public void setReceiverLatitude(double receiverLatitude) {
		this.receiverLatitude = receiverLatitude;
	}

	public byte getGrabType() {
		return grabType;
	}

	public void setGrabType(byte grabType) {
		this.grabType = grabType;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public OrderLocationModel getOrderLocation() {
		return orderLocation;
	}

	public void setOrderLocation(OrderLocationModel orderLocation) {
		this.orderLocation = orderLocation;
	}

	public String getExpressWeight() {
		return expressWeight;
	}

	public void setExpressWeight(String expressWeight) {
		this.expressWeight = expressWeight;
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

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

 


	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		// Trims before storing, so " Road 1 " becomes "Road 1". An address of only spaces becomes
		// an empty string, not null, and a null argument stays null instead of throwing.
		this.senderAddress = senderAddress == null ? null : senderAddress
				.trim();
	}

	public UserInfoModel getSender() {
		return sender;
	}

	public void setSender(UserInfoModel sender) {
		this.sender = sender;
	}

	public UserInfoModel getGrabedMaster() {
		return grabedMaster;
	}

	public void setGrabedMaster(UserInfoModel grabedMaster) {
		this.grabedMaster = grabedMaster;
	}

	public byte getSendType() {
		return sendType;
	}

	public void setSendType(byte sendType) {
		this.sendType = sendType;
	}

	public long getBookingTime() {
		return bookingTime;
	}

	public void setBookingTime(long bookingTime) {
		this.bookingTime = bookingTime;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public void setGoodsPic(String goodsPic) {
		// Same rule as senderAddress: null is kept and any other value is trimmed.
		this.goodsPic = goodsPic == null ? null : goodsPic.trim();
	}

	public byte getIsMulti() {
		return isMulti;
	}

	public void setIsMulti(byte isMulti) {
		this.isMulti = isMulti;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		// Trimmed like senderAddress, so leading or trailing blanks typed with the description are
		// dropped.
		this.goodsDesc = goodsDesc == null ? null : goodsDesc.trim();
	}

	public String getPreferCompany() {
		return preferCompany;
	}

	public void setPreferCompany(String preferCompany) {
		// Stored untrimmed, unlike goodsDesc and expressNumber.
		this.preferCompany = preferCompany;
	}

	public String getExpressNumber() {
		return expressNumber;
	}

	public void setExpressNumber(String expressNumber) {
		// Trimmed with null kept as null, so " 123 " is stored as "123".
		this.expressNumber = expressNumber == null ? null : expressNumber
				.trim();
	}

	public long getWaitingTime() {
		return waitingTime;
	}

	public void setWaitingTime(long waitingTime) {
		this.waitingTime = waitingTime;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		// Stored as given, unlike senderAddress, so the two addresses may differ in surrounding
		// whitespace.
		this.receiverAddress = receiverAddress;
	}
}
