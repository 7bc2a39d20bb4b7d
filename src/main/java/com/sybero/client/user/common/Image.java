/*
 * resizeImg reads the file through Helper.readFile and first decodes only the bounds. It then
 * decodes at a power-of-two sample size, scales the rest of the way, and re-encodes the result as
 * JPEG at quality 90.
 */
package com.sybero.client.user.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Image {

	/**
	 * Returns the picture as JPEG bytes with its longer side at most maxSide, e.g. 2000x1000 with
	 * maxSide 500 gives 500x250. Smaller pictures keep their size.
	 */
	public static byte[] resizeImg(String path, float maxSide) throws IOException {
		byte[] data = Helper.readFile(path).getBytes("ISO-8859-1");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			throw new IOException("not a picture: " + path);
		}
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// The sample size doubles while the sampled side stays at or above maxSide. For example, a
		// 3000x1000 picture with maxSide 1000 stops at 2 and decodes to about 1500x500; the
		// scaling below then brings it to 1000x333.
		while (side / (opts.inSampleSize * 2) >= maxSide) {
			opts.inSampleSize *= 2;
		}
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bm == null) {
			throw new IOException("not a picture: " + path);
		}
		float scale = maxSide / Math.max(bm.getWidth(), bm.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
					Math.max(1, Math.round(bm.getHeight() * scale)), true);
			bm.recycle();
			bm = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		bm.recycle();
		return out.toByteArray();
	}
}
