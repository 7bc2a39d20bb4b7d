/*
 * Registers and removes GPS location updates and a GPS status listener on the given
 * LocationManager, and passes status events to the owner e. a(long, float) adds the status
 * listener g and two location listeners on the main looper: c with the caller's interval and
 * distance, and b with a fixed 5-second interval. b() removes all three. g sends each status event
 * to a(int, GpsStatus), which sets e.i when enough satellites are in the fix and calls e.b(false)
 * when GPS stops.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.Iterator;

public class d {
  /**
   * Built with this instance, so every status event comes back into a(int, GpsStatus) on this
   * object.
   */
  private final GpsStatus.Listener g = new g(this);
  public LocationManager a = null;
  a e;
  a.a_2 d;
  Context f;

  d(Context context, LocationManager locationManager, a.a_2 handler, a owner) {
    this.f = context;
    this.a = locationManager;
    this.e = owner;
    this.d = handler;
  }

  LocationListener b = new e(this);

  LocationListener c = new f(this);

  void a(long minTime, float minDistance) {
    try {
      Looper mainLooper = this.f.getMainLooper();
      // Status callbacks are delivered through the calling thread's looper, so a thread without
      // one registers from the main looper instead, through the owner's handler.
      if (Looper.myLooper() == null) {
        this.d.post(new Runnable() {
          public void run() {
            a(minTime, minDistance);
          }
        });
        return;
      }
      this.a.addGpsStatusListener(this.g);
      this.a.requestLocationUpdates("gps", minTime, minDistance, this.c, mainLooper);
      // A second registration on the same provider, every 5000 ms and at any distance, whatever
      // the caller passed; b() must remove it as well as c.
      this.a.requestLocationUpdates("gps", 5000L, 0.0F, this.b, mainLooper);
    } catch (SecurityException securityException) {
      // A denied permission is not thrown to the caller; instead an AMapLocation carrying an
      // AMapLocException, with provider gps and what 100, goes to the handler.
      Message message = new Message();
      AMapLocation location = new AMapLocation("");
      location.setAMapException(new AMapLocException("获取基站/WiFi信息为空或失败"));
      location.setProvider("gps");
      message.obj = location;
      message.what = 100;
      if (this.d != null)
        this.d.sendMessage(message);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  void a() {

  }

  void b() {
    if (this.c != null) {
      this.a.removeUpdates(this.c);
    }
    if (this.g != null) {
      this.a.removeGpsStatusListener(this.g);
    }
    if (this.b != null) {
      this.a.removeUpdates(this.b);
    }
  }

  void a(int event, GpsStatus status) {
    if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
      // records the fix time once at least three satellites are used in the fix
      int maxSatellites = status.getMaxSatellites();
      int usedInFixCount = 0;
      Iterator<GpsSatellite> iterator = status.getSatellites().iterator();
      // Example: with used-in-fix flags yes, no, yes, yes the count ends at 3 and the time is set;
      // with only two used it is left unchanged.
      while (iterator.hasNext() && usedInFixCount <= maxSatellites) {
        if (iterator.next().usedInFix()) {
          usedInFixCount += 1;
        }
      }
      if (usedInFixCount >= 3) {
        // elapsedRealtime counts from boot, including sleep, so wall-clock changes do not affect
        // it.
        e.i = SystemClock.elapsedRealtime();
      }
    }
    else if (event == GpsStatus.GPS_EVENT_STOPPED)
    {
      e.b(false);
    }
  }
}
