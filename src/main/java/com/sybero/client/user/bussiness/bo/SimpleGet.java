/*
 * Plain GET helper that returns the raw reply as a UTF-8 string instead of a parsed object. The
 * caller sets the suffix, the params and optionally the base URL, then calls request. complete
 * runs no store hook and does not check a result code.
 */
package com.sybero.client.user.bussiness.bo;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.net.Http;
import com.sybero.client.user.bussiness.net.RequestTask;

import java.io.UnsupportedEncodingException;

public class SimpleGet implements Pipe
{
	protected boolean isRequesting = false;
	RequestTask task = null;
	protected Pipe listener = null;
	protected String getParams = null;
    private String suffixUrl="";
    /**
     * Default base URL; setBaseUrl replaces it for calls to another host.
     */
    private String baseUrl="http://203.0.113.10/flash";
	public SimpleGet()
	{
	}

	public void setListener(Pipe listener)
	{
		this.listener = listener;
	}

	public boolean isRequesting()
	{
		return isRequesting;
	}

	public void request()
	{
		if (!isRequesting)
		{
			isRequesting = true;
			task = Http.instance().get(getUrl() + getParams, this);

		}
	}

	public String suffixUrl()
	{
		return suffixUrl;
	}
	
	public void setSuffixUrl(String suffixUrl){
		this.suffixUrl=suffixUrl;
	}

	public void setGetRequest(String params)
	{
		getParams = params;
	}
	
	protected String parseData(byte[] response)
	{
		String result = null;
		try
		{
			// Every Java platform must support UTF-8, so this catch is not expected to run.
			result = new String(response, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
        return result;
	
	}

	public void cancel()
	{
		if (task != null)
		{
			task.setListener(null);
			Http.instance().cancel(task);
			task = null;
		}
		isRequesting = false;
	}

	public void start()
	{
		request();
	}

	public void close()
	{
		cancel();
	}

	@Override
	public void complete(Object owner, Object data, int errorno)
	{
		isRequesting = false;
		RequestTask t = (RequestTask) owner;
		String parse = null;
		int retCode = 0;
		byte[] retData = t.getParseData();

		if (retData == null)
		{
			// 无网络
			retCode = NET_FAIL;

			Log.i("SimpleGet",
					"recieve data fail: \n\tnetwork unavailable, check local network, or server can't connect!");
		}
		else
		{
			parse = parseData(t.getParseData());
			if (parse != null)
			{
				// Any non-null body counts as NET_SUCCESS, even an error page from the server.
				retCode = NET_SUCCESS;
				Log.i("SimpleGet",
						"recieve data success: \n\t"
								+ JSON.toJSONString(parse));
			}
			else
			{
				retCode = PARSE_FAIL;
				Log.i("SimpleGet",
						"recieve data fail: \n\tdata can't parse to UTF-8, check data format from server!");
			}
		}
		if (listener != null)
		{
			// The listener gets this object as owner and the decoded String as data.
			listener.complete(this, parse, retCode);
		}
	}

	public void setBaseUrl(String url)
	{
		baseUrl=url;
	}
	public String getUrl()
	{
		return baseUrl + suffixUrl();
	}

}
