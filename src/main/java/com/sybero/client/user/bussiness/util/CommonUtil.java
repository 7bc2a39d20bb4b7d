package com.sybero.client.user.bussiness.util;

public class CommonUtil
{
	/**
	 * 大陆手机号：11 位，1 开头，第二位 3 到 9
	 */
	public static boolean isMobileNO(String mobile)
	{
		return mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 大陆身份证号：15 位数字，或 17 位数字加一位数字或 X
	 */
	public static boolean isIdentityNo(String identityNo)
	{
		return identityNo.matches("\\d{15}|\\d{17}[\\dXx]");
	}
}
