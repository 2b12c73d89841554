/*
 * Drives the main menu of a fresh MainActivity through GameHost. Before each test, consent is
 * stored in preferences, the host waits for MenuScreen and then lets the slide-ins finish. Each
 * test taps screen pixels and checks what follows: the loading state before the level list, the
 * music and sound flags in preferences, the exit dialog's two buttons, and the intents started by
 * the social and video buttons.
 */
package it.evnerel.crazybullets;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.WindowManager;

import app.audio.SoundManager;
import app.screens.LevelSelectScreen;
import app.screens.MenuScreen;
import app.ui.GameState;
import com.badlogic.gdx.audio.Music;
import core.app.dialogs.SizedDialog;
import it.evnerel.crazybullets.host.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main menu (positions in screen px of 1280x720, after the 2 s slide-ins). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private GameHost<MainActivity> host;
    private SharedPreferences prefs;

    @Before
    public void toMenu() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("zombieshootingxx", 0);
        prefs.edit().putBoolean("consentinit", true).commit(); // no consent dialog in the way
        host = GameHost.start(MainActivity.class);
        // until runs frames for up to 8 s of game time and returns false, failing the assertion,
        // if MenuScreen never appears.
        assertTrue(host.until(() -> host.screen() instanceof MenuScreen, 8));
        host.run(2.2); // exit button and social bar slide in
    }

    @Test
    public void playShowsHourglassThenLevelList() {
        host.tap(640, 530);
        // A tap lasts four frames, about 64 ms, so the menu is still showing here in its Loading
        // state; the level list must follow within one more second.
        assertTrue(host.screen() instanceof MenuScreen);
        assertEquals(GameState.Loading, ReflectionHelpers.getField(host.screen(), "state"));
        assertTrue(host.until(() -> host.screen() instanceof LevelSelectScreen, 1));
    }

    @Test
    public void musicAndSoundCheckboxesApplyAndStore() {
        Music music = ReflectionHelpers.getStaticField(SoundManager.class, "music");
        assertTrue(music.isPlaying());
        // Each tap at 1246,35 toggles music. The getBoolean defaults are the opposite of the
        // expected value, so a key that was never written fails the assertion.
        host.tap(1246, 35);
        assertFalse(music.isPlaying());
        assertFalse(prefs.getBoolean("musicenabled", true));
        host.tap(1246, 35);
        assertTrue(music.isPlaying());
        assertTrue(prefs.getBoolean("musicenabled", false));
        host.tap(1246, 90);
        assertFalse(prefs.getBoolean("soundenabled", true));
    }

    @Test
    public void exitDialogStaysOrLeaves() {
        host.tap(30, 30);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SizedDialog && dialog.isShowing());
        WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
        assertEquals(640, size.width); // half of 1280x720
        assertEquals(360, size.height);
        dialog.findViewById(R.id.sized_dialog_stay).performClick();
        // frame idles the main looper, so work posted by the click runs before isShowing is
        // checked.
        host.frame();
        assertFalse(dialog.isShowing());
        assertFalse(host.activity.isFinishing());

        host.tap(30, 30);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sized_dialog_leave).performClick();
        host.frame();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void socialButtonsStartTheirIntents() {
        // The four social buttons sit 144 px apart on the bottom row at y 684, from 776 to 1208.
        Intent store = started(776, 684), share = started(920, 684);
        Intent studio = started(1064, 684), others = started(1208, 684);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share button starts a chooser, and the ACTION_SEND it wraps is read from
        // EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/"));
        assertEquals("https://www.facebook.com/ExampleStudio", studio.getDataString());
        assertTrue(others.getDataString().startsWith("https://play.google.com/store/search?q=pub:"));
    }

    @Test
    public void videoImageOpensDemo() {
        Intent video = started(120, 480);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("vnd.youtube:g49FSiqNnMY", video.getDataString());
    }

    /** Taps x,y; exactly one activity must start. */
    private Intent started(float x, float y) {
        // GameHost appends each frame's new intents after the earlier ones, so with exactly one
        // added, index before is the intent this tap started.
        int before = host.started.size();
        host.tap(x, y);
        assertEquals(before + 1, host.started.size());
        return host.started.get(before);
    }
}
