/*
 * User detail request with a UserInfo body. On success it saves the returned user's uid through
 * Config, as Login does.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.UserResult;

/**
 * 获取用户详细信息
 */
public class UserDetail extends Base<UserInfo, UserResult>
{
	public UserDetail()
	{
	}

	public String suffixUrl()
	{
		return "/user/detail";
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
		}
	}

}
