/*
 * Asks SMSSDK to send a verification code, passing the fixed first argument "86".
 */
package com.sybero.client.user.bussiness.bo;

import cn.smssdk.SMSSDK;

/**
 * 获取短信验证码
 */
public class SmsCode
{
	public static void getSmsCode(String phoneNumber)
	{
		SMSSDK.getVerificationCode("86", phoneNumber);
	}

}
