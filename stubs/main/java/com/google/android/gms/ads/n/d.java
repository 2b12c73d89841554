/*
 * Stand-in for the mobile-ads SDK's native-ad request: no network; a request carries nothing.
 */
package com.google.android.gms.ads.n;

public class d {
    public static class a_2 {
        public d a() {
            return new d();
        }
    }
}
