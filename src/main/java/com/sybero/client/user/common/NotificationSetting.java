/*
 * Singleton that keeps the first Context it is given and uses that context's audio, activity and
 * notification services. It plays the ringtone or vibrates according to saved preferences, and
 * switches the speakerphone for the voice-call stream. It also posts status-bar notifications
 * whose tap opens UserMainActivity. The default ringtone is looked up once, at construction, from
 * internal media storage. Because audioManager and manager are static, each construction
 * overwrites them.
 */
package com.sybero.client.user.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.sybero.client.user.R;
import com.sybero.client.user.activity.UserMainActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationSetting {
	private static ActivityManager manager = null;
	private Ringtone ringtone = null;
	private Uri uri = null;
	private Uri defUri = null;
	private String ringtoneUri = null;
	private static AudioManager audioManager = null;
	private Context context = null;
	public static final String EXTRA_CONTACT = "contact";
	/**
	 * Timings are in milliseconds: wait 100, then vibrate 200. A REPEAT of -1 plays the pattern
	 * once.
	 */
	private static final long PATTERN[] = { 100, 200 };
	private static final int REPEAT = -1;
	private static NotificationSetting notificationInstance = null;
	private String mticker;
	private String mContentTitle;
	private NotificationManager nm;
	private Intent intent;

	private NotificationSetting(Context context) {
		this.context = context;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		defUri = scannerMediaFile();
	}

	/**
	 * Only the context from the first call is kept; contexts passed in later calls are ignored.
	 */
	public static NotificationSetting getNotificationInstance(Context context) {
		if (notificationInstance == null) {
			notificationInstance = new NotificationSetting(context);
		}
		return notificationInstance;
	}

	/**
	 * 打开扬声器
	 */
	public void openSpeaker() {
		try {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			// Volume is raised to the maximum only when the speaker was off. If it was already on,
			// only the mode is set.
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						audioManager
								.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 关闭扬声器 */
	public void closeSpeaker() {
		try {
			// The current voice-call volume is read before the mode changes and written back
			// afterwards, so the level stays the same.
			int currVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			if (audioManager != null) {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(false);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						currVolume,
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按设置响铃或振动
	 */
	public void notifySetting() {
		// All three values come from the same private preferences file. Vibration defaults to off,
		// ring defaults to on, and the saved ringtone defaults to none.
		Boolean openVibrate = context.getSharedPreferences(
				"com.hesine.imessage.setting", Context.MODE_PRIVATE).getBoolean(
				"openVibrate", false);
		Boolean openRing = context.getSharedPreferences(
				"com.hesine.imessage.setting", Context.MODE_PRIVATE).getBoolean(
				"openRing", true);
		String newRingtone = context.getSharedPreferences(
				"com.hesine.imessage.setting", Context.MODE_PRIVATE).getString(
				"newRingtone", null);

		if (newRingtone != null) {
			ringtoneUri = newRingtone;
		} else {
			// Falls back to the scanned default when no ringtone is saved in preferences; with
			// neither, no ringtone plays.
			ringtoneUri = defUri == null ? null : defUri.toString();
		}

		uri = ringtoneUri == null ? null : Uri.parse(ringtoneUri);
		// RingtoneManager may return no ringtone for the uri; in that case only vibration can
		// happen.
		ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
		// Vibration depends only on openVibrate, in both branches. openRing decides only whether
		// the ringtone plays.
		if (openRing) {
			// 振动
			if (openVibrate) {
				doVibrate();
			}
			if (null != ringtone) {
				ringtone.play();
			}
		} else {
			if (openVibrate) {
				doVibrate();
			}
		}
		// A ringtone that is not playing at this point is stopped and released. One that is still
		// playing stays in the field.
		if (null != ringtone && !ringtone.isPlaying()) {
			ringtone.stop();
			ringtone = null;
		}
	}

	/**
	 * 是否打开扬声器
	 * 
	 * @return
	 */
	public boolean doOpenSpeaker() {
		// Returns true when the key was never saved.
		Boolean openSpeaker = context.getSharedPreferences(
				"com.hesine.imessage.setting", Context.MODE_PRIVATE).getBoolean(
				"openSpeaker", true);
		return openSpeaker;

	}

	private void doVibrate() {
		Vibrator vibrate = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrate.vibrate(PATTERN, REPEAT);
	}

	/**
	 * 显示通知
	 * 
	 * @param ticker
	 * @param fromName
	 * @param count
	 * @param contentText
	 * @param role
	 */
	@SuppressLint("NewApi")
	public void showNotify(String ticker, final String fromName, int count,
			final String contentText, int role) {
		// SINGLE_TOP lets an existing UserMainActivity at the top of the stack receive the intent
		// instead of a new instance being started.
		intent = new Intent(context,UserMainActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The title is the count placed between two fixed strings, and the ticker shown is that
		// same title.
		mContentTitle = "___what 1___" + count + "___what 2___";
		mticker = mContentTitle;
		Notification mNotify = new Notification(R.drawable.flashman,
				mticker, System.currentTimeMillis());
		mNotify.flags = Notification.FLAG_AUTO_CANCEL;
		mNotify.flags |= Notification.FLAG_SHOW_LIGHTS; // 设置三色灯提示
		mNotify.defaults = Notification.DEFAULT_LIGHTS; // 设置灯光提示
		mNotify.ledARGB = Color.BLUE;
		mNotify.ledOnMS = 500;
		mNotify.ledOffMS = 1000;
		// The ticker argument is not displayed. It travels only as the contact extra.
		intent.putExtra(EXTRA_CONTACT, ticker);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the
		// previous pending intent.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Text longer than 15 characters is cut. For example, a 20-character text shows its first
		// 15 characters plus "...". A null contentText throws.
		String content = contentText.length() > 15 ? contentText.substring(0,
				15) + "..." : contentText;
		mNotify.setLatestEventInfo(context, mContentTitle, content, pi);
		// Reads the top activity of the most recent task. The notification is posted with id 0,
		// replacing the earlier one, unless that activity's class name matches the fixed name.
		ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1)
				.get(0);
		String activityName = info.topActivity.getClassName();
		if (!"com.hesine.imessage.activity.ChatActivity".equals(activityName)) {
			nm.notify(0, mNotify);
		}

	}
	
	/**
	 * 显示新消息到达的通知
	 */
	
	public void showNmsgNotification(int notificationId, String content) {
		Bitmap btm = BitmapFactory.decodeResource
				(context.getResources(), R.drawable.notification);
		
		Intent resultIntent = new Intent(context, UserMainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// notificationId serves both as the request code and as the notification id, so each
		// distinct id gets its own entry and pending intent.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		int defaults = 0;

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// Either branch adds DEFAULT_SOUND and DEFAULT_VIBRATE, so the result does not depend on
		// the vibrate setting.
		switch (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION))
		{
			case AudioManager.VIBRATE_SETTING_ON:
				defaults = defaults | Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
				break;

			default:
				defaults = defaults | Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
				break;

		}
		
		// The same content string is used for the title, the text and the ticker.
		Notification noti = new Notification.Builder(context).setContentTitle
				(content).setContentText(content)
				.setSmallIcon(R.drawable.notification).setTicker(content)
				.setLargeIcon(btm).setDefaults
				(defaults).setAutoCancel(true).setContentIntent(resultPendingIntent).build();
		
		nm.notify(notificationId, noti);
	}

	/**
	 * 关闭通知栏消息
	 **/
	public void closeNotification() {
		if (nm != null) {
			// Removes every notification this app posted, from both show methods.
			nm.cancelAll();
		}
	}
	
	private Uri scannerMediaFile() {

		final String _id = "_id";
		final String _data = "_data";
		final String title = "title";
		// Keeps rows whose is_notification is not "0", sorted by ascending _id.
		final String type = "is_notification != ?";
		String values[] = { "0" };
		String[] proj = { _id, _data, title };
		List<String> data = new ArrayList<String>();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, proj, type, values,
				_id + " asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Index 1 is _data, following the order of proj.
				String uriString = cursor.getString(1);
				data.add(uriString);
			}
			cursor.close();
		} else {
			// With no cursor there is no default ringtone, and notifySetting can then play only a
			// saved one.
			return null;
		}
		// The first notification sound on internal storage, by ascending _id, becomes the default
		// ringtone, read from its _data path; with none there is no default.
		return data.isEmpty() ? null : Uri.parse(data.get(0));
	}

}
