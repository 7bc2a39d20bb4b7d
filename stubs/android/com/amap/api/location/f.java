// Stand-in for the AMap location SDK: d's GPS listener c (the caller's time and distance limits); it hands each fix on as e does.
package com.amap.api.location;

class f extends e {
  f(d owner) {
    super(owner);
  }
}
