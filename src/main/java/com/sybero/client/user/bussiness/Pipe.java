/*
 * Shared completion callback for the request classes and loaders. Non-negative codes mean success,
 * and negative codes name the kind of failure.
 */
package com.sybero.client.user.bussiness;

public interface Pipe {
	public final static int NET_SUCCESS = 0; // 服务器返回成功
	public final static int LOCAL_SUCCESS = 1; // 本地已存在，无需请求
	public final static int MEMORY_SUCCESS = 2;
	public final static int SERVER_ERROR = -1; // 服务器返回错误码
	public final static int PARSE_FAIL = -2; // 服务器有返回，但解析失败
	public final static int NET_FAIL = -3; // 服务器无返回
	public final static int NET_TIMEOUT = -4;


	// 统一回调接口
	public void complete(Object owner, Object data, int errorno);
}
