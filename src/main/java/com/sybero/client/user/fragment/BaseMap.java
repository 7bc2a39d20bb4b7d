/*
 * Fragment base that owns an AMap map and feeds location fixes to the current widget.
 * onViewCreated binds the MapView, adds the location marker, runs initMapData and then Base's
 * initData. While resumed, locationChanged is registered with the shared Location singleton, which
 * is then activated; onPause unregisters it. The other lifecycle calls are passed on to the
 * MapView.
 */
package com.sybero.client.user.fragment;

import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sybero.client.user.R;
import com.sybero.client.user.common.Location;
import com.sybero.client.user.interfac.LocationChanged;

/**
 * 持有地图的 fragment，界面可见时接收定位结果并交给当前的 widget
 */
public abstract class BaseMap extends Base {

	private MapView mapView;
	private AMap aMap;
	/**
	 * 当前位置，定位之前没有坐标
	 */
	private Marker marker;
	/**
	 * 已交给 widget 的定位，避免重新可见时同一个定位再交一次
	 */
	private AMapLocation lastLocation;

	abstract int resMapView(); // 返回地图 MapView 的 id
	abstract void initMapData(); // 地图就绪后初始化
	abstract com.sybero.client.user.widget.BaseMap curWidget(); // 当前接收定位的 widget

	private LocationChanged locationChanged = new LocationChanged() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// This is a reference comparison. The same fix object delivered again after a resume
			// is skipped, but a new object with equal coordinates is still forwarded.
			if (aMapLocation == lastLocation) {
				return;
			}
			lastLocation = aMapLocation;
			com.sybero.client.user.widget.BaseMap widget = curWidget();
			// curWidget may return null, and a fix then only updates lastLocation.
			if (widget != null) {
				widget.onLocationChanged(aMapLocation);
			}
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mapView = (MapView) findViewById(resMapView());
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
				.fromResource(R.drawable.location)));
		initMapData();
		// initData 把已有的定位直接交给 widget
		lastLocation = Location.instance().getaMapLocation();
		// initData runs here, after aMap, marker and lastLocation are already set.
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		Location.instance().setLocationChanged(locationChanged);
		Location.instance().activate();
	}

	@Override
	public void onPause() {
		// The listener is cleared before the map pauses, so no fix reaches a widget while the
		// fragment is paused; Location itself stays active.
		Location.instance().setLocationChanged(null);
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	public AMap getaMap() {
		return aMap;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
