/*
 * Stand-in for the mobile-ads SDK's video options: they carry nothing (the stand-in's ads have no video).
 */
package com.google.android.gms.ads;

public class m {
    public static class a_2 {
        public a_2 a(boolean startMuted) {
            return this;
        }

        public m a() {
            return new m();
        }
    }
}
