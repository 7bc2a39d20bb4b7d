/*
 * Pairs an image's url with a local path; ImageWorker downloads the url into that path and reads
 * it back.
 */
package com.sybero.client.user.bussiness.bean;

public class ImageInfo
{
	private String url; // 图片地址
	private String path; // 本地缓存路径

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
}
