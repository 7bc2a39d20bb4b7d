/*
 * Runs a fixed start-up for every subclass. The window loses its title bar, the layout from
 * resContentView is set, and a receiver for the "all.activity.killselves" broadcast is registered.
 * initData runs last, so its findViewById calls see the layout. The receiver is unregistered again
 * in onDestroy.
 */
package com.sybero.client.user.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

public abstract class BaseActivity extends Activity {

	abstract int resContentView(); // 返回当前 Activity 所绑定的布局资源 id
	abstract void initData(); // 初始化当前的 Activity

	/**
	 * 收到 BroadCastUtils 发出的广播后销毁自己
	 */
	private BroadcastReceiver killReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(resContentView());
		registerReceiver(killReceiver, new IntentFilter("all.activity.killselves"));
		initData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(killReceiver);
		super.onDestroy();
	}
}
