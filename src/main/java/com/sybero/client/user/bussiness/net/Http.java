/*
 * Single entry point for requests. get and post wrap the URL in a RequestTask, where a null entity
 * means GET, and start each one on a new thread. They return the task so the caller can pass it to
 * cancel.
 */
package com.sybero.client.user.bussiness.net;

import com.sybero.client.user.bussiness.Pipe;

import org.apache.http.entity.StringEntity;

public class Http
{
	private static Http ins = new Http();

	public static Http instance()
	{
		return ins;
	}

	public RequestTask get(String url, Pipe listener)
	{
		return start(new RequestTask(url, null, listener));
	}

	public RequestTask post(String url, StringEntity entity, Pipe listener)
	{
		return start(new RequestTask(url, entity, listener));
	}

	public void cancel(RequestTask task)
	{
		task.cancel();
	}

	private RequestTask start(RequestTask task)
	{
		new Thread(task).start();
		return task;
	}
}
