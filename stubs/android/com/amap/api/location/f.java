// Stand-in for the AMap location SDK: d's GPS listener c (the caller's time and distance limits); each fix goes to d's handler as an AMapLocation.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

class f implements LocationListener {
  final d a;

  f(d owner) {
    this.a = owner;
  }

  @Override
  public void onLocationChanged(Location location) {
    this.a.d.sendMessage(this.a.d.obtainMessage(1, this.a.e.toAMapLocation(location)));
  }
}
