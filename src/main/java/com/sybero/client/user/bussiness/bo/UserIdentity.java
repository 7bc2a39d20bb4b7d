/*
 * Identity submission with a UserDetail body. The reply is read only as BaseResult, so only the
 * result code matters.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.commons.dto.response.BaseResult;

/**
 * 提交身份认证
 */
public class UserIdentity extends Base<com.sybero.commons.dto.UserDetail, BaseResult>
{
	public UserIdentity()
	{
	}

	public String suffixUrl()
	{
		return "/user/identity";
	}

	@Override
	public BaseResult parseObject()
	{
		return new BaseResult();
	}

	public void procReplyDataStore(BaseResult result, int retCode)
	{

	}

}
