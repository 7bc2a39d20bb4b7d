// Stand-in for the AMap map SDK's AMap: keeps the markers added and the camera position last moved to.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
  private final List<Marker> markers = new ArrayList<Marker>();
  private CameraPosition cameraPosition;

  AMap() {
  }

  public Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(options, markers);
    markers.add(marker);
    return marker;
  }

  public void animateCamera(CameraUpdate update) {
    cameraPosition = update.position;
  }

  public List<Marker> getMarkers() {
    return markers;
  }

  public CameraPosition getCameraPosition() {
    return cameraPosition;
  }
}
