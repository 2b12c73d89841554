/*
 * Stand-in for the mobile-ads SDK's banner size: a width in dp with a banner's height of 50 dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class e {
    private final int widthDp;
    private final int heightDp;

    private e(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static e a(Context context, int widthDp) {
        return new e(widthDp, 50);
    }

    /** Width in pixels. */
    public int b(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    /** Height in pixels. */
    public int a(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
