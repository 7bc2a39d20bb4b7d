// Stand-in for the AMap location SDK's AMapLocException: the error a failed fix carries.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
  public AMapLocException(String message) {
    super(message);
  }
}
