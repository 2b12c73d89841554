/*
 * Stand-in for the mobile-ads SDK's banner view: no network; a(d) loads, on the main thread, a plain
 * placeholder banner ("Ad") of the set size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private e size;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(e size) {
        this.size = size;
    }

    public void setAdUnitId(String unitId) {
    }

    /** Loads: the placeholder banner replaces what was shown. */
    public void a(d request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView banner = new TextView(getContext());
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.DKGRAY);
            removeAllViews();
            addView(banner, new LayoutParams(size.b(getContext()), size.a(getContext()), Gravity.CENTER));
        });
    }

    /** Pause. */
    public void b() {
    }

    /** Resume. */
    public void c() {
    }

    /** Destroy. */
    public void a() {
        removeAllViews();
    }
}
