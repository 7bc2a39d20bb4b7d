/*
 * Process-wide singleton that runs UploadImage requests. It keys each running request to its
 * caller's callback, then removes the entry and forwards the result when Base.complete reports
 * back with the request as owner.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.client.user.bussiness.Pipe;
import com.sybero.commons.dto.ImageUpload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageUpLoader implements Pipe
{
	private static ImageUpLoader ins = new ImageUpLoader();

	public static ImageUpLoader instance()
	{
		return ins;
	}

	private Map<Object, Object> mMap = new HashMap<Object, Object>();

	public boolean isRequestExisted(ImageUpload iu)
	{
		boolean ok = false;
		Iterator<Object> it = mMap.keySet().iterator();
		while (it.hasNext())
		{
			UploadImage uploadImage = (UploadImage) it.next();
			// Duplicates are found with ImageUpload.equals. A duplicate is dropped and its
			// callback is never called.
			if (uploadImage.getPostRequest().equals(iu))
			{
				ok = true;
				break;
			}
		}
		return ok;
	}

	public void request(ImageUpload iu, Pipe callback)
	{
		if (iu != null && !isRequestExisted(iu))
		{
			UploadImage api = new UploadImage();
			api.setPostRequest(iu);
			mMap.put(api, callback);
			api.setListener(this);
			api.request();
		}
	}

	@Override
	public void complete(Object owner, Object data, int errorno)
	{
		// The lookup works because Base passes the UploadImage itself as owner.
		Pipe callback = (Pipe) mMap.get(owner);
		UploadImage api = (UploadImage) owner;
		mMap.remove(api);
		if (callback != null)
		{
			callback.complete(owner, data, errorno);
		}
	}

}
