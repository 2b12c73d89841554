/*
 * Stand-in for the mobile-ads SDK's unified native ad: no network; plain placeholder words and images, no video.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

/**
 * Every getter returns a fixed placeholder here, unlike the SDK, where values come from the loaded
 * ad; destroy releases nothing.
 */
public class UnifiedNativeAd {
    public void destroy() {
    }

    public String getAdvertiser() {
        return "Advertiser";
    }

    public String getBody() {
        return "Ad body";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getHeadline() {
        return "Ad headline";
    }

    public String getPrice() {
        return "Free";
    }

    public String getStore() {
        return "Store";
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image(new ColorDrawable(Color.GRAY));
    }

    public MediaContent getMediaContent() {
        return new MediaContent(new ColorDrawable(Color.LTGRAY));
    }

    public Double getStarRating() {
        return 4.5;
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
