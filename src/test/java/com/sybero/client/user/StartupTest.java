/*
 * Tests the splash screen and the main screen's menu and query buttons. With no newer version, the
 * splash screen opens the main screen and finishes. When the server offers a newer version, it
 * shows an update dialog and stays open. With the GPS provider disabled, it asks for GPS before
 * starting anything. The last test toggles the side menu fragment and opens the tracking query.
 */
package com.sybero.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.sybero.client.user.activity.QueryExpressActivity;
import com.sybero.client.user.activity.StartupActivity;
import com.sybero.client.user.activity.UserMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and the main screen. */
public class StartupTest extends AppTestBase {
	private StartupActivity start() {
		return Robolectric.buildActivity(StartupActivity.class).setup().get();
	}

	/**
	 * Reads the message text of the most recent AlertDialog.
	 */
	private static String dialogMessage() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message))
				.getText().toString();
	}

	@Test
	public void noUpdateOpensMainScreen() {
		StartupActivity splash = start();
		// The version check completes asynchronously, so the test waits for the next activity to
		// start.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(UserMainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newerVersionOffersUpdate() {
		// With a newer version on the server, the splash screen stops at the update dialog instead
		// of moving on.
		server.setNewestVersion("2.0", "http://203.0.113.10/app.apk");
		StartupActivity splash = start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本,是否更新?", dialogMessage());
		assertTrue(!splash.isFinishing());
	}

	@Test
	public void gpsOffAsksToOpenIt() {
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		StartupActivity splash = start();
		// The GPS dialog is already shown once setup returns, with no waiting, and no activity has
		// been started.
		assertTrue(dialogMessage().startsWith("请打开GPS定位"));
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
	}

	@Test
	public void menuButtonTogglesMenuAndQueryOpensTracking() {
		UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		// The menu fragment starts hidden; left_btn shows it and slide_menu_click hides it again.
		assertTrue(main.getFragmentManager().findFragmentById(R.id.user_main_menu).isHidden());
		main.findViewById(R.id.left_btn).performClick();
		assertTrue(!main.getFragmentManager().findFragmentById(R.id.user_main_menu).isHidden());
		main.findViewById(R.id.slide_menu_click).performClick();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.user_main_menu).isHidden());

		// right_btn opens the tracking query screen.
		main.findViewById(R.id.right_btn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(QueryExpressActivity.class.getName(), next.getComponent().getClassName());
	}
}
