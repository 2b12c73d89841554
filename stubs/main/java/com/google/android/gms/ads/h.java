/*
 * Stand-in for the mobile-ads SDK's interstitial: no network; a(d) loads (on the main thread), d() shows
 * a plain dialog with a close button and uses the ad up; closing it calls the listener's a().
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

public class h {
    private final Context context;
    private b_2 listener;
    private boolean loading;
    private boolean loaded;

    public h(Context context) {
        this.context = context;
    }

    public void a(String unitId) {
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(d request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = true;
        });
    }

    /** Loaded. */
    public boolean b() {
        return loaded;
    }

    /** Loading. */
    public boolean c() {
        return loading;
    }

    /** Shows the loaded ad. */
    public void d() {
        if (!loaded) return;
        loaded = false;
        final Dialog dialog = new Dialog(context);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setTitle("Ad");
        dialog.setContentView(close);
        dialog.setOnDismissListener(di -> {
            if (listener != null) listener.a();
        });
        dialog.show();
    }
}
