/*
 * Order-card widget that redraws itself whenever an ExpressOrder is passed to setData(). update()
 * shows either the goods picture or the description, the distance, the sender's two-line address,
 * the receiver address, and a status badge. The badge depends on the order status, on the current
 * user's uid from Config, and on their role from DBUtils. The booking time is shown with a
 * relative day label through getDateDispString().
 */
package com.sybero.client.user.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.client.user.common.Helper;
import com.sybero.client.user.control.RemoteImageView;
import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.UserInfo;

import java.sql.Timestamp;

public class Grab extends Base {
	public Grab(Context context) {
		super(context, null);
	}

	public Grab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


    /**
     * 把该对象的信息展示在页面
     */
    @Override
	public void update(){
    	// The data must be an ExpressOrder and must not be null, or this cast or the calls on it
    	// fail.
    	ExpressOrder order = (ExpressOrder) getData();
    	RemoteImageView imgView = (RemoteImageView) findViewById(R.id.img);
    	TextView tvView = (TextView) findViewById(R.id.desc);
    	if(order.getGoodsPic() != null){
    		imgView.setVisibility(View.VISIBLE);
    		tvView.setVisibility(View.GONE);
    		imgView.setImage(order.getGoodsPic());
    	}else{
    		tvView.setVisibility(View.VISIBLE);
    		imgView.setVisibility(View.GONE);
    		tvView.setText(order.getGoodsDesc());
    	}
    	
    	TextView tvKmVal = (TextView) findViewById(R.id.kmVal);
    	double distance = order.getDistance();
    	String kmVal = Helper.getDistanceText(distance);
    	if(!TextUtils.isEmpty(kmVal)){
    		tvKmVal.setText(kmVal);
    	}
    	// 地址第一行为所在地，第二行为详细地址
    	String address = order.getSenderAddress();
    	// The sender address holds the locality before the first newline and the detail after it.
    	// A string with no newline yields one element, so the detail view is hidden.
    	String[] addrs = address.split("\n");
    	TextView tvAddress = (TextView) findViewById(R.id.address);
    	tvAddress.setText("所在：" + addrs[0]);
    	TextView tvAddressDetail = (TextView) findViewById(R.id.address_detail);
    	if(addrs.length > 1){
    		tvAddressDetail.setVisibility(View.VISIBLE);
    		tvAddressDetail.setText("\t\t" + addrs[1]);
    	}else{
    		tvAddressDetail.setVisibility(View.GONE);
    	}

    	TextView tvToAddress = (TextView) findViewById(R.id.toAddress);
    	String toAddress = order.getReceiverAddress();
    	if(!TextUtils.isEmpty(toAddress)){
    		tvToAddress.setText(toAddress);
    	}
    	View vQiang = findViewById(R.id.qiang);
    	
    	// user is read only for status 3, where role 0 gets a different image.
    	int uid = Config.getUserUid();
    	UserInfo user = DBUtils.getUser(uid);
    	
    	// 抢单
    	if(order.getStatus() == 1 && order.getGrabedMaster() != null && order.getGrabedMaster().getUserUid() == uid){
    		// Status 1 grabbed by the current user shows one badge. Status 1 grabbed by someone
    		// else, or with no master, shows another. Statuses 0, 2 and 3 each have their own
    		// badge, and any other status leaves the background unchanged.
    		vQiang.setBackgroundResource(R.drawable.qiangdao);
    	}else if(order.getStatus() == 0){  // 未抢单
    		vQiang.setBackgroundResource(R.drawable.qiang);
    	}else if(order.getStatus() == 1 && (order.getGrabedMaster() == null ||  // 已抢单（不是自己）
    			(order.getGrabedMaster() != null && order.getGrabedMaster().getUserUid() != uid))){
    		vQiang.setBackgroundResource(R.drawable.beiqiang);
    	}else if(order.getStatus() == 2){
    		vQiang.setBackgroundResource(R.drawable.quxiao);
    	}else if(order.getStatus() == 3)
    	{
    		// In status 3, role 0 shows the tracking badge and every other role shows the
    		// completed badge.
    		byte role = user.getRole();
    		if(role == 0){
    			vQiang.setBackgroundResource(R.drawable.genzong);
    		}else
    		{
        		vQiang.setBackgroundResource(R.drawable.wancheng);
    		}
    	}
    	TextView tvBookTime = (TextView) findViewById(R.id.booking_time);
    	long time = order.getBookingTime();
    	tvBookTime.setText(getDateDispString(time));
    }

	private boolean isSameDay(Timestamp curTimeStamp,
			Timestamp timeStamp) {
		// Compares the year, month and day fields in the default time zone, so two instants one
		// minute apart across midnight count as different days.
		return curTimeStamp.getYear() == timeStamp.getYear()&& curTimeStamp.getMonth() == timeStamp.getMonth() && curTimeStamp.getDate() == timeStamp.getDate();
	}
    
    private String getDateDispString(long time) {
		String s;
		Timestamp timeStamp = new Timestamp(time); 
		long curTime = System.currentTimeMillis();
		Timestamp curTimeStamp = new Timestamp(curTime);
		String today = "今天";
		String tomorrow = "明天";
		String afterTomorrow = "后天";
		String day = null;
		if(isSameDay(timeStamp, curTimeStamp)){
			day = today;
		}
		// Moving the booking time back one day and matching it to now detects tomorrow. For
		// example, a booking at tomorrow 09:00 becomes today 09:00, which matches now. The next
		// check moves back two days to detect the day after tomorrow.
		long nextDayTime  = (time - (24 * 60 * 60 * 1000));
		if(isSameDay(new Timestamp(nextDayTime), curTimeStamp)){
			day = tomorrow;
		}
		if(isSameDay(new Timestamp(nextDayTime-(24 * 60 * 60 * 1000)), curTimeStamp)){
			day = afterTomorrow;
		}
		if(day != null){
			// Hours and minutes are not zero-padded, so 09:05 today is shown as the today label
			// followed by 9点5分.
			s = day + timeStamp.getHours() +"点" + timeStamp.getMinutes() + "分";
		}else{
			String locale = timeStamp.toLocaleString();
			// Other dates use the locale string between the 年 marker and the last colon, which
			// drops the year and the seconds. If 年 is absent, indexOf returns -1 and the cut
			// starts at 0.
			s = locale.substring(locale.indexOf("年")+1, locale.lastIndexOf(':'));
		}
		return s;
	}

	@Override
	void init() {
	}

	@Override
	void bindClick() {
	}

	@Override
	int resLayout() {
		return R.layout.widget_grab;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
}
