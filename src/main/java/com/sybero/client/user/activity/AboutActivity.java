/*
 * Shows the about screen and runs an update check from it. Tapping the check_new row calls
 * checkNew; the server's reply either offers a download or says there is nothing newer. Accepting
 * the offer calls download, which copies the file to the SD card on a worker thread and reports
 * back through the handler. The handler's DOWNLOAD_SUCCESS case passes the file to installApk. Its
 * other cases close the check progress dialog or show a toast for a download or storage failure.
 */
package com.sybero.client.user.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.SimpleGet;
import com.sybero.client.user.common.Helper;
import com.sybero.client.user.widget.MProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.VersionInfo;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "AboutActivity";
	private ImageButton back_btn;
	private TextView tv_versionname;
	
	private RelativeLayout check_new;
	
	private MProgressDialog dialog;

	@Override
	void initData() {
		// initView has to run first because setClickListener uses back_btn and check_new, which
		// are null until they are found.
		initView();
		setClickListener();
	}

	@Override
	int resContentView() {
		return R.layout.about_activity;
	}
	
	
	private void setClickListener() {
		back_btn.setOnClickListener(this);
		check_new.setOnClickListener(this);
	}
	
	private void initView(){
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		tv_versionname = (TextView) findViewById(R.id.versionname);
		check_new = (RelativeLayout) findViewById(R.id.check_new);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.check_new:
			checkNew();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Runs StartupActivity's version check while dialog shows, then tells the handler: a URL is
	 * PARSE_SUCCESS and confirmDialog offers the update, anything else is PARSE_NO_NEW and tipDialog
	 * says this is the newest version.
	 */
	private void checkNew() {
		dialog = new MProgressDialog(this);
		dialog.setMessage("正在检查新版本...");
		dialog.show();
		SimpleGet verCheck = new SimpleGet();
		// The request value is the version name followed by a dot, so a version name of 1.2 is
		// sent as "1.2.".
		verCheck.setGetRequest(Helper.getVersionName() + ".");
		verCheck.setSuffixUrl("/express/checkUpdate/");
		verCheck.setListener(new Pipe() {
			public void complete(Object r, Object opaque, int status) {
				// A non-negative status with a non-empty opaque string is treated as an update
				// URL. A negative status or an empty string takes the else branch, so a failed
				// check also shows the newest-version tip.
				if (status >= 0 && ((String) opaque).length() > 0) {
					final String url = (String) opaque;
					// The message only closes the progress dialog; the confirm dialog is built and
					// shown directly in this callback.
					handler.sendEmptyMessage(PARSE_SUCCESS);
					confirmDialog = new AlertDialog.Builder(AboutActivity.this,
							AlertDialog.THEME_HOLO_LIGHT).setMessage("发现新版本,是否更新?")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int whichButton) {
									// url is captured as final so the button can start the
									// download with it when tapped later.
									download(url);
								}
							}).setNeutralButton("否", null).create();
					confirmDialog.show();
				} else {
					handler.sendEmptyMessage(PARSE_NO_NEW);
					tipDialog = new AlertDialog.Builder(AboutActivity.this,
							AlertDialog.THEME_HOLO_LIGHT).setMessage("当前已是最新版本")
							.setPositiveButton("确定", null).create();
					tipDialog.show();
				}
			}
		});
		verCheck.start();
	}

	/**
	 * Downloads the file at url into the SD card folder off the main thread, pd showing the bytes
	 * done of the total, then sends the handler SDCARD_ERROR, DOWNLOAD_ERROR or DOWNLOAD_SUCCESS.
	 */
	private void download(final String url) {
		pd = new MProgressDialog(this);
		pd.setMessage("正在下载新版本...");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				// Starts as DOWNLOAD_ERROR, so an IOException below reaches the handler with that
				// code. Only a complete copy replaces it with DOWNLOAD_SUCCESS and the file.
				Message msg = handler.obtainMessage(DOWNLOAD_ERROR);
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					msg.what = SDCARD_ERROR;
				} else {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						InputStream in = conn.getInputStream();
						// getContentLength returns -1 when the server sends no length. As an int
						// it only holds sizes below about 2 GB.
						pd.setMax(conn.getContentLength());
						// The saved name is the URL text after its last slash: a/b/v2.apk is saved
						// as v2.apk in the SD card folder.
						File file = new File(Helper.getSDCardPath(), url.substring(url.lastIndexOf("/") + 1));
						FileOutputStream out = new FileOutputStream(file);
						byte[] buffer = new byte[4096];
						int done = 0;
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							done += n;
							// The running byte total updates pd from this worker thread. For
							// example, two full 4096-byte reads and one 100-byte read give 8292.
							pd.setProgress(done);
						}
						out.close();
						in.close();
						msg.what = DOWNLOAD_SUCCESS;
						msg.obj = file;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Closed before the message is sent on every path, including storage and IO
				// failures.
				pd.dismiss();
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * Message codes shared by the check callback, the download thread and the handler; each code
	 * has its own case.
	 */
	public static final int PARSE_SUCCESS = 1;
	public static final int PARSE_NO_NEW = 2;
	public static final int DOWNLOAD_ERROR = 3;
	public static final int DOWNLOAD_SUCCESS = 4;
	public static final int SDCARD_ERROR = 5;
	private VersionInfo updateInfo;
	private MProgressDialog pd;
	private Dialog confirmDialog;
	
	private Dialog tipDialog;

	
	/**
	 * Bound to the looper of the thread that creates the activity, so its cases run there and can
	 * work with dialogs and toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				File file = (File) msg.obj;
				installApk(file);
				break;
			case PARSE_SUCCESS:
				// dialog is set only by checkNew, so these two codes have to follow a started
				// check.
				dialog.dismiss();
				break;
			case DOWNLOAD_ERROR:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
				break;
			case PARSE_NO_NEW:
				dialog.dismiss();
				
				break;
			case SDCARD_ERROR:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.SD_error), Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 安装开启的apk
	 * @param file
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Passes the file to the package installer as an APK through a file URI.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
}
