// Stand-in for the AMap map SDK's BitmapDescriptor: a marker icon, kept as its drawable resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {
  private final int resourceId;

  BitmapDescriptor(int resourceId) {
    this.resourceId = resourceId;
  }

  public int getResourceId() {
    return resourceId;
  }
}
