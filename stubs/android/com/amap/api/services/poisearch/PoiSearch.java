// Stand-in for the AMap POI search SDK's PoiSearch: finds the places of the shipped list (core/poi.txt)
// whose name or address holds the keyword, within the bound, nearest first.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiList;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
  private final Query query;
  private SearchBound bound;
  private OnPoiSearchListener listener;

  public PoiSearch(Context context, Query query) {
    this.query = query;
  }

  public void setBound(SearchBound bound) {
    this.bound = bound;
  }

  public void setOnPoiSearchListener(OnPoiSearchListener listener) {
    this.listener = listener;
  }

  /**
   * Searches on a background thread and answers on the main looper with rCode 0.
   */
  public void searchPOIAsyn() {
    final Handler main = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        List<PoiItem> candidates = bound == null ? PoiList.all() : PoiList.near(bound.center, bound.radius);
        final ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem item : candidates) {
          if (item.getTitle().contains(query.keyword) || item.getSnippet().contains(query.keyword)) {
            found.add(item);
          }
        }
        main.post(new Runnable() {
          @Override
          public void run() {
            listener.onPoiSearched(new PoiResult(found), 0);
          }
        });
      }
    }).start();
  }

  public static class Query {
    private final String keyword;

    public Query(String keyword, String category, String city) {
      this.keyword = keyword;
    }
  }

  public static class SearchBound {
    private final LatLonPoint center;
    private final int radius;

    public SearchBound(LatLonPoint center, int radiusInMeters) {
      this.center = center;
      this.radius = radiusInMeters;
    }
  }

  public interface OnPoiSearchListener {
    void onPoiSearched(PoiResult result, int rCode);
  }
}
