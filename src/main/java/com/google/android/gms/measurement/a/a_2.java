/*
 * Wraps an mc instance and forwards every call to it unchanged, returning its results; the static
 * factories get the wrapper through mc.a(...).f(). Several method names do not match the forwarded
 * method: for example c() calls g() and d() calls c(), so check the target before changing a call.
 */
package com.google.android.gms.measurement.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import b.a.b.a.c.c.mc;

import java.util.List;
import java.util.Map;

public class a_2 {
    private final mc a;

    public a_2(mc impl) {
        this.a = impl;
    }

    public static a_2 a(Context context) {
        return mc.a(context).f();
    }

    /**
     * Works like the one-argument factory but also passes the three strings and the bundle through
     * to mc.
     */
    public static a_2 a(Context context, String str, String str2, String str3, Bundle bundle) {
        return mc.a(context, str, str2, str3, bundle).f();
    }

    public long a() {
        return this.a.a();
    }

    public List<Bundle> a(String str, String str2) {
        return this.a.a(str, str2);
    }

    public Map<String, Object> a(String str, String str2, boolean flag) {
        return this.a.a(str, str2, flag);
    }

    public void a(Activity activity, String str, String str2) {
        this.a.a(activity, str, str2);
    }

    /**
     * Forwards with false, while b(Bundle) forwards the same bundle with true and returns the
     * result.
     */
    public void a(Bundle bundle) {
        this.a.a(bundle, false);
    }

    public void a(String str) {
        this.a.a(str);
    }

    public void a(String str, String str2, Bundle bundle) {
        this.a.a(str, str2, bundle);
    }

    public void a(String str, String str2, Object obj) {
        this.a.a(str, str2, obj);
    }

    public Bundle b(Bundle bundle) {
        return this.a.a(bundle, true);
    }

    public String b() {
        return this.a.b();
    }

    public void b(String str) {
        this.a.b(str);
    }

    public void b(String str, String str2, Bundle bundle) {
        this.a.b(str, str2, bundle);
    }

    public int c(String str) {
        return this.a.c(str);
    }

    /**
     * Calls g(), not c(), on the wrapped object.
     */
    public String c() {
        return this.a.g();
    }

    public void c(Bundle bundle) {
        this.a.a(bundle);
    }

    public String d() {
        return this.a.c();
    }

    public String e() {
        return this.a.d();
    }

    public String f() {
        return this.a.e();
    }
}
