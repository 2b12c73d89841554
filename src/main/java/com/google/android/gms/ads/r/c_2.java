package com.google.android.gms.ads.r;

/**
 * The listener type is d in this package, not the ads request class d used in a(String, ...).
 */
public interface c_2 {
  void a(d listener);

  void a(String str, com.google.android.gms.ads.d request);

  boolean r();

  void show();
}
