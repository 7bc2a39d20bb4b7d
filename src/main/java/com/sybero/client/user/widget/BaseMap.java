/*
 * Map widget base that gets the map and marker from its owning fragment, which must be the map
 * fragment type.
 */
package com.sybero.client.user.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.sybero.client.user.interfac.LocationChanged;

public abstract class BaseMap extends Base implements LocationChanged {
	public BaseMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 从 owner 获取 Marker
	 * owner 被强制转型为地图 fragment
	 */
	public Marker getMarker(){
		// A ClassCastException is thrown if setOwner() was given another Fragment type, and a
		// NullPointerException if no owner was set.
		com.sybero.client.user.fragment.BaseMap bm = (com.sybero.client.user.fragment.BaseMap) getOwner();
		return bm.getMarker();
	}
	
	public AMap getMap(){
		com.sybero.client.user.fragment.BaseMap bm = (com.sybero.client.user.fragment.BaseMap) getOwner();
		return bm.getaMap();
	}
}
