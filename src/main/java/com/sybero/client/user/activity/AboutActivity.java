package com.sybero.client.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.client.user.R;
import com.sybero.client.user.widget.MProgressDialog;

import java.io.File;

import org.apache.http.util.VersionInfo;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "AboutActivity";
	private ImageButton back_btn;
	private TextView tv_versionname;
	
	private RelativeLayout check_new;
	
	private MProgressDialog dialog;

	@Override
	void initData() {
		initdate();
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
	
	private void initdate(){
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
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Message codes for handler. DOWNLOAD_SUCCESS expects msg.obj to be the downloaded File.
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
	 * The no-argument Handler binds to the looper of the thread creating the activity, the main
	 * thread, so toasts and dialogs can be shown here.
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
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
}
