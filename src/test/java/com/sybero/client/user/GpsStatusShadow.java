package com.sybero.client.user;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's GPS: a phone lets an app targeting API 30 or lower add and remove a GpsStatus
 * listener, while Robolectric refuses both above API 30 whatever the target.
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {
	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
	}
}
