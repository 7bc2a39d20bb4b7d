/*
 * Sends one broadcast with a fixed action through the application context; receivers registered
 * for that action decide what to do.
 */
package com.sybero.client.user.common;

import android.content.Intent;

import com.sybero.client.user.Application;

/**
 * 存放与通知和广播相关的方法
 * 
 *
 */
public class BroadCastUtils{

	/*
	 *  发送通知让所有activity销毁自己
	 */
	public static void sendAllActivityKillBroadcast(){
		Intent i = new Intent();
		i.setAction("all.activity.killselves");
		Application.getInstance().getApplicationContext().sendBroadcast(i);
	}
	
}
