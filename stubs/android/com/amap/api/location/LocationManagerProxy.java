// Stand-in for the AMap location SDK's LocationManagerProxy: the app's entry to the location core `a`.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {
  private final a core;

  private LocationManagerProxy(Context context) {
    this.core = new a(context);
  }

  public static LocationManagerProxy getInstance(Context context) {
    return new LocationManagerProxy(context);
  }

  /**
   * Fixes come from the phone's GPS whatever the provider; minTime -1 asks for one fix.
   */
  public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
    core.request(minTime, minDistance, listener);
  }

  public void removeUpdates(AMapLocationListener listener) {
    core.remove();
  }

  public void destroy() {
    core.destroy();
  }
}
