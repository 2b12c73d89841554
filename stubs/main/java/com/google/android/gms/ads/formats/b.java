/*
 * Stand-in for the mobile-ads SDK's native ad image (also the stand-in's media content): a Drawable.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class b {
    private final Drawable drawable;

    public b(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable a() {
        return drawable;
    }
}
