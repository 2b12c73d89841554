/*
 * Stand-in for the mobile-ads SDK's internal banner state (compile-only: what search.SearchAdView calls of it).
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public interface b82 {
    AdListener b();

    AdSize c();

    String e();

    void a(AdListener listener);

    void a(AdSize[] sizes);

    void a(String unitId);
}
