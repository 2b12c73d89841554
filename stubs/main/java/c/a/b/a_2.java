/*
 * Stand-in for the ad-consent SDK's consent form: no network; the user is in the EEA when the device
 * locale's country is one of the EEA's (the EU's 27, Iceland, Liechtenstein, Norway); the choice is kept
 * in this stand-in's own SharedPreferences file.
 */
package c.a.b;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class a_2 {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO");
    private static final String PERSONALIZED = "personalized";
    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ads_consent_standin", Context.MODE_PRIVATE);
    }

    private static boolean inEea() {
        return EEA.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
    }

    /** Tells the listener, on the main thread, whether the user is in the EEA. */
    public void b(final h listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(inEea()));
    }

    public void a(h listener) {
        b(listener);
    }

    /** Shows the form (null: nothing), keeps the choice and reports status 1 (personalized) or 0. */
    public void a(final j listener) {
        if (listener == null) return;
        new AlertDialog.Builder(context)
                .setMessage("Ads: personalized or non-personalized?")
                .setPositiveButton("Personalized", (d, w) -> choose(listener, true))
                .setNegativeButton("Non-personalized", (d, w) -> choose(listener, false))
                .setCancelable(false)
                .show();
    }

    private void choose(j listener, boolean personalized) {
        prefs(context).edit().putBoolean(PERSONALIZED, personalized).commit();
        listener.a(inEea(), personalized ? 1 : 0);
    }

    /** Whether the kept choice is personalized. */
    public static boolean b(Context context) {
        return prefs(context).getBoolean(PERSONALIZED, false);
    }

    /** Whether a choice is kept. */
    public static boolean c(Context context) {
        return prefs(context).contains(PERSONALIZED);
    }

    public static class g {
        private final Context context;

        public g(Context context) {
            this.context = context;
        }

        /** Tag. */
        public void a(String tag) {
        }

        /** Privacy-policy address. */
        public void b(String url) {
        }

        /** Publisher id. */
        public void c(String publisherId) {
        }

        public a_2 a() {
            return new a_2(context);
        }
    }

    public interface h {
        void a(boolean inEea);
    }

    public interface j {
        void a(boolean inEea, int status);
    }
}
