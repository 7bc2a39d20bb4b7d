// Stand-in for the AMap location SDK's AMapLocation: an android Location with the address found for it.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
  private String road;
  private String poiName;
  private String district;
  private AMapLocException aMapException;

  public AMapLocation(String provider) {
    super(provider);
  }

  public AMapLocation(Location location) {
    super(location);
  }

  public String getRoad() {
    return road;
  }

  public void setRoad(String road) {
    this.road = road;
  }

  public String getPoiName() {
    return poiName;
  }

  public void setPoiName(String poiName) {
    this.poiName = poiName;
  }

  public String getDistrict() {
    return district;
  }

  public void setDistrict(String district) {
    this.district = district;
  }

  /**
   * The exception is only stored; this stub has no getAMapException, which the AMap SDK's class
   * provides.
   */
  public void setAMapException(AMapLocException aMapException) {
    this.aMapException = aMapException;
  }
}
