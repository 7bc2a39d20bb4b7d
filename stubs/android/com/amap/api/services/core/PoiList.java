// Stand-in for the AMap services' place data: the places of poi.txt beside this file, which the POI search
// and the location stand-in's reverse lookup both read.
package com.amap.api.services.core;

import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiList {
  private static List<PoiItem> items;

  /**
   * Lines of poi.txt: name, address, latitude, longitude, separated by tabs; '#' starts a comment line.
   */
  public static synchronized List<PoiItem> all() {
    if (items == null) {
      List<PoiItem> read = new ArrayList<PoiItem>();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(
          PoiList.class.getResourceAsStream("poi.txt"), StandardCharsets.UTF_8))) {
        String line;
        while ((line = reader.readLine()) != null) {
          if (line.trim().isEmpty() || line.startsWith("#")) {
            continue;
          }
          String[] cols = line.split("\t");
          read.add(new PoiItem(cols[0], cols[1],
              new LatLonPoint(Double.parseDouble(cols[2]), Double.parseDouble(cols[3]))));
        }
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      items = read;
    }
    return items;
  }

  /**
   * The places within radius metres of center, nearest first.
   */
  public static List<PoiItem> near(final LatLonPoint center, int radius) {
    List<PoiItem> found = new ArrayList<PoiItem>();
    for (PoiItem item : all()) {
      if (distance(center, item.getLatLonPoint()) <= radius) {
        found.add(item);
      }
    }
    Collections.sort(found, new Comparator<PoiItem>() {
      @Override
      public int compare(PoiItem x, PoiItem y) {
        return Float.compare(distance(center, x.getLatLonPoint()), distance(center, y.getLatLonPoint()));
      }
    });
    return found;
  }

  private static float distance(LatLonPoint p, LatLonPoint q) {
    float[] result = new float[1];
    Location.distanceBetween(p.getLatitude(), p.getLongitude(), q.getLatitude(), q.getLongitude(), result);
    return result[0];
  }
}
