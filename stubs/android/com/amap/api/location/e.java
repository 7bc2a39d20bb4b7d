// Stand-in for the AMap location SDK: d's GPS listener b (a fix every 5000 ms); each fix goes to d's handler as an AMapLocation.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

class e implements LocationListener {
  final d a;

  e(d owner) {
    this.a = owner;
  }

  @Override
  public void onLocationChanged(Location location) {
    this.a.d.sendMessage(this.a.d.obtainMessage(1, this.a.e.toAMapLocation(location)));
  }
}
