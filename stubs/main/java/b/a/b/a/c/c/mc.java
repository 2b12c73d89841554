/*
 * Stand-in for the analytics SDK's measurement client (compile-only: what measurement.a.a_2 calls of it);
 * it records nothing and sends nothing.
 */
package b.a.b.a.c.c;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.a.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each factory returns a fresh instance; the other calls return zero, null or an empty list or
 * map, and every void call ignores its arguments.
 */
public class mc {
    public static mc a(Context context) { return new mc(); }
    public static mc a(Context context, String s, String s2, String s3, Bundle bundle) { return new mc(); }
    public a_2 f() { return new a_2(this); }
    public long a() { return 0; }
    public List<Bundle> a(String s, String s2) { return new ArrayList<Bundle>(); }
    public Map<String, Object> a(String s, String s2, boolean flag) { return new HashMap<String, Object>(); }
    public void a(Activity activity, String s, String s2) { }
    public Bundle a(Bundle bundle, boolean flag) { return null; }
    public void a(Bundle bundle) { }
    public void a(String s) { }
    public void a(String s, String s2, Bundle bundle) { }
    public void a(String s, String s2, Object o) { }
    public String b() { return null; }
    public void b(String s) { }
    public void b(String s, String s2, Bundle bundle) { }
    public int c(String s) { return 0; }
    public String c() { return null; }
    public String d() { return null; }
    public String e() { return null; }
    public String g() { return null; }
}
