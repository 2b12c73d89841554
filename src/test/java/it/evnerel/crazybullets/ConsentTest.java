/*
 * Each test launches MainActivity through GameHost in a chosen default locale, picks up the latest
 * AlertDialog through Robolectric's shadow, clicks its buttons, and then checks what was stored in
 * the "zombieshootingxx" preferences and which activities were started. A German locale is
 * expected to bring up the consent dialog, and a US English one is not. The last test drives
 * ConsentActivity on its own and reads its message text.
 */
package it.evnerel.crazybullets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import it.evnerel.crazybullets.host.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** The first-launch consent check (MainActivity) and the consent screen (ConsentActivity). */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * JUnit makes a fresh instance for each test, so this holds the default locale as it was
     * before that test.
     */
    private final Locale before = Locale.getDefault();
    private GameHost<MainActivity> host;

    /**
     * The default locale is shared by the whole process, so without this a later test would still
     * run in the locale set by launch.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    /**
     * This is the preferences file the app reads at launch; the tests both seed it and inspect it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zombieshootingxx", Context.MODE_PRIVATE);
    }

    /** Launches MainActivity in the given locale; returns the consent dialog if one shows. */
    private AlertDialog launch(String locale) {
        // Set before start, so the consent check at launch sees this locale.
        Locale.setDefault(Locale.forLanguageTag(locale));
        host = GameHost.start(MainActivity.class);
        host.frame();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that exists but is no longer showing counts as none, so callers can assertNull
        // for the no-dialog case.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void inEeaSetOpensConsentScreenAndStoresConsentinit() {
        AlertDialog d = launch("de-DE");
        assertNotNull(d);
        assertEquals(host.activity.getString(R.string.consent_dialog), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frame();
        assertFalse(d.isShowing());
        // The first started intent must name ConsentActivity.
        assertEquals(ConsentActivity.class.getName(), host.started.get(0).getComponent().getClassName());
        assertTrue(prefs().getBoolean("consentinit", false));
    }

    @Test
    public void inEeaExitClosesApp() {
        launch("de-DE").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.frame();
        assertTrue(host.activity.isFinishing());
        assertTrue(host.started.isEmpty());
        // contains is used instead of getBoolean, so even a stored false would fail; the Exit
        // choice must write nothing.
        assertFalse(prefs().contains("consentinit"));
    }

    @Test
    public void outsideEeaStoresEuareaFalseWithoutDialog() {
        assertNull(launch("en-US"));
        // The default passed here is true, so a missing key fails the check; the value has to be
        // stored as false.
        assertFalse(prefs().getBoolean("euarea", true));
    }

    @Test
    public void consentinitSkipsTheCheck() {
        // commit writes synchronously, so the flag is in place before launch reads it.
        prefs().edit().putBoolean("consentinit", true).commit();
        assertNull(launch("de-DE"));
    }

    @Test
    public void consentScreenShowsChoiceSettingsChangesItExitCloses() {
        ConsentActivity a = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        // Idling the main looper runs posted work, so the message is filled in before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = a.getString(R.string.user_within_eea_msg);
        TextView message = a.findViewById(R.id.message);
        assertEquals(prefix + "Non-Personalize", message.getText().toString());

        a.findViewById(R.id.consent_setting_btn).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The positive button picks the Personalized choice, and the message updates once the
        // looper is idled.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Personalized
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(prefix + "Personalized", message.getText().toString());

        a.findViewById(R.id.consent_exit_btn).performClick();
        assertTrue(a.isFinishing());

        // Reopened, the screen shows the kept choice.
        a = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The reopened screen builds its text from the stored choice, and the expected text is the
        // prefix plus "Personalize".
        assertEquals(prefix + "Personalize", ((TextView) a.findViewById(R.id.message)).getText().toString());
    }
}
