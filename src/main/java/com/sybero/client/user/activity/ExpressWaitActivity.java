/*
 * Waits for a courier to take an order. A daemon Timer ticks every 5 seconds after a 1-second
 * delay; each tick adds to waitingTime, refreshes the countdown and count labels, and polls the
 * order status. When a poll returns status 1, the timer stops and the Robbed widget shows the
 * order. After more than 600 seconds of waiting, the timer stops and a dialog offers to resend or
 * cancel. Back and the title buttons cancel either after a confirmation or right away, depending
 * on the status of the locally stored order.
 */
package com.sybero.client.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.CancelOrder;
import com.sybero.client.user.bussiness.bo.OrderStatus;
import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.client.user.bussiness.util.ToastUtil;
import com.sybero.client.user.control.SearchDevicesView;
import com.sybero.client.user.widget.Robbed;
import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.response.OrderResult;

import java.util.Timer;
import java.util.TimerTask;

public class ExpressWaitActivity extends Activity implements View.OnClickListener {

	/**
	 * Seconds waited so far. Each tick adds 5, and a retry from the timeout dialog resets it to 0.
	 */
	private int waitingTime;
	/**
	 * Number of couriers the order has been pushed to, as of the latest poll.
	 */
	private int pushCount;

	private Timer timer = null;
	
	/**
	 * Order id from the orderNo extra, or 0 when the extra is missing. It keys the polls, the
	 * local database and the cancel request.
	 */
	int orderNo = 0;

	private void updateInfo() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				TextView tvVal = (TextView) findViewById(R.id.minute_val);
				// Minutes left, rounded up by adding one after integer division: at waitingTime
				// 125 it gives (600-125)/60+1 = 7+1 = 8, and at 600 it gives 1.
				String text = "" + ((600 - waitingTime) / 60 + 1);
				tvVal.setText(text);

				TextView tvCount = (TextView) findViewById(R.id.count_master);
				// The shown count is the pushed count plus one per tick, and it only changes while
				// below (pushCount+2)*10. With pushCount 3 and waitingTime 100 it shows 23, since
				// 23 < 50.
				if ((pushCount + waitingTime / 5) < (pushCount + 2) * 10) {
					text = "" + (pushCount + waitingTime / 5);
					tvCount.setText(text);
				}
			}
		});
	}

	private void timerCounter() {

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// The check comes before adding 5, so the tick that raises the count to 605 still
				// polls. The timeout fires on the 122nd tick, about 606 seconds after scheduling.
				if (waitingTime > 600) {
					// Read once: a poll callback on the UI thread may null the field meanwhile.
					Timer t = timer;
					if (t != null) {
						t.cancel();
						timer = null;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SearchDevicesView search_device_view = (SearchDevicesView) findViewById(R.id.search_device_view);
							search_device_view.setSearching(false);
							showTimeOutDialog();
						}
					});
					return;
				} else {
					waitingTime += 5;
				}
				updateInfo();
				poll();// 5秒自动轮询

			}
		};

		// A retry from the timeout dialog calls this again, so any earlier timer is cancelled
		// first and only one tick source runs.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// As a daemon timer it does not keep the process alive. Its task runs on the timer's own
		// thread, which is why view changes go through runOnUiThread.
		timer = new Timer(true);
		timer.schedule(task, 1000, 5000);
	}
	
	private void poll(){
		OrderStatus orderStatus = new OrderStatus();		
		orderStatus.setGetRequest(orderNo + "");
		orderStatus.setListener(new Pipe() {
			@Override
			public void complete(final Object owner, final Object data, final int success) {
				// A negative result means this poll failed; the next tick simply polls again.
				if (success >= 0) {
					ExpressOrder eo = ((OrderResult)data).getExpressOrder();
					pushCount = eo.getPushedMasterCount();
					updateInfo();
					
					// Status 1 ends the wait: stopping the timer prevents further polls and the
					// timeout, the waiting views are hidden, and the Robbed widget gets the order.
					if (1 == eo.getStatus()) {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						SearchDevicesView search_device_view = (SearchDevicesView) findViewById(R.id.search_device_view);
						search_device_view.setSearching(false);
						View v = findViewById(R.id.widget_wait);
						v.setVisibility(View.GONE);
						findViewById(R.id.rest_time).setVisibility(View.GONE);
						findViewById(R.id.minute_word).setVisibility(View.GONE);
						findViewById(R.id.minute_val).setVisibility(View.GONE);
						findViewById(R.id.complete).setVisibility(View.VISIBLE);
						
						Robbed widget = (Robbed) findViewById(R.id.widget_robbed);
						widget.setOwner(ExpressWaitActivity.this);
						widget.setVisibility(View.VISIBLE);
						widget.setTag(eo.getOrderNo());
						widget.setData(eo);
					}
				}
			}
		});
		orderStatus.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the timer here means no tick posts to the UI or polls after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.express_wait_activity);

		init();
	}

	private void init() {
		pushCount = 0;
		waitingTime = 0;
		orderNo = getIntent().getIntExtra("orderNo", 0);

		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);

		SearchDevicesView search_device_view = (SearchDevicesView) findViewById(R.id.search_device_view);
		search_device_view.setWillNotDraw(false);
		search_device_view.setSearching(true);

		timerCounter();
	}
	
	public void showDialog() {
		final Dialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		.setMessage("您确定要取消当前订单？")
		.setNeutralButton("是的,不等了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
        		cancel();
			}
		}).setPositiveButton("再等等", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
			
		}).create();
		dialog.show();
	}
	
	public void showTimeOutDialog() {
		final Dialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		.setMessage("未有师傅抢单，是否尝试重新发单？")
		.setPositiveButton("是的,再试试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Retrying restarts both the 600-second wait and the count from zero, with a new
				// timer.
				waitingTime = 0;
				pushCount = 0;
				SearchDevicesView search_device_view = (SearchDevicesView) findViewById(R.id.search_device_view);
				search_device_view.setSearching(true);
				timerCounter();
			}
		}).setNeutralButton("不了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				cancel();
			}
		}).create();
		dialog.show();
	}
	
	private void procCancel(final String reasonStr, final int reason, final String otherStr) {
		
		// The local copy is deleted and the timer stopped before the request is posted. No
		// listener is set, so the server's reply is not observed here.
		DBUtils.deleteOrder(orderNo);
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		CancelOrder orderCancel = new CancelOrder();
		
		com.sybero.commons.dto.CancelOrder bean = new com.sybero.commons.dto.CancelOrder();
		bean.setCustomReason(otherStr);
		bean.setOrderNo(orderNo);
		bean.setReasonNo(reason);
		int userId = Config.getUserUid();
		bean.setUserUid(userId);
		orderCancel.setPostRequest(bean);
		orderCancel.start();
	}

	private void cancel() {
		// A stored status of 1 asks for a cancel reason first. Any other status cancels right away
		// with reason 0 and empty texts, then closes the screen.
		int status = DBUtils.getOrder(orderNo).getStatus();
		if (1 == status) {
			showCancelDialog();
		} else {
			procCancel("", 0, "");
			finish();
		}
	}
	
	private void showCancelDialog(){
		final View view = View.inflate(getApplicationContext(), R.layout.cancel_confirm_dialog, null);
		final Dialog dlg = new Dialog(this, R.style.Theme_pop_dialog);
		dlg.setContentView(view);
		
		final Button ok = (Button)view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dlg.dismiss();

				RadioGroup group = (RadioGroup)view.findViewById(R.id.radioGroup);
				int id = group.getCheckedRadioButtonId();
				// Reason numbers come from each radio button id's offset from reason1, which
				// relies on the ids being consecutive; the third button would give 3.
				int reason = id - R.id.reason1 + 1;
				RadioButton rb = (RadioButton)view.findViewById(id);
				String reasonStr = (String)rb.getText();

				EditText edt = (EditText)view.findViewById(R.id.edt_what);
				String otherStr = edt.getText().toString();
				
				procCancel(reasonStr, reason, otherStr);

				ExpressWaitActivity.this.finish();
			}			
		});		
		
		dlg.show();
	}
	
	private void back(){
		ExpressOrder eo = DBUtils.getOrder(orderNo);
		// Status 0 asks for confirmation before cancelling. Any other status goes straight to
		// cancel, which may still ask for a reason.
		if (eo.getStatus() == 0) {
			showDialog();
		} else {
			cancel();
		}
	}
	
	@Override
    public void onBackPressed() {
    	back();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
		case R.id.right_btn:
			back();
			break;

		default:
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 0 matches switchToInputExpressNumber, and RESULT_OK comes from
    	// InputExpressNumActivity once the hand-over is confirmed.
    	if (RESULT_OK == resultCode && requestCode == 0) {
    		ToastUtil.showLong(this, "您和师傅已完成订单取件的交易，请在'我的快递'查看和跟踪订单！");
    		this.finish();
    	}
    }

    /**
     * Opens the express-number screen for this order; its result comes back to onActivityResult.
     */
    public void switchToInputExpressNumber(int orderNo) {
    	final Intent intent = new Intent(this, InputExpressNumActivity.class);
    	intent.putExtra("orderNo", orderNo);
    	startActivityForResult(intent, 0);
	}
}
