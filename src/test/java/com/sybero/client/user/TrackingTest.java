/*
 * Tests looking up a parcel by number and the my-parcels screen. pick opens the main screen, taps
 * query, types a number and taps the first company row; open checks an intent's target before
 * building that activity. myExpress marks uid 1 as logged in, writes four orders straight into the
 * local database and opens the user center from the main screen. Its tabs are then checked for
 * which orders they list and where their buttons lead.
 */
package com.sybero.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.client.user.activity.QueryExpressActivity;
import com.sybero.client.user.activity.QueryExpressDetailActivity;
import com.sybero.client.user.activity.UserCenterActivity;
import com.sybero.client.user.activity.UserMainActivity;
import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.UserDetail;
import com.sybero.commons.dto.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Tracking a parcel, and my parcels. */
public class TrackingTest extends AppTestBase {
	/**
	 * Twelve characters long; the nine-character number in shortNumberIsRefused is refused.
	 */
	private static final String NO = "SF1234567890";

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// Checking the target first makes a wrong navigation fail here, before the activity is
		// built.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** From the main screen's query button: types the number and picks the first company. */
	private QueryExpressActivity pick(String number) {
		UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		main.findViewById(R.id.right_btn).performClick();
		QueryExpressActivity q = open(QueryExpressActivity.class, shadowOf(main).getNextStartedActivity());
		((EditText) q.findViewById(R.id.nu)).setText(number);
		// Row 0 is the company with id "shunfeng", as knownNumberListsItsEntries shows.
		shadowOf((ListView) q.findViewById(R.id.listView)).performItemClick(0);
		return q;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void knownNumberListsItsEntries() {
		// Two entries are stored in time order; the detail list shows the newest first, so row 0
		// is the second entry.
		server.addTracking("shunfeng", NO, "2015-03-01 10:00", "已揽件", "2015-03-02 09:00", "已签收");
		QueryExpressActivity q = pick(NO);
		QueryExpressDetailActivity d = open(QueryExpressDetailActivity.class, shadowOf(q).getNextStartedActivity());
		assertEquals("顺丰速运", text(d, R.id.name));
		assertEquals(NO, text(d, R.id.express_number));
		ListView lv = (ListView) d.findViewById(R.id.list);
		// Entries come from the server asynchronously.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("已签收", rowText(lv, 0, R.id.content));
		assertEquals("2015-03-02 09:00", rowText(lv, 0, R.id.time));
		assertEquals("已揽件", rowText(lv, 1, R.id.content));
		assertTrue(!d.isFinishing());
	}

	@Test
	public void shortNumberIsRefused() {
		QueryExpressActivity q = pick("123456789");
		assertEquals("请确认您输入的快递单号是否正确！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(q).getNextStartedActivity());
	}

	@Test
	public void unknownNumberToastsAndCloses() {
		// The number is stored only under "yuantong", while pick chooses "shunfeng", so the lookup
		// finds nothing, and the detail screen toasts and closes.
		server.addTracking("yuantong", NO, "2015-03-01 10:00", "已揽件");
		QueryExpressActivity q = pick(NO);
		QueryExpressDetailActivity d = open(QueryExpressDetailActivity.class, shadowOf(q).getNextStartedActivity());
		waitFor(d::isFinishing);
		assertEquals("快递单无效，请确认快递单及快递公司是否准确无误！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	/**
	 * Role is stored as a byte; these tests use 0 for the sender and 1 for the courier.
	 */
	private static UserInfo user(int uid, String phone, int role) {
		UserInfo u = new UserInfo();
		u.setUserUid(uid);
		u.setPhoneNumber(phone);
		u.setRole((byte) role);
		return u;
	}

	/** Stores an order of the logged-in user (uid 1) the way OrderStatus does after polling. */
	private static void order(int no, int status, UserInfo courier, String number) {
		ExpressOrder o = new ExpressOrder();
		o.setOrderNo(no);
		o.setSender(user(1, "13800000001", 0));
		// The address has two lines; the list shows only the first, after "所在：".
		o.setSenderAddress("北京市海淀区\n中关村大街" + no + "号");
		o.setReceiverAddress("上海市");
		o.setGoodsDesc("书" + no);
		o.setBookingTime(System.currentTimeMillis());
		o.setGrabedMaster(courier);
		o.setStatus((byte) status);
		o.setExpressNumber(number);
		DBUtils.updateOrder(o);
	}

	/** Orders 1..4: taken, taken without courier, done, waiting; the courier works for 顺丰速运. */
	private UserCenterActivity myExpress() {
		// Saving uid 1 makes the stored orders, whose sender is uid 1, the logged-in user's own.
		Config.saveUserUid(1);
		UserInfo courier = user(2, "13900000002", 1);
		UserDetail ud = new UserDetail();
		ud.setUid(2);
		ud.setBelongCompany("顺丰速运");
		courier.setUserDetail(ud);
		// Statuses 1, 1, 3 and 0; only orders 1 and 3 have a courier, and only order 3 has a
		// parcel number.
		order(1, 1, courier, null);
		order(2, 1, null, null);
		order(3, 3, courier, NO);
		order(4, 0, null, null);
		UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		main.findViewById(R.id.my_express).performClick();
		return open(UserCenterActivity.class, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void doneOrderRowOpensTracking() {
		UserCenterActivity uc = myExpress();
		// The over tab lists only order 3, the one with status 3.
		uc.findViewById(R.id.over).performClick();
		ListView lv = (ListView) uc.findViewById(R.id.list);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("书3", rowText(lv, 0, R.id.desc));
		// Tapping the row opens tracking with the order's number, the company id "shunfeng"
		// derived from the courier's company, and "from" set to 1.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.widget_grab_item).performClick();
		Intent i = shadowOf(uc).getNextStartedActivity();
		assertEquals(QueryExpressDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(NO, i.getStringExtra("number"));
		assertEquals("shunfeng", i.getStringExtra("id"));
		assertEquals(1, i.getIntExtra("from", 0));
	}

	@Test
	public void tabsListOnlyCourierOrdersOfTheirStatus() {
		UserCenterActivity uc = myExpress();
		ListView lv = (ListView) uc.findViewById(R.id.list);
		// The default tab lists only order 1: order 2 has the same status but no courier, and
		// order 4 has status 0.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("书1", rowText(lv, 0, R.id.desc));
		assertEquals("所在：北京市海淀区", rowText(lv, 0, R.id.address));
		// The qiang button dials the courier's phone instead of opening a screen.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.qiang).performClick();
		Intent dial = shadowOf(uc).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
	}
}
