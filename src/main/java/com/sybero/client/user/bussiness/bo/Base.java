/*
 * Base class for the JSON API requests. A subclass supplies the path suffix, a blank result object
 * for parsing, and a hook that stores the reply. Callers set a body with setPostRequest or query
 * text with setGetRequest, set a listener, and then call request. Http calls complete with the
 * RequestTask, and complete maps the reply to a Pipe code, runs procReplyDataStore, and then
 * notifies the listener.
 */
package com.sybero.client.user.bussiness.bo;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.net.Http;
import com.sybero.client.user.bussiness.net.RequestTask;
import com.sybero.commons.dto.response.BaseResult;

import org.apache.http.entity.StringEntity;

public abstract class Base<T_C, T_P extends BaseResult> implements Pipe
{
	/**
	 * Set by request and cleared by complete or cancel. While it is true, further request calls do
	 * nothing, so each object has at most one call in flight.
	 */
	protected boolean isRequesting = false;
	RequestTask task = null;
	protected Pipe listener = null;
	private boolean isPost = false;
	private T_C postRequest = null;
	protected String getParams = null;

	public Base()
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
			if (isPost)
			{
				task = Http.instance().post(getUrl(),
						constructPostData(), this);
			}
			else
			{
				// getParams is appended as-is with no separator, so it must carry its own query or
				// path text.
				task = Http.instance().get(getUrl() + getParams, this);
			}
		}
	}

	public void preProcRequest()
	{

	}

	public String suffixUrl()
	{
		return "";
	}

	public abstract T_P parseObject();

	public abstract void procReplyDataStore(T_P result, int retCode);

	public void setPostRequest(T_C request)
	{
		postRequest = request;
		isPost = true;
	}

	public T_C getPostRequest()
	{
		return postRequest;
	}

	public void setGetRequest(String params)
	{
		getParams = params;
		isPost = false;
	}

	// 将 postRequest 转为 JSON 的 StringEntity
	private StringEntity constructPostData()
	{
		T_C contentObj = getPostRequest();
		// Runs after the body object is fetched and before it is serialized, so a subclass can
		// still change the object here.
		preProcRequest();
		String jsonStr = JSON.toJSONString(contentObj);
		if (jsonStr.length() < 100 * 1024)
		{
			Log.i("Bussiness.Base",
					"api send data : \n\t"
							+ jsonStr);
		}
		else
		{
			Log.i("Bussiness.Base",
					"api send data : \n\t"
							+ jsonStr.substring(0, 100 * 1024));
		}
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(jsonStr, "utf-8");
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		return entity;
	}

	@SuppressWarnings("unchecked")
	protected T_P parseData(byte[] response)
	{
		// parseObject builds a throwaway instance only for its runtime class, which fastjson then
		// fills; for Login this is UserResult.
		return (T_P) JSON.parseObject(response, parseObject().getClass());

	}

	public void cancel()
	{
		if (task != null)
		{
			// The task is detached first, so a reply that arrives after cancel cannot reach
			// complete.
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
		T_P parse = null;
		int retCode = 0;
		// The data and errorno arguments are not used; the reply body is read from the task
		// instead.
		byte[] retData = t.getParseData();

		if (retData == null)
		{
			// 无网络
			retCode = NET_FAIL;

			Log.i("Bussiness.Base",
					"nmsg api recieve data fail: \n\tnetwork unavailable, check local network, or server can't connect!");
		}
		else
		{
			parse = parseData(t.getParseData());
			if (parse != null)
			{
				// A parsed reply with a nonzero result code becomes SERVER_ERROR (-1), and only
				// code 0 gives NET_SUCCESS (0).
				if (parse.getResultCode() != 0)
				{
					retCode = SERVER_ERROR;
				}
				else
				{
					retCode = NET_SUCCESS;
				}
				Log.i("Bussiness.Base",
						"nmsg api recieve data success: \n\t"
								+ JSON.toJSONString(parse));

			}
			else
			{
				retCode = PARSE_FAIL;
				Log.i("Bussiness.Base",
						"nmsg api recieve data fail: \n\tjson data can't parse, check data format from server!");
			}

		}
		// This runs for every outcome. parse is null on NET_FAIL and PARSE_FAIL, so subclasses
		// must check that retCode >= 0 before reading it.
		procReplyDataStore(parse, retCode);
		if (listener != null)
		{
			// The owner passed on is this object, not the task; the image loaders use it as their
			// map key.
			listener.complete(this, parse, retCode);
		}

	}

	public String getUrl()
	{
		String baseUrl = "https://203.0.113.10/flash";
		return baseUrl + suffixUrl();
	}

}
