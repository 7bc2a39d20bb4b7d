package com.sybero.client.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.sybero.client.user.bussiness.bo.Base;
import com.sybero.client.user.bussiness.bo.Register;
import com.sybero.client.user.bussiness.bo.SmsCode;
import com.sybero.client.user.common.Location;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.UserResult;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * The host's part for every test: the stand-in server behind the HTTP(S) proxy settings and a fresh
 * location state (the phone's GPS status comes from GpsStatusShadow, see robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	/** The code and data of the last call's answer. */
	protected int code;
	protected Object data;

	@Before
	public void startHost() throws Exception {
		server = StubServer.start();
		Location.instance().deactivate();
	}

	@After
	public void stopHost() {
		Location.instance().deactivate();
		server.stop();
	}

	/** Runs one of the app's requests to its answer and returns the answer's data. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Object call(Base bo, Object request) {
		if (request != null) {
			bo.setPostRequest(request);
		}
		code = 99;
		bo.setListener((owner, d, c) -> {
			data = d;
			code = c;
		});
		bo.start();
		waitFor(() -> code != 99);
		return data;
	}

	/** A user registered through the app's own SMS-code and Register calls. */
	protected UserInfo register(String phone, String password) {
		SmsCode.getSmsCode(phone);
		waitFor(() -> server.smsCode(phone) != null);
		UserInfo u = new UserInfo();
		u.setPhoneNumber(phone);
		u.setPassword(password);
		u.setSmsCode(server.smsCode(phone));
		return ((UserResult) call(new Register(), u)).getUserInfo();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Gives the phone one GPS fix. */
	protected static void gpsFix(double latitude, double longitude) {
		android.location.Location l = new android.location.Location("gps");
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds; background threads are real. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
