/*
 * Tests where the main screen puts the sender and nearby couriers on the map, changing the sender
 * place through keyword search, Location ignoring a fix too close to the last one, and rejecting a
 * blank keyword. courier registers a courier on the fake server, verifies it and uploads its
 * position. startAt builds the main screen and then feeds it a GPS fix. markers and address read
 * the map markers and the shown place from the main fragment.
 */
package com.sybero.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sybero.client.user.activity.PoiKeywordSearchActivity;
import com.sybero.client.user.activity.UserMainActivity;
import com.sybero.client.user.bussiness.bo.Base;
import com.sybero.client.user.bussiness.bo.UserUploadLocation;
import com.sybero.client.user.common.Location;
import com.sybero.client.user.fragment.UserMain;
import com.sybero.commons.dto.LocationInfo;
import com.sybero.commons.dto.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Locating the sender and changing the sender address. */
public class SenderTest extends AppTestBase {
	/**
	 * Set by startAt; userMain, markers and address all read through it, so startAt must run
	 * first.
	 */
	private UserMainActivity main;

	/** A verified courier whose last uploaded location is the given point. */
	private void courier(String phone, double lat, double lng) {
		UserInfo u = register(phone, null);
		server.verifyCourier(u.getUserUid());
		LocationInfo l = new LocationInfo();
		l.setLatitude(lat);
		l.setLongitude(lng);
		u.setCurrentLocation(l);
		// Uploading the location is what places this courier on the server for the nearby-courier
		// queries.
		call(new UserUploadLocation(), u);
	}

	private UserMain userMain() {
		return (UserMain) main.getFragmentManager().findFragmentById(R.id.user_main_fragment);
	}

	/**
	 * Keeps the positions of the markers whose icon resource matches and whose position is not
	 * null, in the map's own order.
	 */
	private List<LatLng> markers(int icon) {
		List<LatLng> at = new ArrayList<LatLng>();
		for (Marker m : userMain().getaMap().getMarkers()) {
			if (m.getIcon().getResourceId() == icon && m.getPosition() != null) {
				at.add(m.getPosition());
			}
		}
		return at;
	}

	private void startAt(double lat, double lng) {
		main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		gpsFix(lat, lng);
	}

	private String address() {
		return ((TextView) main.findViewById(R.id.village)).getText().toString();
	}

	@Test
	public void fixPlacesSenderAndNearbyCouriers() {
		courier("13800000001", 39.9070, 116.4000);
		courier("13800000002", 39.9040, 116.3950);
		// This third courier is about 9 degrees of latitude south of the fix, so only the first
		// two should appear.
		courier("13800000003", 31.2304, 121.4737);
		startAt(39.9060, 116.3980);
		LatLng at = userMain().getMarker().getPosition();
		assertEquals(39.9060, at.latitude, 1e-9);
		assertEquals(116.3980, at.longitude, 1e-9);
		assertEquals(39.9060, userMain().getaMap().getCameraPosition().target.latitude, 1e-9);
		assertEquals("东长安街靠近天安门广场", address());
		// Courier markers arrive after the server answers, so the test waits for exactly two of
		// them.
		waitFor(() -> markers(R.drawable.btn_shifu_normal).size() == 2);
		assertEquals(39.9070, markers(R.drawable.btn_shifu_normal).get(0).latitude, 1e-9);
	}

	@Test
	public void pickedPlaceMovesSenderAndAsksCouriersThere() {
		courier("13800000004", 39.9060, 116.3600);
		courier("13800000005", 39.9029, 116.4600);
		startAt(39.9060, 116.3980);
		// From 116.3980, the courier at 116.3600 is 0.038° of longitude away (about 3 km at this
		// latitude) and the one at 116.4600 is 0.062° away (about 5 km); only the nearer one is
		// shown.
		waitFor(() -> markers(R.drawable.btn_shifu_normal).size() == 1);
		main.findViewById(R.id.changeSenderBtn).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		// The search screen receives the current sender position.
		assertEquals(116.3980, search.getDoubleExtra("longitude", 0), 1e-9);
		Activity poi = Robolectric.buildActivity(PoiKeywordSearchActivity.class, search).setup().get();
		((EditText) poi.findViewById(R.id.keyWord)).setText("北京站");
		poi.findViewById(R.id.OKBtn).performClick();
		ListView list = (ListView) poi.findViewById(R.id.listView);
		// Results come back from the search asynchronously; the keyword must match exactly one
		// place.
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		// Handing the chosen place back to the main screen moves the sender to it.
		shadowOf(main).receiveResult(search, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
		assertEquals("北京站", address());
		LatLng at = userMain().getMarker().getPosition();
		assertEquals(39.9029, at.latitude, 1e-9);
		// After the move to 116.4270, the distances swap: the 116.4600 courier is now about 3 km
		// away and the 116.3600 one about 5 km.
		assertEquals(116.4270, at.longitude, 1e-9);
		// Exactly one location marker remains after the move.
		assertEquals(1, markers(R.drawable.location).size());
		// the couriers near the new place replace those near the old one
		waitFor(() -> markers(R.drawable.btn_shifu_normal).get(0).longitude > 116.4);
		assertEquals(1, markers(R.drawable.btn_shifu_normal).size());
		assertEquals(116.4600, markers(R.drawable.btn_shifu_normal).get(0).longitude, 1e-9);
	}

	@Test
	public void fixWithinTenMetresOfLastIsDropped() {
		List<AMapLocation> got = new ArrayList<AMapLocation>();
		// Collects every location that Location passes on to its listener.
		Location.instance().setLocationChanged(got::add);
		Location.instance().activate();
		AMapLocation last = new AMapLocation("gps");
		last.setLatitude(39.9060);
		last.setLongitude(116.3980);
		Location.instance().setaMapLocation(last);
		// The new fix differs from the last one by 0.00004° of latitude, about 4.4 m, so it is
		// neither passed on nor stored in place of the last one.
		gpsFix(39.90604, 116.3980);
		assertEquals(0, got.size());
		assertSame(last, Location.instance().getaMapLocation());
	}

	@Test
	public void emptyKeywordSearchesNothing() {
		Intent at = new Intent(app(), PoiKeywordSearchActivity.class).putExtra("latitude", 39.9060)
				.putExtra("longitude", 116.3980);
		Activity poi = Robolectric.buildActivity(PoiKeywordSearchActivity.class, at).setup().get();
		((EditText) poi.findViewById(R.id.keyWord)).setText("  ");
		// A keyword made only of spaces counts as empty: a toast is shown and the list stays
		// empty.
		poi.findViewById(R.id.OKBtn).performClick();
		idle();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) poi.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
