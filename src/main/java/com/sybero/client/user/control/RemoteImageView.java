/*
 * Shows an image fetched from a URL, keeping decoded bitmaps in a per-view map keyed by URL.
 * setImage shows a cached bitmap or starts a DownLoadImageTask, which shows the default image,
 * downloads and decodes in the background, caches the bitmap and hands its URL back to the UI
 * thread. The view and its tasks share m_url and mFailure: a result is applied only while its URL
 * is still the latest request, and a missing bitmap re-enters setImage as a counted retry.
 */
package com.sybero.client.user.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteImageView extends ImageView{
	/**
	 * Filled by background tasks and read on the UI thread.
	 */
	private Map<String, Bitmap> imageCache = new ConcurrentHashMap<String, Bitmap>();
	private Integer defaultImage;
	private String m_url;
	private int mFailure;
	private static int MAX_FAILURES = 3;
	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RemoteImageView(Context context) {
		super(context);
	}
	
	public void setDefaultImage(Integer resId) {
		defaultImage = resId;
	}
	
	public void setImage(String url) {
		if(url == null || url.equals("")) {
			if(defaultImage != null) {
				setImageResource(defaultImage);
			}
			return;
		}
		
		// repeated requests for the same url count as retries
		if(m_url != null && m_url.equals(url)) {
			mFailure++;
			// For a URL that never decodes, retries raise mFailure to 1, 2 and 3 and still
			// download, and the fourth makes it 4 and stops, so four downloads run in all.
			if(mFailure > MAX_FAILURES) {
				return;
			}
		} else {
			m_url = url;
			mFailure = 0;
		}
		
		if(imageCache.containsKey(url)) {
			setImageBitmap(imageCache.get(url));
		} else {
			new DownLoadImageTask().execute(url);
		}
	}
	
	public class DownLoadImageTask extends AsyncTask<String, Integer, String>{
		private static final String TAG = "DownLoadImageTask";
		private InputStream inputStream = null;
		
		protected void onPreExecute() {
			if(defaultImage != null) {
				setImageResource(defaultImage);
			}
		}

		protected void onPostExecute(String result) {
			// Dropping results for any other URL keeps a slow older download from replacing a
			// newer image.
			if(result.equals(m_url)) {
				Bitmap bmp = imageCache.get(result);
				if(bmp != null) {
					setImageBitmap(bmp);
				} else {
					setImage(result);
				}
			}
		
		}
				
		/**
		 * Opens its own connection just to read Content-Length, so an uncached image costs two
		 * requests; -1 means the size is unknown or the request failed.
		 */
		public long getFileSize(String url)
		{
			long length = -1;
			URL myFileUrl = null;
			try {
				myFileUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				length = conn.getContentLength();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				conn.disconnect();
			}
			return length;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String url = null;
			try {
				url = params[0];
				 BitmapFactory.Options opts = new BitmapFactory.Options();
                 opts.inInputShareable = true; 
                 opts.inPurgeable = true; 
                 opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                 // larger files are decoded with a larger sample size
                 long filesize = getFileSize(url); 
                 // Example: 40960 bytes is under 51200 and gets 2, decoding at half width and
                 // height; an unknown size of -1 falls in this first branch and decodes at full
                 // size.
                 if(filesize < 1024*20){
                         opts.inSampleSize = 1; 
                 }else if(filesize < 1024*50){
                         opts.inSampleSize = 2; 
                 }else if(filesize < 1024*300){
                         opts.inSampleSize = 6; 
                 }else if(filesize < 1024*800){
                         opts.inSampleSize = 8; 
                 }else if(filesize < 1024*1024){
                         opts.inSampleSize = 10; 
                 }
                 else
                 {
                	 opts.inSampleSize = 14; 
                 }
				inputStream = new URL(url).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
				if(bitmap != null) {
					imageCache.put(url, bitmap);
				}
			} catch (Exception e) {
				Log.e(TAG, "DownLoadImageTask---->doInBackground:" + e.getMessage());
			} finally {
				try {
					if(inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "DownLoadImageTask---->doInBackground:" + e.getMessage());
				}
			}
			// Returned even on failure; onPostExecute detects the failure by the missing cache
			// entry.
			return url;
		}		
	}
}
