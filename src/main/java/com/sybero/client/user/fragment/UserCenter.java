/*
 * Side-menu user panel: shows the logged-in user's phone number and avatar and routes taps on the
 * menu entries to other screens, a share dialog or a logout confirmation. The avatar is read from
 * a thumbnail file on external storage when that decodes, and otherwise requested from
 * ImageDownLoader, whose callback decodes the downloaded data into the same ImageView. Every entry
 * shares one click handler that switches on the view id.
 */
package com.sybero.client.user.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.client.user.R;
import com.sybero.client.user.activity.AboutActivity;
import com.sybero.client.user.activity.BaseSlideActivity;
import com.sybero.client.user.activity.FeedbackActivity;
import com.sybero.client.user.activity.UserCenterActivity;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bean.ImageInfo;
import com.sybero.client.user.bussiness.bo.ImageDownLoader;
import com.sybero.client.user.bussiness.bo.ImageWorker;
import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.client.user.common.Helper;
import com.sybero.commons.dto.UserDetail;
import com.sybero.commons.dto.UserInfo;

import java.io.File;

public class UserCenter extends Base implements View.OnClickListener {
	
	/**
	 * Avatar thumbnails are stored here under the photo URL's last path segment.
	 */
	private String FILE_PATH = Helper.getSDCardPath() + File.separator + "sdkchat" + File.separator + "thumbnail" + File.separator;

	@Override
	void initData() {
		final ImageView imgView = (ImageView) findViewById(R.id.head_show);
		imgView.setOnClickListener(this);
		TextView tvMobile = (TextView) findViewById(R.id.member_mobile);
		// The user is looked up by the uid saved in Config; with no record neither phone nor
		// avatar is set, but the menu clicks below are still bound.
		UserInfo ui = DBUtils.getUser(Config.getUserUid());
		if(ui != null) {			
			tvMobile.setText(ui.getPhoneNumber());
			
			UserDetail ud = ui.getUserDetail();
			if(ud != null) {
				String url = ud.getPhoto();
				if(url != null) {
					// Example: a photo URL ending in /img/a1.png is cached as FILE_PATH + a1.png;
					// a URL without a slash uses the whole URL as the name.
					String name = url.substring(url.lastIndexOf("/")+1);
					if(name != null) {
						String path = FILE_PATH + name;
						ImageInfo ii = new ImageInfo();
						ii.setPath(path);
						ii.setUrl(url);
						boolean isLocalFileOK = false;
						if(Helper.isFileExisted(path)) {
							byte[] data = ImageWorker.getData(ii);
							if(data != null) {
								Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
								if(bmp != null) {
									imgView.setImageBitmap(bmp);
									isLocalFileOK = true;
								}
							}
						}
						
						// no usable cached avatar, download it
						if(!isLocalFileOK) {
							// Covers a missing file, unreadable data or a failed decode; any
							// non-negative success code counts as a completed download, and the
							// bytes are read back through ImageWorker from the ImageInfo passed to
							// the callback.
							ImageDownLoader.instance().request(ii, new Pipe() {
								@Override
								public void complete(Object owner, Object data, int success) {
									if(success>=0) {
										ImageInfo ii = (ImageInfo)data;
										byte[] buffer = ImageWorker.getData(ii);
										if(buffer != null) {
											Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
											if(bm != null) {
												imgView.setImageBitmap(bm);
											}
										}
									}
								}
							});	
						}
					}
				}
			}
		}
		findViewById(R.id.quit).setOnClickListener(this);
		findViewById(R.id.my_express).setOnClickListener(this);
		findViewById(R.id.award).setOnClickListener(this);
		findViewById(R.id.push).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.slide_menu_click).setOnClickListener(this);
	}

	@Override
	int resContentView() {
		return R.layout.slide_menu_user;
	}
	
	public void showQuitDialog() {
		// The neutral button confirms logout and the positive button cancels.
		Dialog dialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
		.setMessage("您确定要退出当前登录？")
		.setNeutralButton("是",new DialogInterface.OnClickListener()
		 {
           public void onClick(DialogInterface dialog, int whichButton)
           {
        	   // Logout clears the saved uid, phone and password before finishing the host
        	   // activity.
        	   Config.saveUserUid(0);
        	   Config.saveUserPhone(null);
        	   Config.savePassword(null);
         	   getActivity().finish();      	   
           }
        })
        .setPositiveButton("否", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int whichButton)
           {
              dialog.dismiss();
           }
        }).create();
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.quit: {
				showQuitDialog();
				break;
			}
			case R.id.slide_menu_click: {
				// Requires the host activity to be a BaseSlideActivity, or the cast throws.
				BaseSlideActivity sa = (BaseSlideActivity)getActivity();
				sa.slideClick();
				break;
			}
			case R.id.my_express: {
				Intent intent = new Intent(getActivity(),UserCenterActivity.class); 
	            getActivity().startActivity(intent); 
				break;
			}
			case R.id.award: {
				Helper.showShareDialog(getActivity(),false,"http://short.example/share");
				break;
			}
			case R.id.push: {
				Intent intent = new Intent(getActivity(),FeedbackActivity.class); 
				// Tags the feedback screen with where it was opened from.
				intent.putExtra("from", "用户");
	            getActivity().startActivity(intent); 
				break;
			}
			case R.id.setting: {
				getActivity().startActivity(new Intent(getActivity(), AboutActivity.class));
				break;
			}
		}
	}
}
