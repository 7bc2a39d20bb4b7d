/*
 * Tests notification posting, sound and vibration choice, a tab widget and a progress dialog, all
 * against a fake MediaStore audio table that is rebuilt before each test. The @Before method
 * registers the Media provider and inserts three rows: two marked as notification sounds and one
 * alarm. It also records every MediaPlayer shadow as it is created and clears the
 * NotificationSetting singleton. Tests write the preferences that notifySetting reacts to through
 * settings(). They then read back which sources are playing through playing(), and read the
 * vibration through the Vibrator shadow.
 */
package com.sybero.client.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.widget.TextView;

import com.sybero.client.user.activity.UserMainActivity;
import com.sybero.client.user.common.NotificationSetting;
import com.sybero.client.user.widget.MProgressDialog;
import com.sybero.client.user.widget.TabGrab;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Notifications, and the controls and dialogs. */
public class NotifyControlsTest extends AppTestBase {
	/**
	 * In the fake table TICK has _id 2 and TOCK has _id 3.
	 */
	private static final String TICK = "/system/media/audio/notifications/Tick.ogg";
	private static final String TOCK = "/system/media/audio/notifications/Tock.ogg";

	/** The phone's MediaStore audio table, as the host provides it. */
	public static class Media extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) gives an in-memory database, so each new provider instance
		 * starts with an empty table.
		 */
		private SQLiteDatabase db;

		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// is_notification is set to 1 or 0 by sound() to mark a row as a notification sound or
			// not; title is never filled.
			db.execSQL("create table audio(_id integer primary key, _data text, title text, is_notification integer)");
			return true;
		}

		/**
		 * Ignores the Uri and passes the projection, selection, arguments and sort order straight
		 * to the table, with no grouping.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return db.query("audio", p, s, a, null, null, o);
		}

		public Uri insert(Uri u, ContentValues v) {
			// Answers the caller's Uri with the new row id appended; for TOCK that is
			// INTERNAL_CONTENT_URI followed by "/3".
			return Uri.withAppendedPath(u, "" + db.insert("audio", null, v));
		}

		public String getType(Uri u) {
			return null;
		}

		/**
		 * Nothing is deleted and the call reports 0 rows.
		 */
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		/**
		 * Nothing is updated and the call reports 0 rows.
		 */
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * JUnit builds a new test instance for each test, so this list starts empty every time and
	 * holds only the players created during that test.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void phone() {
		// MediaStore.Audio.Media.INTERNAL_CONTENT_URI lives under the authority "media", so the
		// app's audio queries reach this provider.
		Robolectric.setupContentProvider(Media.class, "media");
		// The rows are inserted in _id order 3, 1, 2, so insertion order and _id order differ. The
		// default-sound test expects TICK, which is the lowest-id notification row.
		sound(3, TOCK, 1);
		sound(1, "/system/media/audio/alarms/Alarm.ogg", 0);
		sound(2, TICK, 1);
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// The listener keeps every player the app creates, so playing() can inspect their states
		// afterwards.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Without this reset, notification() would return the instance built in an earlier test,
		// along with that test's context and state.
		ReflectionHelpers.setStaticField(NotificationSetting.class, "notificationInstance", null);
	}

	/**
	 * Besides adding the row, this registers MediaInfo for the path, because a shadow player does
	 * not accept a data source that has no media info.
	 */
	private static void sound(int id, String path, int notification) {
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("_data", path);
		v.put("is_notification", notification);
		app().getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, v);
		ShadowMediaPlayer.addMediaInfo(source(path), new ShadowMediaPlayer.MediaInfo());
	}

	private static DataSource source(String path) {
		return DataSource.toDataSource(app(), Uri.parse(path));
	}

	/**
	 * Lists the sources of players that are currently in STARTED state, in the order the players
	 * were created; stopped or released players are skipped.
	 */
	private List<DataSource> playing() {
		List<DataSource> list = new ArrayList<DataSource>();
		for (ShadowMediaPlayer p : players) {
			if (p.getState() == ShadowMediaPlayer.State.STARTED) {
				list.add(p.getDataSource());
			}
		}
		return list;
	}

	private static NotificationSetting notification() {
		return NotificationSetting.getNotificationInstance(app());
	}

	/**
	 * Each call returns a new Editor, so the changes take effect only through the commit() that
	 * the callers chain on.
	 */
	private static SharedPreferences.Editor settings() {
		return app().getSharedPreferences("com.hesine.imessage.setting", Context.MODE_PRIVATE).edit();
	}

	private static Vibrator vibrator() {
		return (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void postedNoticeOpensMainScreen() throws Exception {
		// The fake task list puts UserMainActivity on top before anything is posted.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app(), UserMainActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

		// The text is 16 characters long, so notification 0 shows its first 15 characters followed
		// by "...".
		notification().showNotify("13800000000", "张三", 2, "师傅已抢单，请准备好您的快递包裹", 0);
		notification().showNmsgNotification(7, "您有新的快递消息");
		assertEquals("师傅已抢单，请准备好您的快递包裹".substring(0, 15) + "...",
				shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
		Notification notice = shadowOf(nm).getNotification(7);
		assertEquals("您有新的快递消息", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(R.drawable.notification, notice.getSmallIcon().getResId());

		// Sending the content intent must start UserMainActivity.
		notice.contentIntent.send();
		assertEquals(UserMainActivity.class.getName(),
				shadowOf((Application) app()).getNextStartedActivity().getComponent().getClassName());
		// closeNotification clears both notifications, id 0 and id 7.
		notification().closeNotification();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void ringPlaysSavedOrFirstNotificationSoundWithoutVibrating() {
		// With no saved ringtone, the first call plays TICK. After TOCK is saved under
		// "newRingtone", the second call plays TOCK, and the first player is still in STARTED
		// state, so both sources are listed in that order.
		notification().notifySetting();
		settings().putString("newRingtone", TOCK).commit();
		notification().notifySetting();
		assertEquals(Arrays.asList(source(TICK), source(TOCK)), playing());
		assertFalse(shadowOf(vibrator()).isVibrating());
	}

	@Test
	public void ringOffVibrateOnOnlyVibratesOnce() {
		// The pattern {100, 200} with repeat -1 means the vibration runs once and does not loop.
		settings().putBoolean("openRing", false).putBoolean("openVibrate", true).commit();
		notification().notifySetting();
		assertEquals(Collections.emptyList(), playing());
		assertArrayEquals(new long[] { 100, 200 }, shadowOf(vibrator()).getPattern());
		assertEquals(-1, shadowOf(vibrator()).getRepeat());
	}

	@Test
	public void phoneWithoutNotificationSoundsOnlyVibrates() {
		// Registering the provider again replaces it with a new, empty table, which then gets only
		// the alarm row, so there is no notification sound to play.
		Robolectric.setupContentProvider(Media.class, "media");
		sound(1, "/system/media/audio/alarms/Alarm.ogg", 0);
		settings().putBoolean("openVibrate", true).commit();
		notification().notifySetting();
		assertEquals(Collections.emptyList(), playing());
		assertArrayEquals(new long[] { 100, 200 }, shadowOf(vibrator()).getPattern());
	}

	@Test
	public void tapOnSecondTabFocusesItAndTellsListener() {
		TabGrab tab = new TabGrab(app(), Robolectric.buildAttributeSet().build());
		List<Integer> told = new ArrayList<Integer>();
		// The listener records the index of every tab that is tapped.
		tab.setListener(told::add);
		// dest_grab is the tab at index 1, as the listener, curIndex and the tab's label confirm.
		tab.findViewById(R.id.dest_grab).performClick();
		assertEquals(Collections.singletonList(1), told);
		assertEquals(1, tab.curIndex());
		assertEquals("目的地抢单", ((TextView) tab.findViewById(R.id.dest_grab).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void progressDialogShowsCountAndRoundedPercent() {
		// 37 of 80 is 46.25%, which the dialog shows as "46%", next to the raw count "37/80".
		MProgressDialog dialog = new MProgressDialog(app());
		dialog.setMax(80);
		dialog.setProgress(37);
		dialog.show();
		idle();
		android.app.Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("46%", ((TextView) shown.findViewById(R.id.m_dialog_percent)).getText().toString());
		assertEquals("37/80", ((TextView) shown.findViewById(R.id.m_dialog_number)).getText().toString());
	}
}
