/*
 * Robolectric tests of the waiting-for-courier screen, run against the stub server. order()
 * prepares a verified courier with a photo and a sender's order. waitScreen() opens
 * ExpressWaitActivity for that order, grab() makes the courier take it, and grabbed() combines the
 * two and waits for the courier card. The tests check the card, the timeout retry, cancelling with
 * a reason and the hand-over with an express number. The last test scans a barcode by feeding
 * synthetic frames into CaptureActivity's camera.
 */
package com.sybero.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sybero.client.user.activity.CaptureActivity;
import com.sybero.client.user.activity.ExpressWaitActivity;
import com.sybero.client.user.activity.InputExpressNumActivity;
import com.sybero.client.user.bussiness.bo.Base;
import com.sybero.client.user.bussiness.bo.Order;
import com.sybero.client.user.bussiness.bo.OrderGrab;
import com.sybero.client.user.bussiness.bo.UploadImage;
import com.sybero.client.user.bussiness.bo.UserIdentity;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.ImageUpload;
import com.sybero.commons.dto.UserDetail;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.ImageUploadResult;
import com.sybero.commons.dto.response.OrderResult;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Waiting for a courier, cancelling, the hand-over and the barcode scan. */
public class ExpressWaitTest extends AppTestBase {
	/**
	 * Set by order() and read by grab(), so order() must run first within a test.
	 */
	private UserInfo courier;
	private int orderNo;
	private ActivityController<ExpressWaitActivity> wait;

	@After
	public void closeWait() {
		if (wait != null) {
			wait.pause().stop().destroy();
		}
	}

	/** A verified courier with a 7x5 photo, then a registered sender's waiting order. */
	private void order() throws Exception {
		courier = register("13900000002", null);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The 7x5 size lets the icon check later recognise this exact image by its width of 7.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		ImageUpload iu = new ImageUpload();
		iu.setType("png");
		// This uses the JVM's java.util.Base64, not Android's, since the test builds the PNG with
		// ImageIO.
		iu.setAttachment(Base64.getEncoder().encodeToString(png.toByteArray()));
		UploadImage up = new UploadImage();
		up.setPostRequest(iu);
		UserDetail d = new UserDetail();
		d.setUid(courier.getUserUid());
		d.setRealname("王小明");
		d.setBelongCompany("顺丰速运");
		d.setCompletedOrderCount(8);
		d.setPraisedCount(12);
		// The request was already set on the line above, so null is passed, and the returned URL
		// becomes the photo.
		d.setPhoto(((ImageUploadResult) call(up, null)).getUrl());
		UserIdentity ui = new UserIdentity();
		ui.setPostRequest(d);
		call(ui, null);
		// The stub server marks the courier as verified directly, without going through any app
		// call.
		server.verifyCourier(courier.getUserUid());

		ExpressOrder o = new ExpressOrder();
		o.setSender(register("13800000001", null));
		o.setSenderAddress("北京市海淀区");
		Order bo = new Order();
		bo.setPostRequest(o);
		// The order number comes from the server's answer and is what the later grab and checks
		// refer to.
		orderNo = ((OrderResult) call(bo, null)).getExpressOrder().getOrderNo();
	}

	private ExpressWaitActivity waitScreen() {
		// setup() takes the activity through create, start and resume, and the screen reads the
		// order from the "orderNo" extra.
		wait = Robolectric.buildActivity(ExpressWaitActivity.class,
				new Intent(app(), ExpressWaitActivity.class).putExtra("orderNo", orderNo)).setup();
		return wait.get();
	}

	private void grab() {
		ExpressOrder g = new ExpressOrder();
		g.setOrderNo(orderNo);
		g.setGrabedMaster(courier);
		OrderGrab og = new OrderGrab();
		og.setPostRequest(g);
		call(og, null);
	}

	private ExpressWaitActivity grabbed() throws Exception {
		order();
		ExpressWaitActivity a = waitScreen();
		grab();
		// The grab reaches the screen asynchronously through the server, so the card has to be
		// waited for.
		waitFor(() -> a.findViewById(R.id.widget_robbed).getVisibility() == View.VISIBLE);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void grabbedOrderShowsCourierCard() throws Exception {
		order();
		ExpressWaitActivity a = waitScreen();
		// Waits until the courier count shown is no longer "0", meaning the verified courier has
		// been picked up. The countdown starts at "10".
		waitFor(() -> !"0".equals(text(a, R.id.count_master)));
		assertEquals("10", text(a, R.id.minute_val));
		grab();
		waitFor(() -> a.findViewById(R.id.widget_robbed).getVisibility() == View.VISIBLE);

		assertEquals(View.GONE, a.findViewById(R.id.minute_val).getVisibility());
		// Only the first character of the real name is kept, followed by two asterisks and a fixed
		// suffix.
		assertEquals("王**师傅", text(a, R.id.masterName));
		assertEquals("顺丰速运", text(a, R.id.masterCompany));
		assertEquals("（8）", text(a, R.id.express_count));
		assertEquals("5", text(a, R.id.haoping));
		ImageView icon = (ImageView) a.findViewById(R.id.masterIcon);
		// The icon loads in the background, and a bitmap width of 7 shows it is the uploaded PNG.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 7);

		a.findViewById(R.id.ring).performClick();
		// The ring button opens the dialler with the courier's number and does not place the call.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
	}

	@Test
	public void timeoutOffersRetry() throws Exception {
		order();
		ExpressWaitActivity a = waitScreen();
		// Sets the private waitingTime by reflection so the countdown reaches its last minute
		// without real waiting; renaming that field breaks this test.
		ReflectionHelpers.setField(a, "waitingTime", 600);
		waitFor(() -> "1".equals(text(a, R.id.minute_val)));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未有师傅抢单，是否尝试重新发单？", shadowOf(dlg).getMessage().toString());

		// The positive button resends the order, and the countdown starting again at "10" confirms
		// it.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		waitFor(() -> "10".equals(text(a, R.id.minute_val)));
	}

	@Test
	public void cancelGrabbedOrderSendsReason() throws Exception {
		ExpressWaitActivity a = grabbed();
		a.findViewById(R.id.left_btn).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// reason2 is expected to reach the server as reasonNo 2, and the typed text as
		// customReason.
		dlg.findViewById(R.id.reason2).performClick();
		((TextView) dlg.findViewById(R.id.edt_what)).setText("改天再寄");
		dlg.findViewById(R.id.ok).performClick();

		// The screen finishes and deletes the local order right away. The server update arrives
		// later, so the status check waits for it while the others do not.
		assertTrue(a.isFinishing());
		assertNull(DBUtils.getOrder(orderNo));
		waitFor(() -> server.order(orderNo).getStatus() == 4);
		assertEquals(2, server.order(orderNo).getReasonNo());
		assertEquals("改天再寄", server.order(orderNo).getCustomReason());
	}

	@Test
	public void handOverWithExpressNumber() throws Exception {
		ExpressWaitActivity a = grabbed();
		a.findViewById(R.id.over).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		InputExpressNumActivity in = Robolectric.buildActivity(InputExpressNumActivity.class, next).setup().get();
		// With no express number entered, completing is refused and the screen stays open.
		in.findViewById(R.id.completeBtn).performClick();
		idle();
		assertFalse(in.isFinishing());

		((TextView) in.findViewById(R.id.expressNumText)).setText("SF1234567890");
		in.findViewById(R.id.completeBtn).performClick();
		waitFor(in::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
		ExpressOrder local = DBUtils.getOrder(orderNo);
		// After completing, both the local database copy and the server hold status 3 and the
		// number that was entered.
		assertEquals(3, local.getStatus());
		assertEquals("SF1234567890", local.getExpressNumber());
		assertEquals(3, server.order(orderNo).getStatus());

		// Handing RESULT_OK back to the wait screen makes it show the completion toast and finish.
		shadowOf(a).receiveResult(next, Activity.RESULT_OK, null);
		assertEquals("您和师傅已完成订单取件的交易，请在'我的快递'查看和跟踪订单！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void scanReturnsBarcodeText() throws Exception {
		// Built with no intent, so the input screen starts empty.
		InputExpressNumActivity in = Robolectric.buildActivity(InputExpressNumActivity.class).setup().get();
		in.findViewById(R.id.scanBtn).performClick();
		Intent scan = shadowOf(in).getNextStartedActivity();
		ActivityController<CaptureActivity> cc = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
		CaptureActivity cap = cc.get();
		// Reads the private camera field; the check at the end relies on this same Camera
		// instance.
		Camera cam = ReflectionHelpers.getField(cap, "camera");
		Camera.Size s = cam.getParameters().getPreviewSize();
		// Size of an NV21 preview frame: a width*height luma plane plus chroma at half that. A 4x2
		// preview, for example, needs 8 + 4 = 12 bytes.
		byte[] frame = new byte[s.width * s.height * 3 / 2];
		// An all-zero frame holds no barcode, so the capture screen must stay open.
		shadowOf(cam).invokePreviewCallback(frame);
		assertFalse(cap.isFinishing());

		// The barcode is encoded at the full preview size, so each module maps one-to-one onto a
		// preview pixel.
		BitMatrix m = new MultiFormatWriter().encode("SF1234567890", BarcodeFormat.CODE_128, s.width, s.height);
		for (int i = 0; i < s.width * s.height; i++) {
			// Only the luma plane is written: byte i is column i % width and row i / width, black
			// modules become 0 and white 255, and the chroma bytes stay 0.
			frame[i] = m.get(i % s.width, i / s.width) ? 0 : (byte) 255;
		}
		shadowOf(cam).invokePreviewCallback(frame);
		assertTrue(cap.isFinishing());
		// Pausing must release the camera, and the next line checks this.
		cc.pause();
		assertTrue(shadowOf(cam).isReleased());

		// The capture screen's result code and intent are passed to the input screen, which fills
		// in the scanned text.
		shadowOf(in).receiveResult(scan, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
		assertEquals("SF1234567890", text(in, R.id.expressNumText));
	}
}
