/*
 * Shows express orders as Grab rows and turns taps on a row's qiang button into actions chosen by
 * the order's status and the current user, read from DBUtils by the uid in Config. An open order
 * (status 0) is sent as an OrderGrab request whose callback updates the stored order, redraws on
 * the UI thread and later drops the order from the list. A taken order (status 1) with a master
 * lets the user place a call, and a status 3 order opens tracking through queryExpress and
 * getCompanyNo.
 */
package com.sybero.client.user.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sybero.client.user.R;
import com.sybero.client.user.activity.QueryExpressDetailActivity;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.OrderGrab;
import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.client.user.common.Helper;
import com.sybero.client.user.widget.Base;
import com.sybero.client.user.widget.Grab;
import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.UserDetail;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.OrderResult;

import java.util.Iterator;
import java.util.List;

public class MasterGrabListAdapter extends BaseListAdapter<ExpressOrder> {
	public MasterGrabListAdapter(Context c, List<ExpressOrder> list) {
		super(c, list);
	}
	/**
	 * Reuses convertView as a Base row when given and builds a new Grab otherwise; data and click
	 * listeners are set on every call because a recycled row may have shown another order.
	 */
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent){
		Base baseWidget = (Base)convertView;
		final ExpressOrder eo = list().get(position);
		if(convertView == null){
			baseWidget = new Grab(getContext());
		}
		baseWidget.setData(eo);
		procGrabClick(baseWidget, position);
		return baseWidget;
	}
	/**
	 * Modal notice shown when a user who is not approved taps grab: tapping outside does not close
	 * it, only its single button does.
	 */
	public void showDialog(){
		Dialog dialog = new AlertDialog.Builder(c,AlertDialog.THEME_HOLO_LIGHT)
		.setMessage("目前还不能抢单，用户信息还在审核中，请耐心等待")
		.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * Both listeners capture the order at pos when the row is bound, so they act on that object
	 * even if the list changes before the tap.
	 */
	private void procGrabClick(final View view,final int pos){
		final ExpressOrder eo = list().get(pos);
		view.findViewById(R.id.qiang).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserInfo user = DBUtils.getUser(Config.getUserUid());
				if(eo.getStatus()==0){
					// only approved users (status 2) may grab orders
					if(user.getStatus() != 2){
						Activity activity=(Activity)getContext();
						activity.runOnUiThread(new Runnable(){
							public void run(){
								showDialog();
							}
						});
					}else{
						// The local order gets this user as master before sending. On success the
						// server's copy replaces it where the order stands in the list now.
						eo.setGrabedMaster(user);
						OrderGrab orderGrab = new OrderGrab();
						orderGrab.setPostRequest(eo);
						orderGrab.setListener(new Pipe() {
							
							@Override
							public void complete(Object owner, Object data, int success) {
								// Only a non-negative result with data counts as a grab; a
								// non-negative result with null data leaves the order and list as
								// they are.
								if(success >= 0){
									if(data != null){
										OrderResult or = (OrderResult)data;
										final ExpressOrder eoCur = or.getExpressOrder();
										DBUtils.updateOrder(eoCur);
										int at = list().indexOf(eo);
										if(at >= 0){
											list().set(at, eoCur);
										}
										Activity activity=(Activity)getContext();
										activity.runOnUiThread(new Runnable(){
											public void run(){
												// Adapter changes are posted to the UI thread
												// because the grab callback may run on another
												// thread; the removals below run on the UI thread.
												notifyDataSetChanged();
											}
										});
										// Two minutes later (1000*60*2 = 120000 ms) the first list
										// entry with the same order number is removed. The
										// iterator's own remove avoids a
										// ConcurrentModificationException during the loop, and the
										// break stops after one match. The database row saved
										// above stays.
										new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											public void run(){
												Iterator<ExpressOrder> iter = list().iterator();
									    		while(iter.hasNext()){
									    			ExpressOrder eo = iter.next();
									    			if(eo.getOrderNo() == eoCur.getOrderNo()){
									    				iter.remove();
									    				Activity activity=(Activity)getContext();
														activity.runOnUiThread(new Runnable(){
															public void run(){
																notifyDataSetChanged();
															}
														});
									    				break;
									    			}
									    		}
        									}}, 1000*60*2);
									}
								}else{
									// On failure the order becomes status 1 with no master, is
									// saved, and its row redraws with the beiqiang drawable. After
									// 10 s (1000*10) it is removed from both the list and the
									// database.
									eo.setStatus((byte) 1);
									eo.setGrabedMaster(null);
									DBUtils.updateOrder(eo);
									((Activity)getContext()).runOnUiThread(new Runnable(){
										public void run(){
											notifyDataSetChanged();
										}
									});
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										public void run(){
											Iterator<ExpressOrder> iter = list().iterator();
								    		while(iter.hasNext()){
								    			ExpressOrder it_eo = iter.next();
								    			if(it_eo.getOrderNo() == eo.getOrderNo()){
								    				iter.remove();
								    				DBUtils.deleteOrder(eo.getOrderNo());
								    				Activity activity=(Activity)getContext();
													activity.runOnUiThread(new Runnable(){
														public void run(){
															notifyDataSetChanged();
														}
													});
								    				break;
								    			}
								    		}
										}}, 1000*10);
								}
							}
						});
						orderGrab.start();
					}
				}else if(eo.getStatus()==1 && eo.getGrabedMaster() != null){
					// By default the call goes to the master who took the order; a user with role
					// 1 calls the sender instead.
					String phone = eo.getGrabedMaster().getPhoneNumber();
					if(user.getRole()==1){
						phone = eo.getSender().getPhoneNumber();
					}
					Helper.call(v.getContext(),phone);
				}else if(eo.getStatus() == 3 && user.getRole()==0 && eo.getExpressNumber()!=null && eo.getGrabedMaster() != null){
					UserDetail ud = eo.getGrabedMaster().getUserDetail();
					if(ud != null){
						String companyName = ud.getBelongCompany();
						queryExpress(v.getContext(),eo.getExpressNumber(), companyName);
					}
				}
			}
		});
		// A tap anywhere else on the row runs the same status 3 tracking path, with an added check
		// that the user exists.
		view.findViewById(R.id.widget_grab_item).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserInfo user = DBUtils.getUser(Config.getUserUid());
				if(eo.getStatus() == 3 && user!=null && user.getRole()==0 && eo.getExpressNumber()!=null && eo.getGrabedMaster() != null){
					UserDetail ud = eo.getGrabedMaster().getUserDetail();
					if(ud != null){
						String companyName = ud.getBelongCompany();
						queryExpress(v.getContext(),eo.getExpressNumber(), companyName);
					}
				}
			}
		});
	}
	/**
	 * Maps a company name to its id through two parallel string arrays matched by index: if the
	 * name equals the third entry of expressQuery, the third entry of expressQueryId is returned.
	 * No match, including a null name, gives null.
	 */
	private String getCompanyNo(String companyName){
		String[] names = getContext().getResources().getStringArray(R.array.expressQuery);
		String[] ids = getContext().getResources().getStringArray(R.array.expressQueryId);
		for(int i=0;i<names.length;i++){
			  if(names[i].equals(companyName)){
				  return ids[i];
			  }
		}
		return null;
	}
	/**
	 * Opens QueryExpressDetailActivity with the company's icon resource, name, tracking number, id
	 * and a from extra of 1; companyNo may be null when getCompanyNo finds no match and is passed
	 * on as it is.
	 */
	private void queryExpress(Context context,String number, String companyName){
		if(number != null){
			Intent intent = new Intent(context,QueryExpressDetailActivity.class);
			String companyNo = getCompanyNo(companyName);
			intent.putExtra("icon", Helper.getDrawableResId(companyNo));
			intent.putExtra("name", companyName);
			intent.putExtra("number", number);
			intent.putExtra("id", companyNo);
			intent.putExtra("from", 1);
			context.startActivity(intent);
		}
	}
}
