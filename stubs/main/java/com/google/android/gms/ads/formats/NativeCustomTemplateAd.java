/*
 * Stand-in for the mobile-ads SDK's custom-template native ad: no network; each text asset reads as its
 * name, images are plain colours, no video; performClick(asset) reports the click to the click listener.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.android.gms.ads.VideoController;

public class NativeCustomTemplateAd {
    private final Context context;
    private final OnCustomClickListener clickListener;

    public NativeCustomTemplateAd(Context context, OnCustomClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public String getText(String asset) {
        return asset;
    }

    public NativeAd.Image getImage(String asset) {
        return new NativeAd.Image(new ColorDrawable(Color.LTGRAY));
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    /** Empty: no video. */
    public View getVideoMediaView() {
        return new View(context);
    }

    public void performClick(String asset) {
        if (clickListener != null) clickListener.onCustomClick(this, asset);
    }

    public interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    public interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String asset);
    }
}
