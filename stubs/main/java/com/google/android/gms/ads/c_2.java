/*
 * Stand-in for the mobile-ads SDK's native ad loader: no network; a(n.d) gives each registered listener
 * one stand-in ad on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.h;
import com.google.android.gms.ads.formats.j;

public class c_2 {
    private final a_2 b;

    private c_2(a_2 builder) {
        this.b = builder;
    }

    public void a(com.google.android.gms.ads.n.d request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (b.unified != null) b.unified.a(new j());
            if (b.custom != null) b.custom.a(new h(b.context, b.click));
        });
    }

    public static class a_2 {
        private final Context context;
        private j.b_2 unified;
        private h.b_2 custom;
        private h.a_2 click;

        public a_2(Context context, String unitId) {
            this.context = context;
        }

        public a_2 a(j.b_2 listener) {
            unified = listener;
            return this;
        }

        public a_2 a(String templateId, h.b_2 listener, h.a_2 clickListener) {
            custom = listener;
            click = clickListener;
            return this;
        }

        public a_2 a(com.google.android.gms.ads.formats.c_2 options) {
            return this;
        }

        public a_2 a(b_2 listener) {
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
