// Stand-in for the AMap map SDK's Marker: a map marker with its icon and position.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
  private final BitmapDescriptor icon;
  private final List<Marker> map;
  private LatLng position;

  public Marker(MarkerOptions options, List<Marker> map) {
    this.icon = options.icon;
    this.position = options.position;
    this.map = map;
  }

  /** Takes the marker off the map it was added to. */
  public void remove() {
    map.remove(this);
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
