package com.sybero.client.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.client.user.activity.AboutActivity;
import com.sybero.client.user.activity.FeedbackActivity;
import com.sybero.client.user.activity.UserMainActivity;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.UploadImage;
import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.client.user.common.Helper;
import com.sybero.commons.dto.ImageUpload;
import com.sybero.commons.dto.UserDetail;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.ImageUploadResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/** J14 the user menu inside the main screen. */
public class UserMenuTest extends AppTestBase {
	private UserMainActivity main;

	private void openMenu() {
		main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		main.findViewById(R.id.left_btn).performClick();
	}

	private void tapMenu(int item) {
		openMenu();
		main.findViewById(item).performClick();
		idle();
	}

	private Intent next(Class<?> screen) {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Stores a registered user the way UserRegisterActivity does. */
	private static void storeUser(String photo) {
		UserInfo u = new UserInfo();
		u.setUserUid(7);
		u.setPhoneNumber("13800000007");
		if (photo != null) {
			UserDetail d = new UserDetail();
			d.setUid(7);
			d.setPhoto(photo);
			u.setUserDetail(d);
		}
		Config.saveUserUid(7);
		Config.saveUserPhone(u.getPhoneNumber());
		Config.savePassword("secret");
		DBUtils.updateUser(u);
	}

	private FeedbackActivity feedbackFromMenu() {
		tapMenu(R.id.push);
		return Robolectric.buildActivity(FeedbackActivity.class, next(FeedbackActivity.class)).setup().get();
	}

	@Test
	public void feedbackFromMenuReachesServer() {
		FeedbackActivity fb = feedbackFromMenu();
		((EditText) fb.findViewById(R.id.feedback_content_edit)).setText("取件太慢");
		((EditText) fb.findViewById(R.id.feedback_contact_edit)).setText("13800000007");
		fb.findViewById(R.id.submit_button).performClick();
		waitFor(fb::isFinishing);
		Map<String, String> sent = server.feedbacks().get(0);
		assertEquals("取件太慢", sent.get("content"));
		assertEquals("13800000007", sent.get("contact"));
		assertEquals("用户", sent.get("from"));
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackOnlyToasts() {
		FeedbackActivity fb = feedbackFromMenu();
		fb.findViewById(R.id.submit_button).performClick();
		idle();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		assertTrue(!fb.isFinishing());
		assertTrue(server.feedbacks().isEmpty());
	}

	@Test
	public void logOutAsksThenClearsStoredAccount() {
		storeUser(null);
		tapMenu(R.id.quit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出当前登录？",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("否", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(7, Config.getUserUid());
		assertTrue(!main.isFinishing());

		main.findViewById(R.id.quit).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(0, Config.getUserUid());
		assertNull(Config.getUserPhone());
		assertNull(app().getSharedPreferences("config", 0).getString("password", null));
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingOpensAboutAndBackReturns() {
		tapMenu(R.id.setting);
		Activity about = Robolectric.buildActivity(AboutActivity.class, next(AboutActivity.class)).setup().get();
		about.findViewById(R.id.back_btn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void avatarIsDownloadedIntoCacheNamedAfterUrl() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ImageUpload iu = new ImageUpload();
		iu.setType("png");
		iu.setAttachment(Base64.getEncoder().encodeToString(png.toByteArray()));
		UploadImage upload = new UploadImage();
		String[] url = new String[1];
		upload.setListener((Pipe) (owner, data, code) -> url[0] = ((ImageUploadResult) data).getUrl());
		upload.setPostRequest(iu);
		upload.start();
		waitFor(() -> url[0] != null);

		storeUser(url[0]);
		openMenu();
		ImageView head = (ImageView) main.findViewById(R.id.head_show);
		waitFor(() -> head.getDrawable() != null);
		assertEquals("13800000007", ((TextView) main.findViewById(R.id.member_mobile)).getText().toString());
		File cached = new File(Helper.getSDCardPath() + "/sdkchat/thumbnail/"
				+ url[0].substring(url[0].lastIndexOf('/') + 1));
		assertArrayEquals(server.file(url[0]), Files.readAllBytes(cached.toPath()));
	}
}
