// Stand-in for the AMap map SDK's MapView: a plain view in a solid placeholder colour that holds one AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
  private static final int PLACEHOLDER = 0xFFE8E4D8;
  private final AMap map = new AMap();

  public MapView(Context context) {
    this(context, null);
  }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(PLACEHOLDER);
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onDestroy() {
  }

  public void onSaveInstanceState(Bundle outState) {
  }

  public AMap getMap() {
    return map;
  }
}
