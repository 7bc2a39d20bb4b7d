/*
 * Process-wide singleton that downloads images described by ImageInfo. Each running ImageWorker is
 * a key in mMap, mapped to the caller's callback, and the loader itself listens for completion.
 * When the worker finishes, the loader removes the entry and forwards the result.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bean.ImageInfo;
import com.sybero.client.user.common.Helper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageDownLoader implements Pipe
{
	private static ImageDownLoader ins = new ImageDownLoader();

	public static ImageDownLoader instance()
	{
		return ins;
	}

	private Map<Object, Object> mMap = new HashMap<Object, Object>();

	/**
	 * This is a linear scan over running workers. Two requests count as the same when their URLs
	 * are equal.
	 */
	public boolean isRequestExisted(ImageInfo ii)
	{
		boolean ok = false;
		Iterator<Object> it = mMap.keySet().iterator();
		while (it.hasNext())
		{
			ImageWorker imageWorker = (ImageWorker) it.next();
			if (imageWorker.getImageInfo().getUrl().equals(ii.getUrl()))
			{
				ok = true;
				break;
			}
		}
		return ok;
	}

	public void request(ImageInfo ii, Pipe callback)
	{
		// A null request or a duplicate URL is dropped silently, and its callback is never called.
		if (ii != null && !isRequestExisted(ii))
		{
			String path = ii.getPath();
			ImageWorker api = new ImageWorker();

			// If the file already exists, the callback fires at once with LOCAL_SUCCESS, an
			// unregistered worker and the ImageInfo as data.
			if (Helper.isFileExisted(path))
			{
				if (callback != null)
				{
					callback.complete(api, ii,
							Pipe.LOCAL_SUCCESS);
				}
			}
			else
			{
				api.setImageInfo(ii);
				mMap.put(api, callback);
				api.setListener(this);
				api.request();
			}
		}
	}

	@Override
	public void complete(Object owner, Object data, int errorno)
	{
		Pipe callback = (Pipe) mMap.get(owner);
		ImageWorker api = (ImageWorker) owner;
		mMap.remove(api);
		if (callback != null)
		{
			callback.complete(owner, data, errorno);
		}
	}

}
