/*
 * Stand-in for the mobile-ads SDK's native ad loader: no network; loadAd gives each registered listener
 * one stand-in ad on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Hands each registered listener one fresh ad on the main thread. The real loader fetches over the
 * network, returns a single ad of one requested format, and reports failures to the AdListener.
 * This stub never fails and drops that listener.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (builder.unified != null) builder.unified.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
            if (builder.custom != null) builder.custom.onCustomTemplateAdLoaded(new NativeCustomTemplateAd(builder.context, builder.click));
        });
    }

    public static class Builder {
        private final Context context;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unified;
        private NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener custom;
        private NativeCustomTemplateAd.OnCustomClickListener click;

        public Builder(Context context, String unitId) {
            this.context = context;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unified = listener;
            return this;
        }

        public Builder forCustomTemplateAd(String templateId, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener listener,
                NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            custom = listener;
            click = clickListener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
