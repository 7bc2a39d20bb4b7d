/*
 * Registers a user by phone number. Requesting an SMS code starts a 60-second countdown on the
 * request button, and an observer on the SMS provider can fill the code field from a fresh
 * message. initData registers that observer, binds views and click handlers and sets up the
 * agreement link; onDestroy unregisters the observer. The register tap sends a UserInfo through a
 * reused Register whose result returns in complete, which stores the user and finishes with
 * RESULT_OK.
 */
package com.sybero.client.user.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.Register;
import com.sybero.client.user.bussiness.bo.SmsCode;
import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.client.user.bussiness.util.CommonUtil;
import com.sybero.client.user.bussiness.util.ToastUtil;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.UserResult;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterActivity extends BaseActivity implements Pipe {
	private EditText phoneNumber;
	private EditText verificationCodeText;
	private EditText actiCodeText;
	private Button verificationCodeButton;
	private Button okButton;
	/**
	 * Created on the first register tap and then reused, so complete can recognise its results by
	 * comparing owner with this field.
	 */
	private Register register = null;
	private SmsObserver smsObserver;
	/**
	 * Supplies the thread for observer callbacks: it is built on the thread that creates the
	 * activity, so onChange and the setText in getSmsFromPhone run on that looper; handleMessage
	 * only logs.
	 */
	public Handler smsHandler = new Handler(){
		public void handleMessage(Message msg) {
			System.out.println("smsHandler 执行了.....");
		}
	};
	private Uri SMS_INBOX = Uri.parse("content://sms/");

	private int curSecond = -1;
	/**
	 * Null while no countdown runs; a cancelled Timer cannot schedule again, so the last tick
	 * drops it and the next request makes a new one.
	 */
	private Timer timer = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(smsObserver);
	}

	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		/**
		 * Called for any change under the SMS URI, not only for new messages, so the newest
		 * message is read again each time.
		 */
		public void onChange(boolean selfChange) {  
			super.onChange(selfChange);
			getSmsFromPhone();
		}	
	} 

	/**
	 * Reads only the newest message from the last ten minutes (now minus 600000 ms, sorted by date
	 * descending). If its body contains both the sms_code and app_name strings, the first run of
	 * VERTICODE_LENGTH digits fills the code field: a body with 123456 gives 1234. Otherwise, or
	 * with a null cursor or no rows, the field is left alone.
	 */
	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body", "address", "person"};
		String where = " date >  "+ (System.currentTimeMillis() - 10*60*1000 );
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur) {
			return;
		}
		if (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));
			if ((body != null)
					&& (body.contains(getString(R.string.sms_code)) && body.contains(getString(R.string.app_name)))) {
				String regEx = "[0-9]{"+VERTICODE_LENGTH+"}"; 
				Pattern pattern = Pattern.compile(regEx);
				Matcher matcher = pattern.matcher(body);
				if (matcher.find()) {
					String res = matcher.group().substring(0, VERTICODE_LENGTH);
					verificationCodeText.setText(res);
				}
			}
		}
		cur.close();
	}

	@Override
	void initData() {
		smsObserver = new SmsObserver(this, smsHandler);
		getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
		init();
		initServeProtocol();
	}

	@Override
	int resContentView() {
		return R.layout.user_register_activity;
	}

	private int VERTICODE_LENGTH = 4;

	protected void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Null when the field has no editable text; callers check with TextUtils.isEmpty, which treats
	 * null as empty.
	 */
	public String getPhoneNum() {
		Editable editable = phoneNumber.getEditableText();
		return editable != null ? editable.toString() : null;
	}

	public String getActivateCode() {
		Editable editable = actiCodeText.getEditableText();
		return editable != null ? editable.toString() : null;
	}

	/**
	 * Sends the code, phone, activation text and role 0 through the Register call; the outcome
	 * arrives later in complete, so the returned true says nothing about it.
	 */
	private boolean checkCode(CharSequence code) {
		if (register == null) {
			register = new Register();
			register.setListener(this);
		}
		UserInfo u = new UserInfo();
		u.setSmsCode(code.toString());
		u.setPhoneNumber(getPhoneNum());
		u.setActivationToken(getActivateCode());
		u.setRole((byte) 0);
		register.setPostRequest(u);
		register.start();
		return true;
	}
	private void init(){
		verificationCodeText = (EditText) findViewById(R.id.sms_code);
		phoneNumber = (EditText) findViewById(R.id.mobile);
		findViewById(R.id.left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		actiCodeText = (EditText) findViewById(R.id.activate_code);
		verificationCodeButton = (Button)findViewById(R.id.verify);
		verificationCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = getPhoneNum();
				if (!TextUtils.isEmpty(phoneNum)) {
					if (CommonUtil.isMobileNO(phoneNum)) {
						SmsCode.getSmsCode(phoneNum);
						ToastUtil.showLong(UserRegisterActivity.this, "短信验证码已发送");
						// Countdown: the first tick comes after 1000 ms, then one per second, each
						// posted to the UI thread since TimerTask runs on the timer's own thread.
						// After 60 ticks curSecond reaches 0 and the button is enabled again.
						curSecond = 60;
						verificationCodeButton.setEnabled(false);
						verificationCodeButton.setBackgroundResource(R.drawable.round_rect_grey_shape);
						verificationCodeButton.setText(curSecond+"s");
						if(timer == null){
							timer = new Timer();
						}
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										curSecond--;
										if(curSecond>0){
											verificationCodeButton.setText(curSecond+"s");
										}else{
											verificationCodeButton.setEnabled(true);
											verificationCodeButton.setBackgroundResource(R.drawable.btn_green_selector);
											verificationCodeButton.setText("获取");
											timer.cancel();
											timer = null;
										}
									}
								});
							}
						}, 1000, 1000);
					} else {
						ToastUtil.showLong(UserRegisterActivity.this,getString(R.string.phone_num_illegal));
					}
				} else {
					ToastUtil.showLong(UserRegisterActivity.this,getString(R.string.phone_num_null));
				}
			}
		});
		okButton = (Button)findViewById(R.id.register);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = getPhoneNum();
				if (!TextUtils.isEmpty(phoneNum)) {
					if (CommonUtil.isMobileNO(phoneNum)) {
						String smsCode = verificationCodeText.getText().toString();
						// A code is sent only once at least four characters are typed.
						if(!TextUtils.isEmpty(smsCode) && smsCode.length()>=4){
							checkCode(smsCode);
						}else{
							ToastUtil.showLong(UserRegisterActivity.this,getString(R.string.sms_code_illegal));
						}
					} else {
						ToastUtil.showLong(UserRegisterActivity.this,getString(R.string.phone_num_illegal));
					}
				} else {
					ToastUtil.showLong(UserRegisterActivity.this,getString(R.string.phone_num_null));
				}
			}
		});
	}
	private void initServeProtocol(){
		String url_0_text ="闪电快递服务协议";
		SpannableString spanText = new SpannableString(url_0_text);
		spanText.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
				intent.setClass(UserRegisterActivity.this, ProtocolActivity.class);
				startActivity(intent);
			}
		}, 0, url_0_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tvProtocol = (TextView)findViewById(R.id.protocol);
		tvProtocol.setHighlightColor(Color.TRANSPARENT); // 长按后背景不会变色或者更改背景和字体颜色  
		tvProtocol.setText(spanText);
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
		tvProtocol.setMovementMethod(new LinkMovementMethod());
	}
	@Override
	public void complete(Object owner, Object data, int success) {
		// Results from other owners are ignored; a success value of zero or more counts as
		// registered.
		if (owner == register) {
			if (success >= 0) {
				UserResult userResult = (UserResult) data;
				// The uid and phone go to Config and the user to DBUtils, where code such as the
				// grab list adapter reads the current user back by uid.
				Config.saveUserUid(userResult.getUserInfo().getUserUid());
				Config.saveUserPhone(userResult.getUserInfo().getPhoneNumber());
				DBUtils.updateUser(userResult.getUserInfo());
				setResult(RESULT_OK);
				finish();
				ToastUtil.showLong(UserRegisterActivity.this,getString(R.string.register)+"成功");
			} else {
				ToastUtil.showLong(UserRegisterActivity.this,getString(R.string.register)+getString(R.string.fail));
			}
		}
	}
}
