package it.evnerel.crazybullets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.screens.LevelScreen;
import app.screens.LevelSelectScreen;
import app.screens.MenuScreen;
import app.ui.GameState;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.entity.BouncingHazard;
import game.entity.Cannon;
import game.entity.Collectible;
import game.entity.DraggableBody;
import game.entity.Trail;
import it.evnerel.crazybullets.host.GameHost;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * LevelScreen: win, lose, pause, and the score rules under them. Positions: the level's camera is
 * 100 x 56.25 world units centred at 0 on 1280x720 px, so px = 640 + 12.8 x, 360 - 12.8 y. The cannon sits at
 * (37.5, 0) = (1120, 360); Fire at (1230, 360); pause at (32, 32); bumper 1 at (1200, 80); the panels' right
 * button (Next, Repeat, Resume) at (1217, 58), their Levels button at (63, 58).
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {
    private GameHost<MainActivity> host;
    private LevelScreen level;

    @Test
    public void fireWinsLevelOneStoresScoreAndNextOpensLevelTwo() {
        open(1);
        host.tap(1230, 360); // Fire: coins 7000, target hit, 4 shots left x 3000
        assertTrue(host.until(() -> shown("completedPanel"), 30));
        Group panel = get(level, "completedPanel");
        assertTrue(panel.findActor("labelStar2").isVisible()); // 19000: two stars
        assertFalse(panel.findActor("labelStar3").isVisible());
        SharedPreferences prefs = prefs();
        assertEquals("[{\"mission\":1,\"level\":1,\"score\":19000,\"stars\":2}]", prefs.getString("maxscore", ""));
        assertEquals(2, prefs.getInt("starsunlock", 0));
        assertEquals(19000, prefs.getInt("goldstarscount", 0));

        host.tap(1217, 58); // Next
        assertTrue(host.until(() -> this.<Integer>get(level, "levelNumber") == 2 && !shown("completedPanel"), 5));
        assertEquals(2, prefs.getInt("openlevel", 0));
        assertEquals(2, prefs.getInt("levelcount", 0));
        assertEquals(GameState.Active, get(level, "gameState"));
        assertEquals(5, this.<List<?>>get(level, "shotSprites").size());
        assertEquals(19.875, this.<BouncingHazard>get(level, "target").body.getPosition().y, 0.5); // level 2's target row 8
    }

    /** Next from level 49 enters tier 2, whose stored scores level 50 reads; the replaced screen's database closes. */
    @Test
    public void nextFromLevel49ReadsTier2ScoresAndAReplacedLevelClosesItsDatabase() {
        seed().putString("maxscore", "[{\"mission\":2,\"level\":50,\"score\":30000,\"stars\":3}]").commit();
        open(1);
        SQLiteDatabase db = get(level, "db");
        CrazyBulletsGame.getInstance().showLevel(49);
        assertFalse(db.isOpen());
        assertTrue(host.until(() -> host.screen() != level, 5));
        level = (LevelScreen) host.screen();
        ReflectionHelpers.setField(level, "scoreLevel", 5000);
        ReflectionHelpers.setField(level, "gameState", GameState.Completed);
        assertTrue(host.until(() -> shown("completedPanel"), 5));
        host.tap(1217, 58); // Next
        assertTrue(host.until(() -> this.<Integer>get(level, "levelNumber") == 50 && !shown("completedPanel"), 5));
        assertEquals(30000, (int) get(level, "highScore"));
    }

    @Test
    public void cannonDragBumpersAndLevelsFromTheCompletedPanel() {
        open(1);
        Cannon cannon = get(level, "launcher");
        host.drag(1120, 360, 1120, 200); // the cannon follows the finger up to y 12.5, and back
        assertEquals(12.5, cannon.body.getPosition().y, 0.5);
        host.drag(1120, 200, 1120, 360);
        assertEquals(0, cannon.body.getPosition().y, 0.5);
        for (int y : new int[] {80, 240, 520, 640}) host.tap(1200, y); // the four bumper buttons
        List<DraggableBody> bumpers = get(level, "bumpers");
        assertEquals(4, bumpers.size());
        host.drag(1088, 180, 960, 360); // bumper 1, spawned at (35, 14), is selected and dragged to (25, 0)
        Body bumper = bumpers.get(0).body;
        assertTrue(bumpers.get(0).selected);
        assertEquals(25, bumper.getPosition().x, 0.5);
        assertEquals(0, bumper.getPosition().y, 0.5);
        host.tap(1230, 360); // the shot flies left along y 0 and the bumper deflects it
        List<Trail> shots = cannon.bullets;
        assertTrue(host.until(() -> !shots.isEmpty() && Math.abs(shots.get(0).body.getLinearVelocity().y) > 1, 2));
        assertTrue(host.until(shots::isEmpty, 10));

        host.drag(960, 360, 960, 560); // the bumper out of the way: the next shot wins
        host.tap(1230, 360);
        assertTrue(host.until(() -> shown("completedPanel"), 30));
        host.tap(63, 58); // Levels
        assertTrue(host.until(() -> host.screen() instanceof LevelSelectScreen, 5));
    }

    @Test
    public void loseByBlastThenRepeatThenLoseOutOfShotsAndLevels() {
        seed().putInt("openlevel", 3).commit();
        open(3);
        // Level 3: straight shots hit the explosive; the third hit blows it up with the target standing.
        assertTrue(fireUntil(() -> shown("failurePanel"), 3));
        assertEquals(GameState.Failure, get(level, "gameState"));
        host.tap(1217, 58); // Repeat
        assertTrue(host.until(() -> get(level, "gameState") == GameState.Active && !shown("failurePanel"), 5));
        assertEquals(5, this.<List<?>>get(level, "shotSprites").size());
        assertEquals(1, this.<List<?>>get(level, "barrels").size());

        Collectible explosive = this.<List<Collectible>>get(level, "barrels").get(0);
        host.drag(1120, 360, 1120, 200); // above the explosive: each shot ends on a wall
        assertTrue(fireUntil(() -> shown("failurePanel"), 5));
        assertEquals(0, explosive.hitCount); // not the blast: out of shots
        host.press("Close"); // the interstitial after two failures is in front of the panel
        host.tap(63, 58); // Levels
        assertTrue(host.until(() -> host.screen() instanceof LevelSelectScreen, 5));
    }

    @Test
    public void pauseFreezesTheShotAndShowsTheAdResumeContinuesLevelsLeaves() {
        open(1);
        View ad = host.activity.findViewById(R.id.fl_adplaceholder);
        assertEquals(View.GONE, ad.getVisibility());
        host.tap(1230, 360);
        Body shot = ((Cannon) get(level, "launcher")).bullets.get(0).body;
        host.tap(32, 32); // pause
        float x = shot.getPosition().x;
        shot.getLinearVelocity(); // a read while paused, as a contact makes
        host.run(1.5);
        assertEquals(x, shot.getPosition().x, 0.01);
        assertEquals(GameState.Paused, get(level, "gameState"));
        assertTrue(shown("pausePanel"));
        assertEquals(View.VISIBLE, ad.getVisibility());

        host.tap(1217, 58); // Resume
        assertTrue(host.until(() -> get(level, "gameState") == GameState.Active, 5));
        host.frames(3);
        assertTrue(shot.getPosition().x < x - 1);
        assertEquals(View.GONE, ad.getVisibility());

        host.tap(32, 32);
        assertTrue(host.until(() -> shown("pausePanel"), 5));
        host.tap(63, 58); // Levels
        assertTrue(host.until(() -> host.screen() instanceof LevelSelectScreen, 5));
    }

    /** saveScore/loadBestScore on the maxscore JSON, and the star thresholds, on the running level 1. */
    @Test
    public void bestScoreIsKeptPerLevelAndStarsFollowThresholds() throws Exception {
        seed().putString("maxscore", "[{\"mission\":1,\"level\":1,\"score\":10000,\"stars\":1},"
                        + "{\"mission\":1,\"level\":2,\"score\":30000,\"stars\":3}]")
                .putInt("starsunlock", 4).commit();
        open(1);
        assertEquals(10000, (int) get(level, "highScore")); // level 1's entry, not level 2's
        Group panel = get(level, "completedPanel");
        int[][] scoreStars = {{4999, 0}, {5000, 1}, {11999, 1}, {12000, 2}, {23999, 2}, {24000, 3}};
        for (int[] c : scoreStars) {
            ReflectionHelpers.setField(level, "scoreLevel", c[0]);
            ReflectionHelpers.setField(level, "gameState", GameState.Completed);
            host.frame();
            int stars = 0;
            for (int i = 1; i <= 3; i++) stars += panel.findActor("labelStar" + i).isVisible() ? 1 : 0;
            assertEquals("stars for " + c[0], c[1], stars);
            JSONArray saved = new JSONArray(prefs().getString("maxscore", ""));
            assertEquals(2, saved.length());
            assertEquals("best after " + c[0], Math.max(10000, c[0]), saved.getJSONObject(0).getInt("score"));
            assertEquals(30000, saved.getJSONObject(1).getInt("score"));
            assertEquals(4, prefs().getInt("starsunlock", 0)); // a replay adds no stars to the count
        }
        assertEquals(3, new JSONArray(prefs().getString("maxscore", "")).getJSONObject(0).getInt("stars"));
        ReflectionHelpers.callInstanceMethod(level, "loadBestScore");
        assertEquals(24000, (int) get(level, "highScore"));
    }

    private void open(int n) {
        host = GameHost.start(MainActivity.class);
        assertTrue(host.until(() -> host.screen() instanceof MenuScreen, 10));
        host.tap(640, 530); // Play
        assertTrue(host.until(() -> host.screen() instanceof LevelSelectScreen, 10));
        host.tap(360 + 140 * (n - 1), 195); // level n on the first page
        assertTrue(host.until(() -> host.screen() instanceof LevelScreen, 10));
        level = (LevelScreen) host.screen();
    }

    /** Taps Fire whenever no shot flies, at most shots times, until done holds. */
    private boolean fireUntil(java.util.function.BooleanSupplier done, int shots) {
        List<Trail> flying = ((Cannon) get(level, "launcher")).bullets;
        for (int i = 0; i < shots && !done.getAsBoolean(); i++) {
            host.tap(1230, 360);
            host.until(() -> flying.isEmpty() || done.getAsBoolean(), 10);
        }
        return host.until(done, 10);
    }

    /** A panel slides from above the stage (y 840) to y 660 when it shows. */
    private boolean shown(String panel) {
        return this.<Group>get(level, panel).getY() < 700;
    }

    private SharedPreferences prefs() {
        return host.activity.getSharedPreferences("zombieshootingxx", Context.MODE_PRIVATE);
    }

    /** Preferences stored before the start. */
    private static SharedPreferences.Editor seed() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zombieshootingxx", Context.MODE_PRIVATE).edit();
    }

    private <T> T get(Object o, String field) {
        return ReflectionHelpers.getField(o, field);
    }
}
