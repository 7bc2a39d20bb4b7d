/*
 * Callback through which a widget receives a new AMap location fix.
 */
package com.sybero.client.user.interfac;

import com.amap.api.location.AMapLocation;

public interface LocationChanged {
	void onLocationChanged(AMapLocation aMapLocation);
}
