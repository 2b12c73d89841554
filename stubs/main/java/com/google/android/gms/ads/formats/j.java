/*
 * Stand-in for the mobile-ads SDK's unified native ad: no network; plain placeholder words and images, no video.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.l;

public class j {
    /** Destroy. */
    public void a() {
    }

    public String b() {
        return "Advertiser";
    }

    public String c() {
        return "Ad body";
    }

    public String d() {
        return "Open";
    }

    public String e() {
        return "Ad headline";
    }

    public String i() {
        return "Free";
    }

    public String k() {
        return "Store";
    }

    /** Icon. */
    public b f() {
        return new b(new ColorDrawable(Color.GRAY));
    }

    /** Media content (an image). */
    public b h() {
        return new b(new ColorDrawable(Color.LTGRAY));
    }

    /** Star rating. */
    public Double j() {
        return 4.5;
    }

    public l l() {
        return new l();
    }

    public interface b_2 {
        void a(j ad);
    }
}
