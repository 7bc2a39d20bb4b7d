/*
 * Tests the courier verification screen, the login, detail and location calls, and the outcome
 * codes a Base request reports. register keeps the phone in Config and then calls an inherited
 * two-argument register. photos fills both photo slots through the chooser dialog and a faked
 * activity result. Each pick waits for its upload toast before the next step. The verify tests
 * then check what the server received and what the screen refuses, in order: no account, no photo,
 * no name, bad ID number.
 */
package com.sybero.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybero.client.user.activity.MasterVerifyActivity;
import com.sybero.client.user.activity.UserMainActivity;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.Base;
import com.sybero.client.user.bussiness.bo.Login;
import com.sybero.client.user.bussiness.bo.Register;
import com.sybero.client.user.bussiness.bo.SmsCode;
import com.sybero.client.user.bussiness.bo.UserDetail;
import com.sybero.client.user.bussiness.bo.UserUploadLocation;
import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.common.Helper;
import com.sybero.commons.EnumConstants;
import com.sybero.commons.dto.LocationInfo;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.BaseResult;
import com.sybero.commons.dto.response.UserResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Courier identity verification, the account calls, and the rules they rest on. */
public class VerifyTest extends AppTestBase {
	/**
	 * Every user in this class has this phone, and user() takes the server's SMS code for it.
	 */
	private static final String PHONE = "13800000015";

	/** A registered user, made with the app's calls and kept as UserRegisterActivity keeps it. */
	private int register(String password) {
		Config.saveUserPhone(PHONE);
		// Calls the inherited overload taking phone and password, not this method again.
		return register(PHONE, password).getUserUid();
	}

	private UserInfo user(int uid, String password) {
		UserInfo u = new UserInfo();
		u.setUserUid(uid);
		u.setPhoneNumber(PHONE);
		u.setPassword(password);
		u.setSmsCode(server.smsCode(PHONE));
		return u;
	}

	private static MasterVerifyActivity open() {
		return Robolectric.buildActivity(MasterVerifyActivity.class).setup().get();
	}

	private static void pick(Activity a, int slot, int item, Intent result, String toast) {
		a.findViewById(slot).performClick();
		// Choosing item 0 or 1 in the chooser starts an activity for a result. Feeding its intent
		// back with RESULT_OK and the given data makes the screen handle it as if the camera or
		// album returned.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		// Waiting for the success toast makes the upload finish before the next pick or the verify
		// click.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The holding photo from the camera, the card front from the album. */
	private static void photos(Activity a) {
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		// A camera result carries its bitmap in the "data" extra; this one is 800x600.
		pick(a, R.id.img_idcardwithuser, 0, new Intent().putExtra("data", photo), "手持身份证的自拍照上传成功");
		String card = Helper.getSDCardPath() + "/DCIM/card.jpg";
		// An album result is only a file URI, so the 1200x900 image is first written to the SD
		// card.
		Helper.saveImage(Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888), card);
		pick(a, R.id.img_idcard, 1, new Intent().setData(Uri.fromFile(new File(card))), "身份证正面照片上传成功");
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void courierSendsPhotosAndFields() {
		int uid = register(null);
		MasterVerifyActivity a = open();
		photos(a);
		type(a, R.id.realname, "张三");
		type(a, R.id.person_id, "11010519491231002X");
		((Spinner) a.findViewById(R.id.unit)).setSelection(2);
		idle();
		a.findViewById(R.id.verify).performClick();
		waitFor(a::isFinishing);
		assertEquals("您已成功提交个人信息，审核通过后即可使用。", toast());
		assertEquals(UserMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		UserInfo s = server.user(uid);
		com.sybero.commons.dto.UserDetail d = s.getUserDetail();
		assertEquals(EnumConstants.USER_COMMITED, s.getStatus());
		assertEquals("张三 11010519491231002X 中通快递", d.getRealname() + " " + d.getIdentityNo() + " " + d.getBelongCompany());
		for (String url : new String[] { d.getIdentityPic(), d.getIdentityCardFront() }) {
			byte[] jpeg = server.file(url);
			Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
			// Both uploads are scaled so their longer side is 500, whether the source was 800x600
			// or 1200x900.
			assertEquals(500, Math.max(b.getWidth(), b.getHeight()));
		}

		// With the server stopped, the reopened screen must show the name, company and photos
		// without a new request.
		server.stop();
		MasterVerifyActivity again = open();
		assertEquals("张三", ((EditText) again.findViewById(R.id.realname)).getText().toString());
		assertEquals("中通快递", ((Spinner) again.findViewById(R.id.unit)).getSelectedItem());
		// Hidden add icons mean both photo slots already show an image.
		assertEquals(View.GONE, again.findViewById(R.id.img_idcardwithuser_add).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.img_idcard_add).getVisibility());
	}

	@Test
	public void accountCallsStoreTheUid() {
		int uid = register("pw");
		// The uid is cleared first, so the assertion after each call proves that the call itself
		// stored it.
		Config.saveUserUid(0);
		call(new Login(), user(0, "pw"));
		assertEquals(uid, Config.getUserUid());
		assertTrue(server.secured("/flash/user/login"));
		Config.saveUserUid(0);
		// The request class UserDetail from the bo package, not the dto of the same name used in
		// the first test.
		call(new UserDetail(), user(uid, null));
		assertEquals(uid, Config.getUserUid());

		UserInfo here = user(uid, null);
		here.setCurrentLocation(new LocationInfo());
		here.getCurrentLocation().setLatitude(30.5);
		call(new UserUploadLocation(), here);
		assertEquals(30.5, server.user(uid).getCurrentLocation().getLatitude(), 0);
	}

	@Test
	public void verifyRefusesMissingPhotoNameOrBadNumber() {
		// Without a registered user, verify stops at "请先注册" before any other check.
		open().findViewById(R.id.verify).performClick();
		assertEquals("请先注册", toast());
		register(null);
		MasterVerifyActivity a = open();
		a.findViewById(R.id.verify).performClick();
		assertEquals("请拍照或选择生活照片上传", toast());
		photos(a);
		a.findViewById(R.id.verify).performClick();
		assertEquals("姓名不能为空", toast());
		type(a, R.id.realname, "张三");
		// The two ID numbers differ only in the last character. For the first 17 digits, weights
		// 7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2 give a sum of 167. 167 mod 11 is 2, whose check
		// character is X, so Y is refused.
		type(a, R.id.person_id, "11010519491231002Y");
		a.findViewById(R.id.verify).performClick();
		assertEquals("身份证号有误,请检查所填信息", toast());
		// the unit spinner left untouched: the company it shows is sent
		type(a, R.id.person_id, "11010519491231002X");
		a.findViewById(R.id.verify).performClick();
		waitFor(a::isFinishing);
		// The spinner was never touched, so the company it shows by default, 顺丰速运, is what gets
		// sent.
		assertEquals("顺丰速运", ((Spinner) a.findViewById(R.id.unit)).getSelectedItem());
		assertEquals("顺丰速运", server.user(Config.getUserUid()).getUserDetail().getBelongCompany());
	}

	private static Base<UserInfo, UserResult> get(String suffix) {
		// A request that varies only in its URL suffix and stores nothing from the reply, so these
		// calls test just the returned value and the inherited code.
		Base<UserInfo, UserResult> b = new Base<UserInfo, UserResult>() {
			public String suffixUrl() {
				return suffix;
			}

			public UserResult parseObject() {
				return new UserResult();
			}

			public void procReplyDataStore(UserResult result, int retCode) {
			}
		};
		b.setGetRequest("");
		return b;
	}

	@Test
	public void baseCompleteOutcomes() {
		int uid = register("pw");
		// An unknown path gives null and NET_FAIL. The update path gives null and PARSE_FAIL. A
		// wrong password gives a result with code 1 and SERVER_ERROR, and leaves the stored uid as
		// it was.
		assertNull(call(get("/none"), null));
		assertEquals(Pipe.NET_FAIL, code);
		assertNull(call(get("/express/checkUpdate/1.0."), null));
		assertEquals(Pipe.PARSE_FAIL, code);
		assertEquals(1, ((BaseResult) call(new Login(), user(0, "wrong"))).getResultCode());
		assertEquals(Pipe.SERVER_ERROR, code);
		assertEquals(uid, Config.getUserUid());
		assertEquals(uid, ((UserResult) call(new Login(), user(0, "pw"))).getUserInfo().getUserUid());
		assertEquals(Pipe.NET_SUCCESS, code);
	}
}
