/*
 * Stand-in for the mobile-ads SDK's entry point: no network; initialising does nothing, and
 * getRewardedVideoAdInstance gives the app's one rewarded-video object, whose loads always succeed (on the
 * main thread).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static Rewarded rewarded;

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Context app = context.getApplicationContext();
        if (rewarded == null || rewarded.app != app) rewarded = new Rewarded(app);
        return rewarded;
    }

    /**
     * loadAd loads and then calls onRewardedVideoAdLoaded(); show() uses the loaded video up, then calls
     * onRewardedVideoCompleted() and onRewardedVideoAdClosed().
     */
    private static final class Rewarded implements RewardedVideoAd {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Context app;
        private RewardedVideoAdListener listener;
        private boolean loaded;

        Rewarded(Context app) {
            this.app = app;
        }

        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        public void loadAd(String unitId, AdRequest request) {
            main.post(() -> {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            });
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void show() {
            if (!loaded) return;
            loaded = false;
            main.post(() -> {
                if (listener == null) return;
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoAdClosed();
            });
        }
    }
}
