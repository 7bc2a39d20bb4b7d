/*
 * showShort and showLong pass their duration to show. show displays the toast at once on the main
 * thread and posts it there from any other thread.
 */
package com.sybero.client.user.bussiness.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil
{
	public static void showLong(Context context, String text)
	{
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showShort(Context context, String text)
	{
		show(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Off the main thread the toast is posted to it.
	 */
	private static void show(final Context context, final String text, final int duration)
	{
		// A thread without a Looper gets null from myLooper, so it also takes the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			Toast.makeText(context, text, duration).show();
		}
		else
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}
}
