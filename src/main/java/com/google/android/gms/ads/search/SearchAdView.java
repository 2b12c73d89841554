/*
 * Hosts an ad view that hands its listener, size and ad unit id to the held b82 object and reads
 * them back from it. Layout centers child 0 inside the view. Measuring uses child 0's measured
 * size when that child is present and not GONE; otherwise it uses the pixel size of the configured
 * AdSize, or 0 by 0 when that size cannot be read. The parent's measure specs then clamp the
 * result.
 */
package com.google.android.gms.ads.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.b82;
import com.google.android.gms.internal.ads.jl;

public final class SearchAdView extends ViewGroup {
    /**
     * Every getter and setter of this view forwards to this object.
     */
    private b82 b;

    protected SearchAdView() {
        super(null);
    }

    public final AdListener getAdListener() {
        return b.b();
    }

    public final AdSize getAdSize() {
        return b.c();
    }

    public final String getAdUnitId() {
        return b.e();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only child 0 is placed; a GONE child is skipped.
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Center the child inside this view
            int childLeft = ((right - left) - measuredWidth) / 2;
            // Offsets are relative to this view: with a height of 100 and a child height of 60,
            // childTop is 20; a child larger than the view gets a negative offset and overflows
            // equally on both sides.
            int childTop = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        View childAt = getChildAt(0);
        if (childAt == null || childAt.getVisibility() == View.GONE) {
            // A NullPointerException while reading the ad size is logged and treated as no size,
            // giving a 0 by 0 measurement instead of a crash.
            AdSize adSize = null;
            try {
                adSize = getAdSize();
            } catch (NullPointerException exception) {
                jl.b("Unable to retrieve ad size.", exception);
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            } else {
                height = 0;
                width = 0;
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        }
        // resolveSize applies the parent's spec: a desired width of 320 becomes 300 under AT_MOST
        // 300, becomes 400 under EXACTLY 400, and stays 320 under UNSPECIFIED.
        setMeasuredDimension(View.resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec), View.resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    public final void setAdListener(AdListener listener) {
        this.b.a(listener);
    }

    public final void setAdSize(AdSize adSize) {
        // The single size is wrapped in a one-element array before being forwarded.
        this.b.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.b.a(adUnitId);
    }
}
