/*
 * Stand-in for the mobile-ads SDK's video controller: the stand-in's ads have no video.
 */
package com.google.android.gms.ads;

public class l {
    /** Whether there is video. */
    public boolean a() {
        return false;
    }

    public void a(a_2 callbacks) {
    }

    public abstract static class a_2 {
        public void a() {
        }
    }
}
