/*
 * Stand-in for the mobile-ads SDK's native ad options: they carry nothing.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.m;

public class c_2 {
    public static class a_2 {
        public a_2 a(m videoOptions) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
