/*
 * Drives the left menu of the main screen under Robolectric and checks where each item leads:
 * feedback sent to the server, a confirmed log-out that clears the stored account, the About
 * screen with its update check, download and install, and the cached avatar. openMenu builds the
 * main activity into the field main and opens the menu. tapMenu then clicks an item. next takes
 * the activity that main started and asserts its class. Each later screen is built from that
 * intent. storeUser must run before openMenu so the menu finds the account.
 */
package com.sybero.client.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.client.user.activity.AboutActivity;
import com.sybero.client.user.activity.FeedbackActivity;
import com.sybero.client.user.activity.UserMainActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/** The user menu inside the main screen. */
public class UserMenuTest extends AppTestBase {
	/**
	 * Replaced on every openMenu call; next() and the assertions read from the latest instance, so
	 * they are valid only after openMenu or tapMenu.
	 */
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
		// getNextStartedActivity removes the intent from the shadow's queue, so each call yields
		// the next one. If nothing was started it returns null, and the next line throws
		// NullPointerException instead of failing the assertion.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Stores a registered user the way UserRegisterActivity does. */
	private static void storeUser(String photo) {
		UserInfo u = new UserInfo();
		u.setUserUid(7);
		u.setPhoneNumber("13800000007");
		// With a null photo no UserDetail is attached, so the menu has no avatar URL to load.
		if (photo != null) {
			UserDetail d = new UserDetail();
			d.setUid(7);
			d.setPhoto(photo);
			u.setUserDetail(d);
		}
		// The same uid 7 goes to Config and to the stored user; the log-out test reads 7 here and
		// expects 0 after confirming.
		Config.saveUserUid(7);
		Config.saveUserPhone(u.getPhoneNumber());
		Config.savePassword("secret");
		DBUtils.updateUser(u);
	}

	private FeedbackActivity feedbackFromMenu() {
		tapMenu(R.id.push);
		// Built from the intent the menu started, so anything the menu put in it reaches the
		// feedback screen.
		return Robolectric.buildActivity(FeedbackActivity.class, next(FeedbackActivity.class)).setup().get();
	}

	@Test
	public void feedbackFromMenuReachesServer() {
		FeedbackActivity fb = feedbackFromMenu();
		((EditText) fb.findViewById(R.id.feedback_content_edit)).setText("取件太慢");
		((EditText) fb.findViewById(R.id.feedback_contact_edit)).setText("13800000007");
		fb.findViewById(R.id.submit_button).performClick();
		// The screen is waited on until it finishes before the server's list is read, since get(0)
		// on an empty list would throw.
		waitFor(fb::isFinishing);
		Map<String, String> sent = server.feedbacks().get(0);
		assertEquals("取件太慢", sent.get("content"));
		assertEquals("13800000007", sent.get("contact"));
		// The test never types a sender, so this value is filled in by the screen itself.
		assertEquals("用户", sent.get("from"));
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackOnlyToasts() {
		FeedbackActivity fb = feedbackFromMenu();
		fb.findViewById(R.id.submit_button).performClick();
		idle();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		// With empty content the screen shows a toast only: it stays open and nothing reaches the
		// server.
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
		// The positive button is labelled 否 and cancels, while the neutral one, 是, confirms; the
		// clicks below follow the labels, not the button roles.
		assertEquals("否", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(7, Config.getUserUid());
		assertTrue(!main.isFinishing());

		// Clicks quit again on the same main activity without calling openMenu, so no second
		// activity is built.
		main.findViewById(R.id.quit).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(0, Config.getUserUid());
		assertNull(Config.getUserPhone());
		// The password is read raw from the "config" preferences, so this also checks the stored
		// key itself is gone, not only a getter.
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

	/** Puts a file on the stand-in server through its upload call and returns its URL. */
	private String upload(byte[] bytes, String type) {
		ImageUpload iu = new ImageUpload();
		iu.setType(type);
		// The attachment is the raw bytes in Base64; type is the file kind, here "apk" or "png".
		iu.setAttachment(Base64.getEncoder().encodeToString(bytes));
		return ((ImageUploadResult) call(new UploadImage(), iu)).getUrl();
	}

	private AboutActivity checkNew() {
		// External storage is marked mounted before the About screen is built and the check is
		// clicked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tapMenu(R.id.setting);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(AboutActivity.class)).setup().get();
		about.findViewById(R.id.check_new).performClick();
		return about;
	}

	private static AlertDialog dialogSaying(String message) {
		// Polls until the latest alert dialog shows exactly this message, so a dialog left from an
		// earlier check is passed over. In the second test, "当前已是最新版本" must give way to
		// "发现新版本,是否更新?" before the wait ends.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(((TextView)
				ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void checkNewDownloadsAndInstallsNewerVersion() throws Exception {
		// A Random seeded with 1 gives the same 10000 bytes on every run. The progress dialog must
		// then read "10000/10000" and "100%", so it counts bytes of the whole file.
		byte[] apk = new byte[10000];
		new java.util.Random(1).nextBytes(apk);
		server.setNewestVersion("9.0", upload(apk, "apk"));
		AboutActivity about = checkNew();
		dialogSaying("发现新版本,是否更新?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peek does not consume the intent, so getNextStartedActivity on the next line still
		// returns it.
		waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path must name the downloaded file, and its bytes must equal the
		// uploaded ones.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		Dialog pd = ShadowDialog.getLatestDialog();
		assertEquals("10000/10000", ((TextView) pd.findViewById(R.id.m_dialog_number)).getText().toString());
		assertEquals("100%", ((TextView) pd.findViewById(R.id.m_dialog_percent)).getText().toString());
	}

	@Test
	public void checkNewTellsNewestOrDownloadFailure() {
		// No newest version has been set yet, so the first check ends in the "already newest"
		// dialog.
		AboutActivity about = checkNew();
		dialogSaying("当前已是最新版本");
		// The address lies in a range reserved for documentation, so this download cannot succeed.
		server.setNewestVersion("9.0", "http://203.0.113.10/flash/files/none.apk");
		about.findViewById(R.id.check_new).performClick();
		dialogSaying("发现新版本,是否更新?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "新版本下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed download no install intent is started.
		assertNull(shadowOf(about).peekNextStartedActivity());
	}

	@Test
	public void avatarIsDownloadedIntoCacheNamedAfterUrl() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 bitmap compressed to PNG gives real image bytes that the avatar view can decode.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String url = upload(png.toByteArray(), "png");

		storeUser(url);
		openMenu();
		ImageView head = (ImageView) main.findViewById(R.id.head_show);
		// The avatar appears only later, so the test waits until head_show has a drawable before
		// checking the cache.
		waitFor(() -> head.getDrawable() != null);
		assertEquals("13800000007", ((TextView) main.findViewById(R.id.member_mobile)).getText().toString());
		// The cache file is named after the URL's last path segment: a URL ending "/ab.png" is
		// cached as "<sd card>/sdkchat/thumbnail/ab.png".
		File cached = new File(Helper.getSDCardPath() + "/sdkchat/thumbnail/"
				+ url.substring(url.lastIndexOf('/') + 1));
		assertArrayEquals(server.file(url), Files.readAllBytes(cached.toPath()));
	}
}
