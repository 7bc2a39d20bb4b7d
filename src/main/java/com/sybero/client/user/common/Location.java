/*
 * Keeps one shared location state: a lazily created singleton wraps an AMap location manager,
 * caches the latest fix and passes each accepted fix to a single LocationChanged callback.
 * activate either hands over the cached fix at once or starts a network location request. The
 * listener ignores fixes that are close to the cached one. deactivate stops updates, frees the
 * manager and clears both the fix and the callback, so setLocationChanged must be called again
 * before the next activate.
 */
package com.sybero.client.user.common;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.sybero.client.user.Application;
import com.sybero.client.user.interfac.LocationChanged;

public class Location {

	private static Location ins = null;
	
	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static Location instance() {
		if(ins == null) {
			ins = new Location();
			
		}
		return ins;
	}
	
	private LocationManagerProxy mAMapLocationManager = null;
	private AMapLocation aMapLocation = null;
	private LocationChanged locationChanged = null;
	
	private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			if(Location.this.aMapLocation != null) {
				// A fix under 10 metres from the cached one is dropped and the callback is not
				// called. For example, a fix 8 m away is ignored, and one 12 m away replaces the
				// cache and is forwarded.
				if(aMapLocation.distanceTo(Location.this.aMapLocation) < 10) {
					return;
				}
			}
			Location.this.aMapLocation = aMapLocation;
			
			if(locationChanged != null) {
				locationChanged.onLocationChanged(aMapLocation);
				
			}
		}

		@Override
		public void onLocationChanged(android.location.Location location) {
			
		}
		
		

	};
	
	public boolean isReady() {
		return aMapLocation != null;
	}
	
	/**
	 * Clears only the cached fix. If the manager still exists, a later activate finds it non-null
	 * and starts no new request.
	 */
	public void reset() {
		aMapLocation = null;
	}
	
	public void activate() {

		// With a cached fix, the callback gets it at once and no request is made.
		if(isReady()) {
			if(locationChanged != null) {
				locationChanged.onLocationChanged(aMapLocation);
			}
		} else {
			
			// The manager is created only once. While it exists and no fix has arrived yet,
			// further calls do nothing.
			if(mAMapLocationManager == null){
				// The request uses the network provider with a 10 metre minimum distance, and
				// results arrive in the listener above.
				mAMapLocationManager = LocationManagerProxy.getInstance(Application.getInstance().getApplicationContext());
			
				//此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
				//注意设置合适的定位时间的间隔，并且在合适时间调用removeUpdates()方法来取消定位请求
				//在定位结束后，在合适的生命周期调用destroy()方法     
				//其中如果间隔时间为-1，则定位只定一次
				
				mAMapLocationManager.requestLocationData(
						LocationProviderProxy.AMapNetwork, -1, 10, aMapLocationListener);
			}
		}
	}
	
	public void deactivate() {
		
		if(mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(aMapLocationListener);
			mAMapLocationManager.destroy();
		}
		
		// Fields are cleared even when no manager existed, so calling this twice does no harm.
		mAMapLocationManager = null;
		aMapLocation = null;
		locationChanged = null;
	}

	public LocationChanged getLocationChanged() {
		return locationChanged;
	}

	public void setLocationChanged(LocationChanged locationChanged) {
		this.locationChanged = locationChanged;
	}

	public AMapLocation getaMapLocation() {
		return aMapLocation;
	}

	public void setaMapLocation(AMapLocation aMapLocation) {
		this.aMapLocation = aMapLocation;
	}

}
