/*
 * Registration request. On success it saves the returned uid through Config and updates the local
 * user record matched by phone number.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.UserResult;

/**
 * 注册
 */
public class Register extends Base<UserInfo, UserResult>
{
	public Register()
	{
	}

	public String suffixUrl()
	{
		return "/user/register";
	}

	@Override
	public UserResult parseObject()
	{
		return new UserResult();
	}

	public void procReplyDataStore(UserResult result, int retCode)
	{
		if (retCode >= 0)
		{
			Config.saveUserUid(result.getUserInfo().getUserUid());
			DBUtils.updateUserByPhoneNumber(result.getUserInfo());
		}
	}

}
