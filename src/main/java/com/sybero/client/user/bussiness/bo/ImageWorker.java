/*
 * request starts a GET on imageInfo's url with this worker as the listener. complete takes the
 * body from the finished RequestTask, writes it to imageInfo's path (creating parent folders), and
 * reports NET_SUCCESS or NET_FAIL to the listener if one is set, passing this worker and the
 * ImageInfo. getData reads the saved file back later.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bean.ImageInfo;
import com.sybero.client.user.bussiness.net.Http;
import com.sybero.client.user.bussiness.net.RequestTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 下载图片到 ImageInfo 的本地路径
 */
public class ImageWorker implements Pipe
{
	private ImageInfo imageInfo = null;
	private Pipe listener = null;
	RequestTask task = null;

	public void setImageInfo(ImageInfo imageInfo)
	{
		this.imageInfo = imageInfo;
	}

	public ImageInfo getImageInfo()
	{
		return imageInfo;
	}

	public void setListener(Pipe listener)
	{
		this.listener = listener;
	}

	public void request()
	{
		task = Http.instance().get(imageInfo.getUrl(), this);
	}

	@Override
	public void complete(Object owner, Object data, int errorno)
	{
		task = null;
		int retCode = NET_FAIL;
		// RequestTask stores the body before calling complete, so getParseData is already filled
		// here. The errorno argument is not consulted, and a null body counts as failure.
		byte[] buffer = ((RequestTask) owner).getParseData();
		if (buffer != null)
		{
			try
			{
				File file = new File(imageInfo.getPath());
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(buffer);
				out.close();
				retCode = NET_SUCCESS;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (listener != null)
		{
			listener.complete(this, imageInfo, retCode);
		}
	}

	public static byte[] getData(ImageInfo ii)
	{
		try
		{
			RandomAccessFile f = new RandomAccessFile(ii.getPath(), "r");
			byte[] data = new byte[(int) f.length()];
			f.readFully(data);
			f.close();
			return data;
		}
		catch (IOException e)
		{
			// A missing or unreadable file yields null instead of an exception.
			return null;
		}
	}
}
