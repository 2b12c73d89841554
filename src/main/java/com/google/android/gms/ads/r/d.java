package com.google.android.gms.ads.r;

/**
 * Implementers must define all eight callbacks; none has a default body.
 */
public interface d {
  void T();

  void W();

  void X();

  void a(b_2 item);

  void b(int i);

  void e0();

  void v();

  void w();
}
