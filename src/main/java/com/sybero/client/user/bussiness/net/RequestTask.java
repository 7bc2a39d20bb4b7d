/*
 * run performs the request on its worker thread, writing the entity first when there is one. It
 * then hands the result to the main thread, which sets parseData and calls the listener unless the
 * task was cancelled or has no listener. cancel may come from another thread. It disconnects the
 * open connection so a blocked read ends, and the volatile fields make its changes visible to the
 * worker.
 */
package com.sybero.client.user.bussiness.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sybero.client.user.bussiness.Pipe;

import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request, run on its own thread. The listener is called on the main thread; getParseData()
 * is the body of a 2xx answer, null for any other answer or none.
 */
public class RequestTask implements Runnable
{
	private static final int TIMEOUT = 10 * 1000;

	private String url;
	private StringEntity entity;
	private Pipe listener;
	private byte[] parseData = null;
	private volatile HttpURLConnection conn = null;
	private volatile boolean canceled = false;

	RequestTask(String url, StringEntity entity, Pipe listener)
	{
		this.url = url;
		this.entity = entity;
		this.listener = listener;
	}

	public void setListener(Pipe listener)
	{
		this.listener = listener;
	}

	public byte[] getParseData()
	{
		return parseData;
	}

	void cancel()
	{
		canceled = true;
		if (conn != null)
		{
			conn.disconnect();
		}
	}

	@Override
	public void run()
	{
		// Once a status has been read, that HTTP code is passed on, e.g. 404 with null data; a
		// failure before any answer leaves NET_FAIL.
		int code = Pipe.NET_FAIL;
		byte[] body = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (entity != null)
			{
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			code = conn.getResponseCode();
			// Only a 2xx status reads the body, in 4096-byte chunks, until the end of the stream.
			if (code >= 200 && code < 300)
			{
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1)
				{
					buf.write(b, 0, n);
				}
				in.close();
				body = buf.toByteArray();
			}
		}
		catch (Exception e)
		{
			Log.i("RequestTask", url + " : " + e);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		final byte[] data = body;
		final int retCode = code;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				// parseData is stored even for a cancelled task. It is set before complete runs,
				// so a listener can read it through getParseData.
				parseData = data;
				if (!canceled && listener != null)
				{
					listener.complete(RequestTask.this, data, retCode);
				}
			}
		});
	}
}
