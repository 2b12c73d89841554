/*
 * Stand-in for the ad-consent library: no network; the user is in the EEA when the device locale's country
 * is one of the EEA's (the EU's 27, Iceland, Liechtenstein, Norway); the choice is kept in this stand-in's
 * own SharedPreferences file.
 */
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentSDK {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO");
    private static final String PERSONALIZED = "personalized";
    private final Context context;

    private ConsentSDK(Context context) {
        this.context = context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ads_consent_standin", Context.MODE_PRIVATE);
    }

    private static boolean inEea() {
        return EEA.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
    }

    /** Tells the callback, on the main thread, whether the user is in the EEA. */
    public void isRequestLocationIsEeaOrUnknown(final LocationIsEeaOrUnknownCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(inEea()));
    }

    /** The form is not shown here: the callback hears whether the user is in the EEA. */
    public void checkConsent(final ConsentCallback callback) {
        isRequestLocationIsEeaOrUnknown(callback::onResult);
    }

    /** Shows the form (null: nothing), keeps the choice and reports status 1 (personalized) or 0. */
    public void requestConsent(final ConsentStatusCallback callback) {
        if (callback == null) return;
        new AlertDialog.Builder(context)
                .setMessage("Ads: personalized or non-personalized?")
                .setPositiveButton("Personalized", (d, w) -> choose(callback, true))
                .setNegativeButton("Non-personalized", (d, w) -> choose(callback, false))
                .setCancelable(false)
                .show();
    }

    private void choose(ConsentStatusCallback callback, boolean personalized) {
        prefs(context).edit().putBoolean(PERSONALIZED, personalized).commit();
        callback.onResult(inEea(), personalized ? 1 : 0);
    }

    public static boolean isConsentPersonalized(Context context) {
        return prefs(context).getBoolean(PERSONALIZED, false);
    }

    /** In this stand-in, whether a choice is kept (the app asks for one only in the EEA). */
    public static boolean isUserLocationWithinEea(Context context) {
        return prefs(context).contains(PERSONALIZED);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context);
        }
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public interface LocationIsEeaOrUnknownCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public interface ConsentStatusCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown, int isConsentPersonalized);
    }
}
