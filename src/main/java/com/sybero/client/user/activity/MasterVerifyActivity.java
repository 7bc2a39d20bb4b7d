/*
 * Collects a user's real name, identity number, unit and two identity photos, then sends them for
 * verification. initData loads the stored user by the configured phone number, fills the form,
 * shows any stored photos and builds the two upload callbacks, which write each returned URL into
 * the user's detail. A picked or taken photo comes back through onActivityResult, which maps the
 * request code to a slot and a source and hands the image to procUploadImg. The verify button
 * calls submit only when both placeholders are hidden, both URLs are set and the name and identity
 * number pass their checks.
 */
package com.sybero.client.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bean.ImageInfo;
import com.sybero.client.user.bussiness.bo.ImageUpLoader;
import com.sybero.client.user.bussiness.bo.UserIdentity;
import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.client.user.bussiness.util.CommonUtil;
import com.sybero.client.user.bussiness.util.ToastUtil;
import com.sybero.client.user.common.BroadCastUtils;
import com.sybero.client.user.common.Helper;
import com.sybero.client.user.common.Image;
import com.sybero.commons.dto.ImageUpload;
import com.sybero.commons.dto.UserDetail;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.ImageUploadResult;
import com.sybero.utils.Base64Utility;

import java.io.IOException;

/**
 * 用户身份认证
 */
public class MasterVerifyActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "MasterVerifyActivity";
	/**
	 * Divides a request code into a slot (code / 2) and a source (code % 2); initData passes 0 and
	 * 2 to Helper.initPopmen for the two slots.
	 */
	private static int COUNT_OF_IMAGE_UPLOAD = 2;
	private Spinner spUnit ;
	private ImageView imgPhotoPIdWithUser;
	/**
	 * Placeholder for the holding-photo slot; it is hidden once an upload request has been sent,
	 * and onClick treats it being shown as a missing photo.
	 */
	private View imgPhotoPIdWithUserAdd;
	private ImageView imgPhotoPId;
	private View imgPhotoPIdAdd;
	private EditText edtRealName;
	private EditText edtIdentity;
	
	/**
	 * Set only in initData when a stored user exists; each callback records its uploaded URL in
	 * the user's detail, which is what onClick checks before submitting.
	 */
	private Pipe callbackPhotoPIdWithUserUpload = null;
	private Pipe callbackPhotoPIdUpload = null;

	/**
	 * Seeded from the stored company and updated by the spinner listener; submit reads the spinner
	 * directly instead.
	 */
	private String selectUnit;

	/**
	 * Loaded in initData; null when no user is stored for the configured phone, which onClick
	 * reports as not registered.
	 */
	UserInfo userInfo;

	private void back() {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back();
	}

	/**
	 * Reached only after a successful submit; it starts the main screen first and then sends the
	 * kill broadcast.
	 */
	private void switchToMain() {

		Intent intent = new Intent();
		intent.setClass(this, UserMainActivity.class);
		startActivity(intent);
		BroadCastUtils.sendAllActivityKillBroadcast();

	}

	/**
	 * Copies the form and spinner into the detail and saves the user locally before the request,
	 * so the local record changes even if the request fails. The listener reacts only to a
	 * non-negative result, so a failure leaves the user on this screen with no message.
	 */
	private void submit() {

		UserIdentity userIdentity = new UserIdentity();
		UserDetail ud = userInfo.getUserDetail();
		ud.setRealname(edtRealName.getText().toString());
		ud.setIdentityNo(edtIdentity.getText().toString());
		ud.setBelongCompany((String) spUnit.getSelectedItem());
		DBUtils.updateUser(userInfo);

		userIdentity.setPostRequest(ud);
		userIdentity.setListener(new Pipe() {
			@Override
			public void complete(Object owner, Object data, int success) {
				if (success >= 0) {
					
					ToastUtil.showLong(MasterVerifyActivity.this,
							"您已成功提交个人信息，审核通过后即可使用。");
					
					MasterVerifyActivity.this.switchToMain();
				}
			}
		});

		userIdentity.start();

	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.verify:
			
			// Without a stored user there is no record to verify.
			if (userInfo == null) {
				ToastUtil.showLong(MasterVerifyActivity.this, "请先注册");
				break;
			}
			String urlPhotoPIdWithUser = userInfo.getUserDetail().getIdentityPic();
			String urlPhotoPId = userInfo.getUserDetail().getIdentityCardFront();
			
			
			// A visible placeholder means that slot has no image yet, so this check runs before
			// the URL check.
			if (imgPhotoPIdWithUserAdd.isShown()|| imgPhotoPIdAdd.isShown()){
				ToastUtil.showLong(MasterVerifyActivity.this,"请拍照或选择生活照片上传");
				
			}else if(urlPhotoPIdWithUser !=null && urlPhotoPId !=null)
			{
				String name = edtRealName.getText().toString();
				if(!TextUtils.isEmpty(name))
				{
					userInfo.getUserDetail().setRealname(name);
					
					String identityNo = edtIdentity.getText().toString();
					// The name is stored on the detail before the identity number is checked, so a
					// rejected number still leaves the new name in memory.
					if(CommonUtil.isIdentityNo(identityNo))
					{
						userInfo.getUserDetail().setIdentityNo(identityNo);
						submit();
					}else {
						ToastUtil.showLong(MasterVerifyActivity.this,"身份证号有误,请检查所填信息");
					}
				}else {
					ToastUtil.showLong(MasterVerifyActivity.this, getString(R.string.name)+getString(R.string.is_null));
				}
			}else {
				// Both photos are chosen, but at least one upload callback has not yet stored its
				// URL.
				ToastUtil.showLong(MasterVerifyActivity.this,"正在上传个人照片，请稍后重试");
			}

			break;

		case R.id.left_btn:

			back();

			break;
		default:
			break;
		}
	}

	@Override
	void initData() {

		// Keeps the keyboard hidden on entry, and pans the window instead of resizing it when the
		// keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		findViewById(R.id.verify).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		

		edtRealName = ((EditText) findViewById(R.id.realname));
		edtIdentity = ((EditText) findViewById(R.id.person_id));
		spUnit =  (Spinner)findViewById(R.id.unit);
		
		imgPhotoPIdWithUser = (ImageView) findViewById(R.id.img_idcardwithuser);
		imgPhotoPId = (ImageView) findViewById(R.id.img_idcard);
		imgPhotoPIdWithUserAdd = findViewById(R.id.img_idcardwithuser_add);
		imgPhotoPIdAdd = findViewById(R.id.img_idcard_add);
		
		// Base request codes 0 and 2 for the holding-photo and card-front slots; onActivityResult
		// divides by COUNT_OF_IMAGE_UPLOAD to get back slot 0 or 1.
		Helper.initPopmen(this, COUNT_OF_IMAGE_UPLOAD
				* 0, imgPhotoPIdWithUser);
		Helper.initPopmen(this, COUNT_OF_IMAGE_UPLOAD
				* 1, imgPhotoPId);
	
		
		userInfo = DBUtils.getUserByPhoneNumber(Config.getUserPhone());

		if (userInfo != null) {

			UserDetail ud = userInfo.getUserDetail();
			if (ud != null) {
				
				selectUnit = ud.getBelongCompany();
				
				String realname =  ud.getRealname();
				if(realname != null)
				{
					edtRealName.setText(realname);
				}
				String identity = ud.getIdentityNo();
				if(identity != null)
				{
					edtIdentity.setText(identity);
				}
				
				String urlPhotoIdCardWithUser = ud.getIdentityPic();

				if (urlPhotoIdCardWithUser != null) {
					ImageInfo ii = new ImageInfo();
					// Same file name that procUploadImg writes for slot 0 (which + 1 = 1); the
					// card-front slot below uses _2.
					ii.setPath(Helper.DIR_HUMBNAIL + "/"
							+ Config.getUserPhone() + "_1.jpg");
					ii.setUrl(urlPhotoIdCardWithUser);

					Helper.initImageViewByDefault(this, imgPhotoPIdWithUser,
							imgPhotoPIdWithUserAdd, ii);
				}

				String urlPhotoIdCard = ud.getIdentityCardFront();

				if (urlPhotoIdCard != null) {
					ImageInfo ii = new ImageInfo();
					ii.setPath(Helper.DIR_HUMBNAIL + "/"
							+ Config.getUserPhone() + "_2.jpg");
					ii.setUrl(urlPhotoIdCard);

					Helper.initImageViewByDefault(this, imgPhotoPId,
							imgPhotoPIdAdd, ii);
				}

			} else {

				// A user without a detail gets an empty one tied to its uid, so the callbacks and
				// submit have an object to write into.
				UserDetail newDetail = new UserDetail();
				newDetail.setUid(userInfo.getUserUid());
				userInfo.setUserDetail(newDetail);
			}
			
			
			// On a non-negative result, data is cast to ImageUploadResult and its URL becomes the
			// detail's identity picture.
			callbackPhotoPIdWithUserUpload = new Pipe() {

				@Override
				public void complete(Object owner, Object data, int success) {

					if (success >= 0) {

						ImageUploadResult result = (ImageUploadResult) data;

						String url = result.getUrl();
						userInfo.getUserDetail().setIdentityPic(url);

						ToastUtil.showShort(MasterVerifyActivity.this,
								"手持身份证的自拍照上传成功");
					}
				}

			};

			callbackPhotoPIdUpload = new Pipe() {

				@Override
				public void complete(Object owner, Object data, int success) {

					if (success >= 0) {

						ImageUploadResult result = (ImageUploadResult) data;
						String url = result.getUrl();
						userInfo.getUserDetail().setIdentityCardFront(url);

						ToastUtil.showShort(MasterVerifyActivity.this,
								"身份证正面照片上传成功");
					}
				}

			};
			

		}
		
		// Runs even when no user is stored, in which case selectUnit is still null.
		int indUnit = Helper.getUnitIndexByName(this, selectUnit);
		spUnit.setSelection(indUnit, true);
		spUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectUnit = (String)spUnit.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
		
	}

	@Override
	int resContentView() {
		return R.layout.activity_verify;
	}

	/**
	 * Saves the resized bytes to the thumbnail folder as <phone>_<which + 1>.jpg, the name initData
	 * reads back, then uploads them.
	 * On IOException it tells the user and returns false; the callback never fires, and the slot's
	 * URL stays null.
	 */
	private boolean procUploadImg(String path, final int which, Pipe callback) {
		try {
			byte[] byteContent = Image.resizeImg(path, 500.0F);

			Helper.write(Helper.DIR_HUMBNAIL + "/" + Config.getUserPhone()
					+ "_" + (which + 1) + ".jpg", byteContent);

			// ISO-8859-1 maps each byte to one char, so the string keeps the exact byte values for
			// Base64Utility.
			String imgContent = new String(byteContent, "ISO-8859-1");
			ImageUpload imageUpload = new ImageUpload();
			// The type is the text after the last dot; a path with no dot yields the whole path,
			// because lastIndexOf returns -1.
			imageUpload.setType(path.substring(path.lastIndexOf('.') + 1));
			imageUpload.setAttachment(Base64Utility.base64Encode(imgContent));
			imageUpload.setUserName(Config.getUserPhone());
			ImageUpLoader loader = ImageUpLoader.instance();
			loader.request(imageUpload, callback);
			return true;

		} catch (IOException e) {

			e.printStackTrace();
			ToastUtil.showLong(this, "获取图片失败，请重试");
			return false;
		}
	}

	/**
	 * Shows the chosen image first, then uploads from its file path; the placeholder is hidden
	 * only when procUploadImg returns true, so after a failed read onClick still counts the slot
	 * as empty.
	 */
	private void onAlbumPickResult(final int which, ImageView imgView,
			View imgViewAdd, Intent data, Pipe callback) {
		Uri uri = data.getData();
		Bitmap bm = Helper.getBitmapFromUri(this, uri);
		if (bm != null) {
			imgView.setImageBitmap(bm);
			String path = Helper.getPathFromUri(this, uri);
			if (path != null) {
				if (procUploadImg(path, which, callback)) {
					imgViewAdd.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.showLong(this, "获取图片失败，请重试");
			}
		} else {
			ToastUtil.showLong(this, "获取图片失败，请重试");
		}
	}

	private void onPhotoTakeResult(final int which, ImageView imgView,
			View imgViewAdd, Intent data, Pipe callback) {

		Uri uri = data.getData();

		// With no URI, the result carries the bitmap in the data extra, so it is saved to
		// tem_<which>.jpg to give procUploadImg a file path.
		if (uri == null) {

			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap photo = (Bitmap) bundle.get("data"); // get bitmap
				if (photo != null) {

					String path = Helper.DIR_HUMBNAIL + "/tem_" + which+".jpg";
					Helper.saveImage(photo, path);

					imgView.setImageBitmap(photo);
					if (procUploadImg(path, which, callback)) {
						imgViewAdd.setVisibility(View.GONE);
					}

				} else {
					ToastUtil.showLong(this, "获取图片失败，请重试");
				}
			} else {
				ToastUtil.showLong(this, "获取图片失败，请重试");
			}
		} else {

			Bitmap bm = Helper.getBitmapFromUri(this, uri);
			if (bm != null) {
				imgView.setImageBitmap(bm);
				String path = Helper.getPathFromUri(this, uri);
				if (procUploadImg(path, which, callback)) {
					imgViewAdd.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.showLong(this, "获取图片失败，请重试");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			// Example: request code 3 gives which = 1 (card-front views and callback) and 3 % 2 =
			// 1, a photo result; code 0 gives slot 0 and an album pick.
			int which = requestCode / COUNT_OF_IMAGE_UPLOAD;
			ImageView imgView = imgPhotoPIdWithUser;
			View imgViewAdd = imgPhotoPIdWithUserAdd;
			if (which % 2 != 0) {
				imgView = imgPhotoPId;
				imgViewAdd = imgPhotoPIdAdd;
			}

			Helper.clearImgMemory(imgView);

			// An even code is an album pick and an odd one a photo; slot 0 uploads with the
			// holding-photo callback, slot 1 with the card-front callback.
			Pipe callback = which == 0 ? callbackPhotoPIdWithUserUpload : callbackPhotoPIdUpload;
			if (requestCode % COUNT_OF_IMAGE_UPLOAD == 0) {
				onAlbumPickResult(which, imgView, imgViewAdd, data, callback);

			} else {
				onPhotoTakeResult(which, imgView, imgViewAdd, data, callback);
			}

		}
	}

}
