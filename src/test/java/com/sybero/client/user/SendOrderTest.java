/*
 * Tests the send flow against the fake server from AppTestBase. It covers describing goods on the
 * main screen and filling the send form (count, price, company, booking time, destination). It
 * also covers registering by SMS code, including a code read from a fake SMS inbox. The helpers
 * chain together: registerScreen types PHONE and waits until the server has issued a code, and
 * register enters that code and waits for the screen to finish. form opens the send form with
 * fixed extras. send taps OK, and sent waits for the wait screen, checks that the order is stored
 * locally and returns the server's copy.
 */
package com.sybero.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.client.user.activity.ChoseExpressActivity;
import com.sybero.client.user.activity.ExpressWaitActivity;
import com.sybero.client.user.activity.ProtocolActivity;
import com.sybero.client.user.activity.SendExpressActivity;
import com.sybero.client.user.activity.UserMainActivity;
import com.sybero.client.user.activity.UserRegisterActivity;
import com.sybero.client.user.bussiness.bean.ExpressCompany;
import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.client.user.control.WheelView;
import com.sybero.client.user.widget.Send;
import com.sybero.commons.dto.ExpressOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/** Describing the parcel, filling and submitting the order, registering by phone and SMS code. */
public class SendOrderTest extends AppTestBase {
	/**
	 * The single phone number that every registration in this class uses.
	 */
	private static final String PHONE = "13912345678";

	/** The phone's SMS inbox: keeps the newest message and tells observers of content://sms. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Holds only the newest inserted message body; while it is null, queries return an empty
		 * cursor.
		 */
		private String body;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The cursor takes the caller's projection, and its row values are placed by position:
			// the body first, a fixed second value, then null.
			MatrixCursor c = new MatrixCursor(p);
			if (body != null) c.addRow(new Object[] { body, "1069", null });
			return c;
		}
		@Override public Uri insert(Uri u, ContentValues v) {
			body = v.getAsString("body");
			// Notifying change on the inserted Uri is what lets an observer on the SMS content
			// pick up the new message; without it the code field would stay empty.
			getContext().getContentResolver().notifyChange(u, null);
			return u;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a private field declared on the object's own class; superclass fields cannot be found.
	 * When value is non-null, the field is set first, so this helper can never set a field to
	 * null.
	 */
	private static Object field(Object o, String name, Object value) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		if (value != null) f.set(o, value);
		return f.get(o);
	}

	private UserRegisterActivity registerScreen(Intent intent) {
		UserRegisterActivity r = Robolectric.buildActivity(UserRegisterActivity.class, intent).setup().get();
		((EditText) r.findViewById(R.id.mobile)).setText(PHONE);
		r.findViewById(R.id.verify).performClick();
		// The code request completes off the test thread, so the test polls the server until a
		// code exists for PHONE.
		waitFor(() -> server.smsCode(PHONE) != null);
		return r;
	}

	private UserRegisterActivity register(Intent intent) {
		UserRegisterActivity r = registerScreen(intent);
		((EditText) r.findViewById(R.id.sms_code)).setText(server.smsCode(PHONE));
		r.findViewById(R.id.register).performClick();
		// The screen finishes only after a successful registration.
		waitFor(r::isFinishing);
		return r;
	}

	private SendExpressActivity form() {
		// These extras supply what the main screen would otherwise pass: the goods text, the
		// sender address and the coordinates.
		Intent i = new Intent(app(), SendExpressActivity.class).putExtra("packInfo", "两本书")
				.putExtra("senderAddress", "中关村大街").putExtra("latitude", 39.98).putExtra("longitude", 116.31);
		return Robolectric.buildActivity(SendExpressActivity.class, i).setup().get();
	}

	private ExpressOrder send(SendExpressActivity f) {
		f.findViewById(R.id.OKBtn).performClick();
		return sent(f);
	}

	private ExpressOrder sent(SendExpressActivity f) {
		// Waits until the form starts an activity, requires it to be ExpressWaitActivity, and
		// reads orderNo from it; a missing extra defaults to 0.
		waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
		Intent wait = shadowOf(f).getNextStartedActivity();
		assertEquals(ExpressWaitActivity.class.getName(), wait.getComponent().getClassName());
		// The order must exist in the local database as well as on the server.
		assertNotNull(DBUtils.getOrder(wait.getIntExtra("orderNo", 0)));
		return server.order(wait.getIntExtra("orderNo", 0));
	}

	@Test
	public void goodsTextOrPhotoOpensTheForm() throws Exception {
		// Registering first means the send button leads to the form and not to registration.
		register(null);
		UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		gpsFix(39.9055, 116.3976);
		View sendBtn = main.findViewById(R.id.send_ok);
		View photoBtn = main.findViewById(R.id.image_capture);
		((EditText) main.findViewById(R.id.goods_text)).setText("两本书");
		// Once goods text is entered, the send button shows and the photo button hides.
		assertTrue(sendBtn.isShown() && !photoBtn.isShown());
		sendBtn.performClick();
		SendExpressActivity f = Robolectric.buildActivity(SendExpressActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("两本书", text(f, R.id.goods_desc));
		assertTrue(text(f, R.id.senderText).contains("天安门广场"));
		assertEquals(39.9055, f.getIntent().getDoubleExtra("latitude", 0), 1e-9);

		((EditText) main.findViewById(R.id.goods_text)).setText("");
		// a photo that can't be written to storage opens no form
		File tmp = new File(Environment.getExternalStorageDirectory(), Send.BAOGUO_TMP_IMG_FILE_NAME);
		// A directory now sits at the path of the temporary photo file, so the photo cannot be
		// written there. Deleting it further down lets the same camera result succeed.
		tmp.mkdirs();
		photoBtn.performClick();
		Intent camera = shadowOf(main).getNextStartedActivity();
		// The camera result carries a 40×30 bitmap in its "data" extra.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, shot);
		assertEquals("获取图片失败，请重试", ShadowToast.getTextOfLatestToast());
		// After the failed write, no form is opened.
		assertNull(shadowOf(main).getNextStartedActivity());
		tmp.delete();
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, shot);
		SendExpressActivity p = Robolectric.buildActivity(SendExpressActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(p.findViewById(R.id.goods_photo).isShown() && !p.findViewById(R.id.goods_desc).isShown());
		// The form uploads the photo, and the server must hold exactly one file before the order
		// is sent.
		waitFor(() -> server.fileCount() == 1);
		// the server's answer reaches the form's main thread just after the server keeps the file
		Thread.sleep(200);
		idle();
		ExpressOrder o = send(p);
		// The picture saved with the order is the uploaded file; its first byte is checked against
		// 0xFF.
		assertEquals((byte) 0xFF, server.file(o.getGoodsPic())[0]);
	}

	@Test
	public void registeredUserOrderReachesServer() {
		register(null);
		SendExpressActivity f = form();
		// Two presses raise the count from 1 to 3. One item costs "10" (see
		// countNeverDropsBelowOne), so the price becomes 30; the order later reports weight "3"
		// and fee 30.0.
		f.findViewById(R.id.plusBtn).performClick();
		f.findViewById(R.id.plusBtn).performClick();
		assertEquals("30", text(f, R.id.express_price));

		f.findViewById(R.id.choseExpressBtn).performClick();
		Intent chose = shadowOf(f).getNextStartedActivity();
		ChoseExpressActivity c = Robolectric.buildActivity(ChoseExpressActivity.class, chose).setup().get();
		GridView grid = c.findViewById(R.id.grid);
		// The company grid holds 10 entries.
		assertEquals(10, grid.getCount());
		// a recycled cell shows its new company's icon
		View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals(((ExpressCompany) grid.getAdapter().getItem(1)).getIconRes(),
				shadowOf(cell.findViewById(R.id.grid_item_image).getBackground()).getCreatedFromResId());
		// Picking position 1 sets the chooser's result, which receiveResult then hands to the
		// form.
		grid.performItemClick(null, 1, 1);
		shadowOf(f).receiveResult(chose, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("圆通速递", text(f, R.id.assign_express_text));

		f.findViewById(R.id.booking).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.day)).setSeletion(1);
		((WheelView) d.findViewById(R.id.hour)).setSeletion(9);
		((WheelView) d.findViewById(R.id.minute)).setSeletion(6);
		// The expected text joins the day label at index 2 of the day wheel's items with "9点30分",
		// which is what the hour and minute wheels show for selections 9 and 6.
		String tomorrow = ((WheelView) d.findViewById(R.id.day)).getItems().get(2);
		d.findViewById(R.id.clickbtn).performClick();
		assertEquals(tomorrow + "9点30分", text(f, R.id.bookingText));

		((Spinner) f.findViewById(R.id.spinner1)).setSelection(18);
		// Each selection is given time to take effect before the next step, so the second spinner
		// is set after the first one has changed.
		idle();
		((Spinner) f.findViewById(R.id.spinner2)).setSelection(2);
		idle();
		ExpressOrder o = send(f);
		assertEquals("3", o.getExpressWeight());
		assertEquals(30.0, o.getFee(), 0);
		assertEquals("圆通速递", o.getPreferCompany());
		assertEquals("广东省深圳市", o.getReceiverAddress());
		assertEquals("两本书", o.getGoodsDesc());
		assertEquals(PHONE, o.getSender().getPhoneNumber());
		// the clock time picked: tomorrow (the day after, once the list starts at 明天) at 09:30
		Calendar picked = Calendar.getInstance();
		picked.add(Calendar.DAY_OF_MONTH, "明天".equals(tomorrow) ? 1 : 2);
		picked.set(Calendar.HOUR_OF_DAY, 9);
		picked.set(Calendar.MINUTE, 30);
		picked.set(Calendar.SECOND, 0);
		picked.set(Calendar.MILLISECOND, 0);
		assertEquals(picked.getTimeInMillis(), o.getBookingTime());
	}

	@Test
	public void countNeverDropsBelowOne() {
		SendExpressActivity f = form();
		f.findViewById(R.id.minusBtn).performClick();
		// Pressing minus at a count of 1 leaves the count at "1件" and the price at "10".
		assertEquals("1件", text(f, R.id.goods_weight));
		assertEquals("10", text(f, R.id.express_price));
	}

	@Test
	public void unregisteredOkRegistersThenSends() {
		SendExpressActivity f = form();
		// With no registered user, OK opens registration instead of sending.
		f.findViewById(R.id.OKBtn).performClick();
		Intent reg = shadowOf(f).getNextStartedActivity();
		UserRegisterActivity r = register(reg);
		// Taken before the result is delivered, so the booking time can be at most 10 s past the
		// 1,800,000 ms (30 minute) mark.
		long before = System.currentTimeMillis();
		// Delivering the registration result lets the form go on and send the order.
		shadowOf(f).receiveResult(reg, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		ExpressOrder o = sent(f);
		assertEquals(server.userByPhone(PHONE).getUserUid(), o.getSender().getUserUid());
		// no booking chosen: half an hour from now
		assertTrue(o.getBookingTime() - before >= 1800000 && o.getBookingTime() - before < 1810000);
	}

	@Test
	public void registersWithTheTextedCode() throws Exception {
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		UserRegisterActivity r = registerScreen(null);
		TextView verify = r.findViewById(R.id.verify);
		// Right after the request, the button shows a 60-second countdown and is disabled.
		assertEquals("60s", verify.getText().toString());
		assertFalse(verify.isEnabled());
		String code = server.smsCode(PHONE);
		ContentValues sms = new ContentValues();
		// The message body contains the code, and the screen must pull it out into the sms_code
		// field.
		sms.put("body", "【寄件助手】您的验证码是" + code + "，请勿告诉他人。");
		r.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		idle();
		assertEquals(code, text(r, R.id.sms_code));
		// Waiting for "59s" proves that the countdown ticks.
		waitFor(() -> "59s".equals(verify.getText().toString()));
		// Forcing curSecond to 1 makes the next tick end the countdown, after which the button is
		// enabled again and reads "获取".
		field(r, "curSecond", 1);
		waitFor(() -> verify.isEnabled() && "获取".equals(verify.getText().toString()));

		r.findViewById(R.id.register).performClick();
		waitFor(r::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		int uid = server.userByPhone(PHONE).getUserUid();
		// A successful registration stores the new uid and phone in Config and stores the user in
		// the local database.
		assertEquals(uid, Config.getUserUid());
		assertEquals(PHONE, Config.getUserPhone());
		assertEquals(PHONE, DBUtils.getUser(uid).getPhoneNumber());

		Spanned link = (Spanned) ((TextView) r.findViewById(R.id.protocol)).getText();
		// Clicking the first ClickableSpan in the protocol text starts ProtocolActivity, which
		// loads the bundled protocol page.
		link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(null);
		ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class,
				shadowOf(r).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/protocol.html",
				shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void wrongSmsCodeFails() {
		UserRegisterActivity r = registerScreen(null);
		((EditText) r.findViewById(R.id.sms_code)).setText("1111".equals(server.smsCode(PHONE)) ? "2222" : "1111");
		r.findViewById(R.id.register).performClick();
		waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(r.isFinishing());
		// A uid of 0 means no user was saved.
		assertEquals(0, Config.getUserUid());
	}
}
