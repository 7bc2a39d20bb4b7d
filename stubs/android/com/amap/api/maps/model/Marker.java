// Stand-in for the AMap map SDK's Marker: a map marker with its icon and position.
package com.amap.api.maps.model;

public class Marker {
  private final BitmapDescriptor icon;
  private LatLng position;

  public Marker(MarkerOptions options) {
    this.icon = options.icon;
    this.position = options.position;
  }

  public BitmapDescriptor getIcon() {
    return icon;
  }

  public LatLng getPosition() {
    return position;
  }

  public void setPosition(LatLng position) {
    this.position = position;
  }
}
