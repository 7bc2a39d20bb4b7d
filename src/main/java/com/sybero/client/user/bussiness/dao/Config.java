/*
 * Static getters and setters on the Application's private "config" preferences, so they work only
 * after Application.onCreate. commit writes before returning. The uid reads as 0 and the phone as
 * null when nothing has been saved.
 */
package com.sybero.client.user.bussiness.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybero.client.user.Application;

/**
 * 本地保存的登录信息
 */
public class Config {

	private static SharedPreferences prefs() {
		return Application.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static void saveUserUid(int uid) {
		prefs().edit().putInt("user_uid", uid).commit();
	}

	public static int getUserUid() {
		return prefs().getInt("user_uid", 0);
	}

	public static void saveUserPhone(String phone) {
		prefs().edit().putString("user_phone", phone).commit();
	}

	public static String getUserPhone() {
		return prefs().getString("user_phone", null);
	}

	public static void savePassword(String password) {
		prefs().edit().putString("password", password).commit();
	}
}
