/*
 * Stand-in for the mobile-ads SDK's ad listener: every callback has an empty body.
 */
package com.google.android.gms.ads;

public abstract class b_2 {
    /** Closed. */
    public void a() {
    }

    /** Failed to load, with an error code. */
    public void a(int errorCode) {
    }

    public void d() {
    }

    public void e() {
    }
}
