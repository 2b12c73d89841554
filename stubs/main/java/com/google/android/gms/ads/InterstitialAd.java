/*
 * Stand-in for the mobile-ads SDK's interstitial: no network; loadAd loads (on the main thread), show()
 * shows a plain dialog with a close button and uses the ad up; closing it calls the listener's onAdClosed().
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = true;
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        final Dialog dialog = new Dialog(context);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setTitle("Ad");
        dialog.setContentView(close);
        dialog.setOnDismissListener(di -> {
            if (listener != null) listener.onAdClosed();
        });
        dialog.show();
    }
}
