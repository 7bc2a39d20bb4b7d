/*
 * Static helpers used across the app: file reading and writing, a thumbnail folder on external
 * storage, app version and drawable lookups, the GPS check and its settings screen, dialling, and
 * turning picked pictures into bitmaps or paths. It also covers the photo-source dialog, loading
 * cached images into views, and a text share chooser. Methods that take no Context reach the app
 * through Application.getInstance, so they need Application.onCreate to have run.
 */
package com.sybero.client.user.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.sybero.client.user.Application;
import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bean.ImageInfo;
import com.sybero.client.user.bussiness.bo.ImageDownLoader;
import com.sybero.client.user.bussiness.bo.ImageWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Helper {

	/**
	 * 缩略图目录
	 */
	public static final String DIR_HUMBNAIL = getSDCardPath() + File.separator
			+ "sdkchat" + File.separator + "thumbnail";

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean isFileExisted(String path) {
		return new File(path).exists();
	}

	/**
	 * Each byte becomes one char, so the string carries the file unchanged.
	 */
	public static String readFile(String path) throws IOException {
		File file = new File(path);
		// The file length is read once and the loop below stops at end of stream. A file that
		// shrinks gives a shorter string, and bytes added afterwards are not read.
		byte[] buffer = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int len = 0;
			while (len < buffer.length) {
				int n = in.read(buffer, len, buffer.length - len);
				if (n < 0) {
					break;
				}
				len += n;
			}
			return new String(buffer, 0, len, "ISO-8859-1");
		} finally {
			in.close();
		}
	}

	public static void write(String path, byte[] data) throws IOException {
		File file = new File(path);
		// Missing parent folders are created, and an existing file is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static void saveImage(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting. An IOException is only printed, so the
			// caller is not told.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getVersionName() {
		Application app = Application.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Null when the package manager cannot find this app's own package.
			return null;
		}
	}

	public static boolean isGpsOpen(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; network location being on does not count.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void openLocationSettings(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/**
	 * 按名称取图片资源id，没有时返回0
	 */
	public static int getDrawableResId(String name) {
		if (name == null) {
			return 0;
		}
		Application app = Application.getInstance();
		// getIdentifier also returns 0 when no drawable has that name, so a null name and an
		// unknown one look alike.
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}

	/**
	 * Under 1 km the distance shows in metres, e.g. 0.35 gives "350米" and 2.345 gives "2.3公里".
	 */
	public static String getDistanceText(double km) {
		if (km <= 0) {
			return "";
		}
		// Zero or negative input gives an empty string. Values just under 1 round up in metres,
		// e.g. 0.9996 gives "1000米".
		if (km < 1) {
			return (int) Math.round(km * 1000) + "米";
		}
		return String.format("%.1f公里", km);
	}

	/**
	 * 打开拨号界面
	 */
	public static void call(Context context, String phone) {
		// ACTION_DIAL only opens the dialler with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	public static Bitmap getBitmapFromUri(Context context, Uri uri) {
		// Null comes back for a null uri, a stream that cannot be opened, or data BitmapFactory
		// cannot decode.
		if (uri == null) {
			return null;
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			return bm;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A file: uri gives its path; a content: uri gives the MediaStore DATA column, or null.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor c = context.getContentResolver().query(uri, proj, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			c.close();
		}
		return path;
	}

	public static void clearImgMemory(ImageView imageView) {
		// Only the view's reference to the drawable is dropped; the bitmap itself is not recycled
		// here.
		imageView.setImageDrawable(null);
	}

	/**
	 * Tapping the view offers the camera (request code base + 1, the picture comes back as the
	 * "data" extra) or the album (request code base, the picture comes back as the data uri).
	 */
	public static void initPopmen(final Activity activity, final int base, ImageView imageView) {
		// Any existing click listener on the view is replaced. Results arrive in the activity's
		// onActivityResult, so base and base + 1 must be kept apart from its other request codes.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] items = { activity.getString(R.string.take_photo),
						activity.getString(R.string.pick_from_pic) };
				new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 is the camera; any other choice opens the album picker.
								if (which == 0) {
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									activity.startActivityForResult(intent, base + 1);
								} else {
									Intent intent = new Intent(Intent.ACTION_PICK);
									intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									activity.startActivityForResult(intent, base);
								}
							}
						}).show();
			}
		});
	}

	/**
	 * ImageDownLoader answers at once when the file is already cached, otherwise after the
	 * download.
	 */
	public static void initImageViewByDefault(Activity activity, final ImageView imageView,
			final View add, ImageInfo ii) {
		ImageDownLoader.instance().request(ii, new Pipe() {
			@Override
			public void complete(Object owner, Object data, int success) {
				// A non-negative status counts as success and the picture is read from its cached
				// file. On any failure, the view and add keep their current state.
				if (success >= 0) {
					byte[] buffer = ImageWorker.getData((ImageInfo) data);
					if (buffer != null) {
						Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
						if (bm != null) {
							imageView.setImageBitmap(bm);
							add.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	/**
	 * 快递公司在expressQuery中的位置，没有时返回0
	 */
	public static int getUnitIndexByName(Context context, String name) {
		String[] names = context.getResources().getStringArray(R.array.expressQuery);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		// A name missing from the array and the first entry both give 0, so callers cannot tell
		// them apart.
		return 0;
	}

	public static void showShareDialog(Activity activity, boolean flag, String url) {
		// The url is sent as plain text through a system chooser titled "分享到".
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
