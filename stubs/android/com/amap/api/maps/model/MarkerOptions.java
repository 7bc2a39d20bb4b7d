// Stand-in for the AMap map SDK's MarkerOptions: the icon and position a new marker starts with.
package com.amap.api.maps.model;

public class MarkerOptions {
  BitmapDescriptor icon;
  LatLng position;

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }
}
