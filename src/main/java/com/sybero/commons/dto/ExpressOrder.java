/*
 * Mutable record of one delivery order, holding the sender and grabbing courier as UserInfo, goods
 * details, sender and receiver addresses, phones and coordinates, fees, payment flags, grab and
 * status codes, and cancel reasons. Its identity is the order number plus the sender's user id.
 * equals and hashCode read only those two values, so two copies of an order that differ in status,
 * fees or courier still compare equal. Hash-based collections therefore keep one entry per order
 * number and sender. Two distinct objects are equal only when both have a non-null sender.
 */
package com.sybero.commons.dto;

import com.sybero.utils.Copier;

import java.sql.Timestamp;

@Copier
public class ExpressOrder {
	/**
	 * Order number; together with the sender's user id it forms the key used by equals and
	 * hashCode.
	 */
	private int orderNo;
	/**
	 * May be null; then hashCode falls back to the order number alone, and equals matches only the
	 * very same instance.
	 */
	private UserInfo sender;

	private byte sendType; // 下单类型
	private long bookingTime; // 预约时间
	private String goodsPic; // 物品图片
	private byte isMulti;
	private String goodsDesc; // 物品描述
	private String preferCompany; // 首选快递公司
	private String expressNumber; // 快递单号
	private String expressWeight; // 快递重量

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


	private double fee;

	private byte grabType; // 抢单类型
	
	private UserInfo grabedMaster; // 抢单的派件员
	
	private double distance; // 派件员到寄件人的距离  单位：千米
	private long waitingTime; // 等待时长
	
	private byte status; // 订单状态
	private int pushedMasterCount; 
	private Timestamp createTime;
	private Timestamp updateTime;
	
	private int reasonNo; // 取消订单原因编号
	private String customReason; // 自定义取消订单原因
	
	/**
	 * Unlike ExpressOrderModel, none of the setters here trim strings; values are stored exactly
	 * as given.
	 */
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

	public int getPushedMasterCount() {
		return pushedMasterCount;
	}

	public void setPushedMasterCount(int pushedMasterCount) {
		this.pushedMasterCount = pushedMasterCount;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public UserInfo getSender() {
		return sender;
	}

	public void setSender(UserInfo sender) {
		this.sender = sender;
	}

	public UserInfo getGrabedMaster() {
		return grabedMaster;
	}

	public void setGrabedMaster(UserInfo grabedMaster) {
		this.grabedMaster = grabedMaster;
	}
 

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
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
		this.goodsPic = goodsPic;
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
		this.goodsDesc = goodsDesc;
	}

	public String getPreferCompany() {
		return preferCompany;
	}

	public void setPreferCompany(String preferCompany) {
		this.preferCompany = preferCompany;
	}

	public String getExpressNumber() {
		return expressNumber;
	}

	public void setExpressNumber(String expressNumber) {
		this.expressNumber = expressNumber;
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

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * Equality rests only on orderNo and the sender's user id, so any change to those two while
	 * the object sits in a HashSet or HashMap key breaks lookups.
	 */
	@Override
	public boolean equals(Object anObject) {
		// Returning true for the same reference lets an order with a null sender still equal
		// itself.
		if (this != anObject) {
			if (anObject instanceof ExpressOrder) {
				ExpressOrder anotherExpressOrder = (ExpressOrder) anObject;
				// Both senders must be non-null before their ids are compared; status, fees and
				// grabedMaster are ignored, so an updated copy equals a stale one.
				if (anotherExpressOrder.orderNo == this.orderNo && anotherExpressOrder.sender != null &&
						this.sender != null && 
						anotherExpressOrder.sender.getUserUid() == this.sender.getUserUid()) {
					return true;
				}
			}
			// Reached for null, for non-ExpressOrder arguments, or when number or sender id
			// differs.
			return false;
		}
		return true;
	}

	/**
	 * Kept consistent with equals: objects that are equal share orderNo and sender id, so they get
	 * the same hash. For orderNo 5 and sender id 7 the hash is 5 * 31 + 7 = 162.
	 */
	@Override
	public int hashCode() {
        int h = this.orderNo;
        if(this.sender != null){
        	// Int arithmetic wraps on overflow, which is harmless for hashing.
        	h = (h * 31) + this.sender.getUserUid();
        }
        return h;
    }

	public String getExpressWeight() {
		return expressWeight;
	}

	public void setExpressWeight(String expressWeight) {
		this.expressWeight = expressWeight;
	}
}
