/*
 * toList seeds the preferences (consent done, EEA flag, three open levels, levelcount 2), launches
 * the game, waits for the menu, taps into the level list and waits for the buttons to slide in.
 * The tests then tap fixed screen pixels through GameHost. They inspect the stage by reflection
 * and find actors by name: levels by their number, windows and buttons by names such as
 * "windowsSettings". Each tap position follows the layout in the class comment, so moving a widget
 * means updating the pixels here.
 */
package it.evnerel.crazybullets;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import app.screens.LevelScreen;
import app.screens.LevelSelectScreen;
import app.screens.MenuScreen;
import app.ui.GameState;
import app.widgets.LevelButton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import it.evnerel.crazybullets.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The level list (positions in screen px of 1280x720; level n of page 1 at 360+140*col, 195+140*row). */
@RunWith(RobolectricTestRunner.class)
public class LevelListTest {
    private GameHost<MainActivity> host;
    private SharedPreferences prefs;

    @Test
    public void openLevelsAreNumberedAndOpenOnTap() {
        toList(true);
        Group pages = (Group) ((ScrollPane) ReflectionHelpers.getField(host.screen(), "levelScroll")).getActor();
        // 10 pages holding 150 buttons named 1 to 150 in order, which is 15 per page.
        assertEquals(10, pages.getChildren().size);
        int n = 0;
        for (Actor page : pages.getChildren()) {
            for (Actor button : ((Group) page).getChildren()) assertEquals(Integer.toString(++n), button.getName());
        }
        assertEquals(150, n);
        assertEquals("1", level(1).getText().toString());
        assertEquals("3", level(3).getText().toString());
        assertEquals(Color.BLACK, level(1).getLabel().getColor());
        assertEquals(Color.WHITE, level(2).getLabel().getColor());
        // With openlevel 3, level 4 is locked: disabled, with empty text.
        assertTrue(level(4).isDisabled() && level(4).getText().length() == 0);

        // Column (780 − 360) / 140 = 3 of row 0 is level 4; a locked level keeps the list on
        // screen and leaves levelcount at 2.
        host.tap(780, 195); // level 4, locked
        host.run(0.5);
        assertTrue(host.screen() instanceof LevelSelectScreen);
        assertEquals(2, prefs.getInt("levelcount", 0));

        // Column (640 − 360) / 140 = 2 is level 3; opening it stores levelcount 3 and a scroll of
        // 0 for the first page.
        host.tap(640, 195); // level 3
        assertTrue(host.until(() -> host.screen() instanceof LevelScreen, 1));
        assertEquals(3, prefs.getInt("levelcount", 0));
        assertEquals(0f, prefs.getFloat("scroll", -1f), 0f);
    }

    @Test
    public void settingsAndInfoWindows() {
        toList(true);
        Actor settings = stage().getRoot().findActor("windowsSettings"), info = stage().getRoot().findActor("windowsInf");
        host.tap(1136, 35);
        assertTrue(settings.isVisible());
        // The music and sound checkboxes in the settings window; each tap stores false, and the
        // default of true makes a missing key fail.
        host.tap(533, 300);
        assertFalse(prefs.getBoolean("musicenabled", true));
        host.tap(747, 300);
        assertFalse(prefs.getBoolean("soundenabled", true));
        // This button opens ConsentActivity over the game; host.back then closes it before OK is
        // tapped.
        host.tap(640, 450); // EU-GDPR
        assertEquals(1, host.started.size());
        assertEquals(ConsentActivity.class.getName(), host.started.get(0).getComponent().getClassName());
        host.back(); // closes the consent screen in front
        host.tap(640, 518); // OK
        assertFalse(settings.isVisible());

        host.tap(1244, 35);
        assertTrue(info.isVisible());
        boolean credits = false;
        // The info window must hold a Label whose text is exactly "Credits".
        for (Actor a : ((Group) info).getChildren()) credits |= a instanceof Label && ((Label) a).getText().toString().equals("Credits");
        assertTrue(credits);
        host.tap(640, 522); // OK
        assertFalse(info.isVisible());
    }

    @Test
    public void gdprHiddenOutsideEea() {
        toList(false);
        // Outside the EEA these buttons are never added, and tapping their place does not open the
        // settings window.
        assertNull(stage().getRoot().findActor("buttonSettings"));
        assertNull(stage().getRoot().findActor("buttonEUA"));
        host.tap(1136, 35);
        assertFalse(stage().getRoot().findActor("windowsSettings").isVisible());
    }

    @Test
    public void exitOrBackShowHourglassThenMenuAndBannerOnListOnly() {
        toList(true);
        assertEquals(View.VISIBLE, banner());
        host.tap(53, 53); // exit
        // Exit first switches the list into the Loading state and only then moves to the menu.
        assertEquals(GameState.Loading, ReflectionHelpers.getField(host.screen(), "state"));
        assertTrue(host.until(() -> host.screen() instanceof MenuScreen, 1));
        // The banner is shown on the list and hidden on the menu.
        assertEquals(View.GONE, banner());

        host.tap(640, 530);
        assertTrue(host.until(() -> host.screen() instanceof LevelSelectScreen, 1));
        assertEquals(View.VISIBLE, banner());
        // back returns true, meaning the list handled the key itself.
        assertTrue(host.back());
        assertTrue(host.until(() -> host.screen() instanceof MenuScreen, 1));
        assertEquals(View.GONE, banner());
    }

    private void toList(boolean euarea) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("zombieshootingxx", 0);
        prefs.edit().putBoolean("consentinit", true).putBoolean("euarea", euarea)
                .putInt("openlevel", 3).putInt("levelcount", 2).commit();
        host = GameHost.start(MainActivity.class);
        // Up to 8 of run time for the splash to give way to the menu.
        assertTrue(host.until(() -> host.screen() instanceof MenuScreen, 8));
        host.tap(640, 530);
        assertTrue(host.until(() -> host.screen() instanceof LevelSelectScreen, 1));
        // The buttons are given time to finish sliding in, since the taps use their final pixel
        // positions.
        host.run(2.2); // buttons slide in
    }

    private Stage stage() {
        // The screen's private "stage" field is read by reflection, so renaming it breaks these
        // tests.
        return ReflectionHelpers.getField(host.screen(), "stage");
    }

    private LevelButton level(int n) {
        return stage().getRoot().findActor(Integer.toString(n));
    }

    private int banner() {
        // The banner's visibility is taken from the first child of bannerLayout.
        return ((ViewGroup) host.activity.findViewById(R.id.bannerLayout)).getChildAt(0).getVisibility();
    }
}
