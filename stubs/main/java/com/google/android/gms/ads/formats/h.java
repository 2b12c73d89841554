/*
 * Stand-in for the mobile-ads SDK's custom-template native ad: no network; each text asset reads as its
 * name, images are plain colours, no video; c(asset) reports the click to the click listener.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.android.gms.ads.l;

public class h {
    private final Context context;
    private final a_2 clickListener;

    public h(Context context, a_2 clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /** Text asset. */
    public String d(String asset) {
        return asset;
    }

    public b getImage(String asset) {
        return new b(new ColorDrawable(Color.LTGRAY));
    }

    public l getVideoController() {
        return new l();
    }

    /** Video view (empty: no video). */
    public View R() {
        return new View(context);
    }

    /** Click on an asset. */
    public void c(String asset) {
        if (clickListener != null) clickListener.a(this, asset);
    }

    public interface b_2 {
        void a(h ad);
    }

    public interface a_2 {
        void a(h ad, String asset);
    }
}
