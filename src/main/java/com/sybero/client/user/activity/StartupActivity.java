/*
 * Splash screen that requires GPS, restarts location tracking, asks the server whether a newer
 * version exists, then opens the main screen. procLocationOpen either continues at once or waits
 * for the user to enable GPS. versionCheck's listener chooses between the update dialog and
 * switchToMain, and the dialog's "否" button also ends in switchToMain.
 */
package com.sybero.client.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.SimpleGet;
import com.sybero.client.user.bussiness.util.ToastUtil;
import com.sybero.client.user.common.Helper;
import com.sybero.client.user.common.Location;

import java.util.Timer;
import java.util.TimerTask;

public class StartupActivity extends Activity {
	/**
	 * With GPS off, "前往打开" opens location settings and polls every 5 s, starting after 5 s; the
	 * poll after the 21st check, at about 105 s, gives up with a toast and finishes. The other
	 * button quits.
	 */
	private void procLocationOpen() {
		if (!Helper.isGpsOpen(this)) {
			AlertDialog alertDialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT)
					.setMessage("请打开GPS定位，确保软件可以准确及时推送适合您所需的服务消息")
					.setPositiveButton("前往打开",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Helper.openLocationSettings(StartupActivity.this);

									final Timer timer = new Timer();
									timer.schedule(new TimerTask() {

										int retryCount = 0;

										@Override
										public void run() {
											if (Helper
													.isGpsOpen(StartupActivity.this)) {
												timer.cancel();
												versionCheck();
											}
											retryCount++;
											if (retryCount > 20) {
												timer.cancel();
												ToastUtil
														.showLong(
																StartupActivity.this,
																"未检测到手机GPS定位打开，请确认已打开GPS定位后，重新使用软件！");
												finish();
											}
										}
									}, 5 * 1000, 5 * 1000l);
								}
							})
					.setNegativeButton("无奈退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
			// An outside touch cannot dismiss the dialog, so the user must pick a button.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		} else {
			versionCheck();
		}
	}

	/**
	 * Finishing first keeps the splash out of the back stack.
	 */
	private void switchToMain() {
		finish();
		Intent intent = new Intent(StartupActivity.this, UserMainActivity.class);
		startActivity(intent);
	}

	private void versionCheck() {
		// 初始化位置信息
		Location.instance().reset();
		Location.instance().deactivate();
		Location.instance().activate();

		// 版本检查
		SimpleGet verCheck = new SimpleGet();
		String version = Helper.getVersionName();
		verCheck.setGetRequest(version + ".");
		verCheck.setSuffixUrl("/express/checkUpdate/");
		verCheck.setListener(new Pipe() {
			public void complete(Object r, Object opaque, int status) {
				// A non-empty URL means an update exists; an empty one or a failed request goes
				// straight to the main screen.
				if (status >= 0) {
					String url = (String) opaque;
					if (url.length() > 0) {
						showUpdateNewVersionDialog(url);
					} else {
						// 直接切换到主界面
						switchToMain();
					}
				} else {
					// 直接切换到主界面
					switchToMain();
				}
			}
		});
		verCheck.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash);

		procLocationOpen();

	}

	public void showUpdateNewVersionDialog(final String url) {
		Dialog dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT).setMessage("发现新版本,是否更新?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Starting an activity from the application context, as here, needs
						// FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(url));
						com.sybero.client.user.Application.getInstance()
								.startActivity(intent);
					}
				})
				.setNeutralButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

						// 直接切换到主界面
						switchToMain();
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
