/*
 * Passes each GPS status event, with a newly fetched GpsStatus, to the owner d's a(int,
 * GpsStatus).
 */
package com.amap.api.location;

import android.location.GpsStatus;

class g implements GpsStatus.Listener {
  final d a;

  g(d owner) {
    this.a = owner;
  }

  @Override
  public void onGpsStatusChanged(int event) {
    GpsStatus gpsStatus = this.a.a.getGpsStatus(null);
    this.a.a(event, gpsStatus);
  }
}
