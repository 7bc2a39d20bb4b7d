/*
 * Stores the Application in a static field at onCreate; getInstance is null before that.
 */
package com.sybero.client.user;

public class Application extends android.app.Application
{
	private static Application instance = null;

	public static Application getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}
}
