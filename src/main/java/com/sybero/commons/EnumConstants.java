/*
 * Holds the numeric codes shared across the program for user roles, courier verification levels,
 * result codes, send types, the order page size, order statuses and order list kinds. Most are
 * bytes, so they fit the byte fields such as status and sendType on the order classes.
 */
package com.sybero.commons;

public class EnumConstants {
	/**
	 * 用户角色
	 */
	public static final byte ROLE_CLIENT = 0;
	public static final byte ROLE_MASTER = 1;
	
	/**
	 * 快递员级别
	 */
	public static final byte USER_UNAUTHORIZED = 0; // 未认证
	public static final byte USER_COMMITED = 1; // 已提交
	public static final byte USER_VERIFIED = 2; // 已通过
	public static final byte USER_REFUSE = 3; // 已拒绝
	public static final byte USER_BLACK = 4; // 黑名单
	
	/**
	 * 结果状态
	 */
	public static final byte RESULT_SUCCESS = 0;
	public static final byte RESULT_FAILD = 1;
	public static final byte RESULT_SMS_VERIFY_FAILED = 10;
	public static final byte RESULT_ORDER_CANCEL_FAILED_MASTER_GRABED = 11;
	public static final byte RESULT_MASTER_USER_FAILED = 12;
	
	
	public static final byte SEND_TYPE_RIGHTNOW = 0; // 及时单
	public static final byte SEND_TYPE_BOOKING = 1; // 预约单
	
	
	public static final int PAGE_SIZE_ORDER = 10; // 订单分页大小
	
	/**
	 * Order status codes run from 0 to 4 in a fixed sequence; stored values depend on these
	 * numbers, so keep them unchanged.
	 */
	public static final byte ORDER_WAIT_GRAB = 0;
	public static final byte ORDER_WAIT_TAKE = 1;
	public static final byte ORDER_DELIVERING = 2;
	public static final byte ORDER_DONE = 3;
	public static final byte ORDER_CANCEL = 4;
	
	public static final byte ORDER_TYPE_CURRENT = 0; // 当前正活动订单
	public static final byte ORDER_TYPE_STARRED = 1; // 关注订单列表
}
