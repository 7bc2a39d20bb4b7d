/*
 * Response that adds a list of UserInfo entries, the surrounding users, to what BaseResult
 * carries.
 */
package com.sybero.commons.dto.response;

import com.sybero.commons.dto.UserInfo;

import java.util.List;

public class AroundUserResult extends BaseResult {
	private List<UserInfo> aroundUsers;

	public List<UserInfo> getAroundUsers() {
		return aroundUsers;
	}

	public void setAroundUsers(List<UserInfo> aroundUsers) {
		this.aroundUsers = aroundUsers;
	}
	
	
}
