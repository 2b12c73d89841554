package it.evnerel.crazybullets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import app.screens.LevelScreen;
import app.screens.LevelSelectScreen;
import app.screens.MenuScreen;
import com.google.android.gms.ads.InterstitialAd;
import game.entity.Cannon;
import it.evnerel.crazybullets.host.GameHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The gold bullet, the rewarded video and the interstitial, played from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    // Screen px (1280x720) of LevelScreen's own buttons and of the panels' right-hand button (Next, Repeat).
    private static final float FIRE_X = 1230, FIRE_Y = 360, GOLD_X = 960, VIDEO_X = 427, BOTTOM_Y = 688;
    private static final float PANEL_RIGHT_X = 1217, PANEL_LEFT_X = 63, PANEL_Y = 58;

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("zombieshootingxx", 0);
    private GameHost<MainActivity> host;

    /** Starts the game on first use and goes menu, Play; then, on the level list, taps the level at x of the first row. */
    private LevelScreen play(float levelX) {
        if (host == null) {
            host = GameHost.start(MainActivity.class);
            assertTrue(host.until(() -> host.screen() instanceof MenuScreen, 10));
            host.tap(640, 530);
        }
        assertTrue(host.until(() -> host.screen() instanceof LevelSelectScreen, 10));
        host.run(1);
        host.tap(levelX, 195);
        assertTrue(host.until(() -> host.screen() instanceof LevelScreen, 10));
        host.run(0.5);
        return (LevelScreen) host.screen();
    }

    /** Fires and waits for the shot to end; answers the x where it ended. */
    private float shoot() {
        host.tap(FIRE_X, FIRE_Y);
        Cannon cannon = ReflectionHelpers.getField(host.screen(), "launcher");
        assertTrue(host.until(() -> cannon.bullets.isEmpty(), 10));
        List<?> points = ReflectionHelpers.getField(host.screen(), "trailPoints");
        return points.isEmpty() ? Float.NaN : ReflectionHelpers.getField(points.get(points.size() - 1), "x");
    }

    @Test
    public void pointsOverLevelsEarnAGoldBulletThatPassesAWall() {
        prefs.edit().putInt("goldstarscount", 10000).commit();
        play(360);
        shoot(); // level 1 is won by one shot: 19000 points, twice 48000
        assertTrue(host.until(() -> prefs.getInt("goldstarscount", 0) == 29000, 20));
        assertFalse(prefs.getBoolean("goldbullet", false));
        host.run(1.5);
        host.tap(PANEL_LEFT_X, PANEL_Y); // Levels, then level 1 again
        play(360);
        shoot();
        assertTrue(host.until(() -> prefs.getBoolean("goldbullet", false), 20));
        assertEquals(0, prefs.getInt("goldstarscount", -1));
        host.run(1.5);
        host.tap(PANEL_RIGHT_X, PANEL_Y); // Next: level 2, whose straight shot meets a wall at x 1..7
        assertTrue(host.until(() -> host.screen() instanceof LevelScreen
                && (int) ReflectionHelpers.getField(host.screen(), "levelNumber") == 2, 5));
        host.run(1.5);
        host.tap(GOLD_X, BOTTOM_Y);
        assertFalse(prefs.getBoolean("goldbullet", true)); // spent on arming
        assertTrue("golden shot passes the wall", shoot() < -50);
        assertTrue("the next shot is plain again", shoot() > 1);
    }

    @Test
    public void rewardedVideoGivesBackThreeShots() {
        prefs.edit().putInt("openlevel", 2).putInt("levelcount", 2).commit();
        LevelScreen level = play(500);
        host.tap(VIDEO_X, BOTTOM_Y); // not shown yet: five shots left
        host.run(0.5);
        assertEquals(0, ShadowToast.shownToastCount());
        for (int i = 0; i < 4; i++) shoot(); // level 2's straight shots end at a wall
        assertEquals(1, level.shotSprites.size());
        host.tap(VIDEO_X, BOTTOM_Y);
        assertTrue(host.until(() -> ShadowToast.shownToastCount() > 0, 2));
        assertEquals(host.activity.getString(R.string.premium_game_video),
                GameHost.texts(ShadowToast.getLatestToast().getView()));
        assertEquals(3, level.shotSprites.size());
    }

    @Test
    public void twoFailuresShowAnInterstitialAndLoadTheNext() {
        prefs.edit().putInt("openlevel", 2).putInt("levelcount", 2).commit();
        LevelScreen level = play(500);
        for (int i = 0; i < 5; i++) shoot();
        assertTrue(host.until(() -> ReflectionHelpers.getField(level, "gameState").toString().equals("Failure"), 5));
        host.run(1.5);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        host.tap(PANEL_RIGHT_X, PANEL_Y); // Repeat
        host.run(1.5);
        for (int i = 0; i < 5; i++) shoot();
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5));
        Dialog ad = ShadowDialog.getLatestDialog();
        InterstitialAd interstitial = ReflectionHelpers.getField(level, "interstitialAd");
        assertFalse(interstitial.isLoaded());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        host.frame();
        assertFalse(ad.isShowing());
        assertTrue("the next interstitial is loaded", interstitial.isLoaded());
    }
}
