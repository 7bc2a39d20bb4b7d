/*
 * Request whose body type is UserInfo, sent to the around-master path and parsed into
 * AroundUserResult. It stores nothing locally, so results only reach the listener.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.AroundUserResult;

/**
 * 获取快送员列表
 */
public class AroundUsers extends Base<UserInfo, AroundUserResult>
{
	public AroundUsers()
	{
	}

	public String suffixUrl()
	{
		return "/user/around/master";
	}

	@Override
	public AroundUserResult parseObject()
	{
		return new AroundUserResult();
	}

	public void procReplyDataStore(AroundUserResult result, int retCode)
	{

	}

}
