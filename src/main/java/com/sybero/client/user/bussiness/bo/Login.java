/*
 * Login request with a UserInfo body that parses into UserResult.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.UserResult;

/**
 * 登录
 */
public class Login extends Base<UserInfo, UserResult>
{
	public Login()
	{
	}

	public String suffixUrl()
	{
		return "/user/login";
	}

	@Override
	public UserResult parseObject()
	{
		return new UserResult();
	}

	public void procReplyDataStore(UserResult result, int retCode)
	{
		// Only NET_SUCCESS reaches this branch, because failures are negative; result is null on
		// network or parse failure.
		if (retCode >= 0)
		{
			Config.saveUserUid(result.getUserInfo().getUserUid());
		}
	}

}
