// Stand-in for the AMap location SDK's core: runs a d on the phone's LocationManager and hands the fixes
// its handler a_2 receives to the app's listener, each with the address of the nearest known place.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiList;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class a {
  private static final Pattern ADDRESS = Pattern.compile(".*?市(.+?[区县])(.+?[路街道])");
  private static final int NEAR_METERS = 3000;

  /** elapsedRealtime of the last GPS status with three or more satellites in the fix */
  long i;
  private final Context context;
  private final a_2 handler = new a_2();
  private d gps;
  private AMapLocationListener listener;
  private boolean once;

  a(Context context) {
    this.context = context;
  }

  void request(long minTime, float minDistance, AMapLocationListener listener) {
    this.listener = listener;
    this.once = minTime == -1;
    this.gps = new d(context, (LocationManager) context.getSystemService(Context.LOCATION_SERVICE), handler, this);
    this.gps.a(minTime, minDistance);
  }

  void remove() {
    if (gps != null) {
      gps.b();
      gps = null;
    }
    listener = null;
  }

  void destroy() {
    remove();
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * d calls b(false) when the GPS engine stops, which makes the last satellite time stale.
   */
  void b(boolean gpsOn) {
    if (!gpsOn) {
      i = 0;
    }
  }

  AMapLocation toAMapLocation(Location fix) {
    AMapLocation location = new AMapLocation(fix);
    List<PoiItem> near = PoiList.near(new LatLonPoint(fix.getLatitude(), fix.getLongitude()), NEAR_METERS);
    if (!near.isEmpty()) {
      location.setPoiName(near.get(0).getTitle());
      Matcher matcher = ADDRESS.matcher(near.get(0).getSnippet());
      if (matcher.lookingAt()) {
        location.setDistrict(matcher.group(1));
        location.setRoad(matcher.group(2));
      }
    }
    location.setExtras(new Bundle());
    return location;
  }

  class a_2 extends Handler {
    a_2() {
      super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
      AMapLocationListener target = listener;
      if (target == null) {
        return;
      }
      if (once) {
        remove();
      }
      target.onLocationChanged((AMapLocation) msg.obj);
    }
  }
}
