/*
 * Response carrying a UserInfo; the test's register() returns its userInfo after calling Register.
 */
package com.sybero.commons.dto.response;

import com.sybero.commons.dto.UserInfo;

public class UserResult extends BaseResult {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
