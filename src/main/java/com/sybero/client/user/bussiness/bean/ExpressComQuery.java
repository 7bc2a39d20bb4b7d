/*
 * Plain data holder with getters and setters. Nothing validates the values, and resId stays 0
 * until it is set.
 */
package com.sybero.client.user.bussiness.bean;

public class ExpressComQuery
{
	private String name; // 快递公司名
	private String id; // 查询用的公司编号
	private int resId; // 图标资源

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public int getResId()
	{
		return resId;
	}

	public void setResId(int resId)
	{
		this.resId = resId;
	}
}
