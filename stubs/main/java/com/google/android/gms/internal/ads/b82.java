/*
 * Stand-in for the mobile-ads SDK's internal banner state (compile-only: what s.b_2 calls of it).
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.e;

public interface b82 {
    b_2 b();

    e c();

    String e();

    void a(b_2 listener);

    void a(e[] sizes);

    void a(String unitId);
}
