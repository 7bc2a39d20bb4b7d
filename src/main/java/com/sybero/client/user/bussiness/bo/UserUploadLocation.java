/*
 * Location upload with a UserInfo body, parsed as OrderResult. Nothing is stored locally, so only
 * the listener sees the reply.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.OrderResult;

/**
 * 上传地址信息
 */
public class UserUploadLocation extends Base<UserInfo, OrderResult>
{
	public UserUploadLocation()
	{
	}

	public String suffixUrl()
	{
		return "/user/upload/location";
	}

	@Override
	public OrderResult parseObject()
	{
		return new OrderResult();
	}

	public void procReplyDataStore(OrderResult result, int retCode)
	{

	}

}
