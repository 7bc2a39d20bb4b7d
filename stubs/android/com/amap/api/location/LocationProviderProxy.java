// Stand-in for the AMap location SDK's LocationProviderProxy: the names of its location sources.
package com.amap.api.location;

public class LocationProviderProxy {
  public static final String AMapNetwork = "lbs";
}
