/*
 * Stand-in for the mobile-ads SDK's internal logger (compile-only: what search.SearchAdView calls of it).
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class jl {
    public static void b(String message, Throwable t) {
        Log.w("Ads", message, t);
    }
}
