package com.google.android.gms.ads.r;

/**
 * Item passed to d.a(b_2): an int from E() and a type string.
 */
public interface b_2 {
    int E();

    String getType();
}
