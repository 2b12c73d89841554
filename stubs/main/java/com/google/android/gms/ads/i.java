/*
 * Stand-in for the mobile-ads SDK's entry point: no network; initialising does nothing, and a(Context)
 * gives the app's one rewarded-video object, whose loads always succeed (on the main thread).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i {
    private static Rewarded rewarded;

    public static void a(Context context, String appId) {
    }

    public static com.google.android.gms.ads.r.c_2 a(Context context) {
        Context app = context.getApplicationContext();
        if (rewarded == null || rewarded.app != app) rewarded = new Rewarded(app);
        return rewarded;
    }

    /** a(String, d) loads and then calls e0(); show() uses the loaded video up, then calls w() (reward) and T() (closed). */
    private static final class Rewarded implements com.google.android.gms.ads.r.c_2 {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Context app;
        private com.google.android.gms.ads.r.d listener;
        private boolean loaded;

        Rewarded(Context app) {
            this.app = app;
        }

        public void a(com.google.android.gms.ads.r.d listener) {
            this.listener = listener;
        }

        public void a(String unitId, d request) {
            main.post(() -> {
                loaded = true;
                if (listener != null) listener.e0();
            });
        }

        public boolean r() {
            return loaded;
        }

        public void show() {
            if (!loaded) return;
            loaded = false;
            main.post(() -> {
                if (listener == null) return;
                listener.w();
                listener.T();
            });
        }
    }
}
