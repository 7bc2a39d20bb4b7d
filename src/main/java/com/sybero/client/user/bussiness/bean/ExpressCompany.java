/*
 * Data holder pairing a company name with an icon resource id, which is 0 until set.
 */
package com.sybero.client.user.bussiness.bean;

public class ExpressCompany
{
	private String name; // 快递公司名
	private int iconRes; // 图标资源

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getIconRes()
	{
		return iconRes;
	}

	public void setIconRes(int iconRes)
	{
		this.iconRes = iconRes;
	}
}
