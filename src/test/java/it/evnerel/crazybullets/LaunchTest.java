/*
 * The first test launches MainActivity with music and sound switched off in preferences. It then
 * checks where the game view and the two ad slots sit, that the "levels" asset was copied byte for
 * byte, and that the sound settings were applied, reading private fields through reflection. Last,
 * it runs frames until the splash screen gives way to the menu. The second test queries the copied
 * SQLite file through LevelRepository.queryLevel, changes a score, and launches again to confirm
 * the file it finds is kept.
 */
package it.evnerel.crazybullets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import app.audio.SoundManager;
import app.screens.MenuScreen;
import app.screens.SplashScreen;
import it.evnerel.crazybullets.host.GameHost;

import com.badlogic.gdx.audio.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** MainActivity's launch, and the level query on the copied database. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsGameAdsCopiesLevelsAppliesSettingsThenSplashThenMenu() throws Exception {
        // These are written before start, because MainActivity applies the settings during launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("zombieshootingxx", Context.MODE_PRIVATE).edit()
                .putBoolean("musicenabled", false).putBoolean("soundenabled", false).commit();
        GameHost<MainActivity> host = GameHost.start(MainActivity.class);
        MainActivity a = host.activity;

        assertSame(a.findViewById(R.id.mainView), host.graphics.getView().getParent());
        assertEquals("Ad", GameHost.texts(a.findViewById(R.id.bannerLayout)));
        // The unified ad sized the slot to 80% of the screen; the custom-template ad, arriving last, fills it.
        ViewGroup slot = a.findViewById(R.id.fl_adplaceholder);
        assertSame(slot, a.nativeAdLayout);
        // 80% of the 1280x720 screen: 0.8 × 1280 = 1024 and 0.8 × 720 = 576.
        assertEquals(1024, slot.getLayoutParams().width);
        assertEquals(576, slot.getLayoutParams().height);
        // Only one child is expected, so the earlier ad must not stay alongside the later one.
        assertEquals(1, slot.getChildCount());
        assertEquals("Headline | Caption", GameHost.texts(slot.getChildAt(0)));

        try (InputStream asset = a.getAssets().open("levels")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(a.getFileStreamPath("levels").toPath()));
        }

        // The field names "music" and "soundEnabled" are read through reflection, so renaming them
        // in SoundManager breaks this test.
        Music music = ReflectionHelpers.getStaticField(SoundManager.class, "music");
        assertFalse(music.isPlaying());
        assertFalse((boolean) ReflectionHelpers.getField(SoundManager.getInstance(), "soundEnabled"));

        host.frame();
        assertTrue(host.screen() instanceof SplashScreen);
        // Still the splash after 3.5 of run time, and the menu within 1 more, so the switch has to
        // fall between 3.5 and 4.5.
        host.run(3.5);
        assertTrue(host.screen() instanceof SplashScreen);
        assertTrue(host.until(() -> host.screen() instanceof MenuScreen, 1));
    }

    @Test
    public void queryLevelOnCopiedDatabaseAndCopyKeepsExistingFile() {
        GameHost<MainActivity> host = GameHost.start(MainActivity.class);
        File file = host.activity.getFileStreamPath("levels");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // The values are read without moving the cursor, so queryLevel has to return it
            // already on its first row: column 0 is the id, column 1 text starting with "<", and
            // column 2 the score.
            try (Cursor c = LevelRepository.queryLevel(db, 75)) {
                assertEquals(1, c.getCount());
                assertEquals(75, c.getLong(0));
                assertTrue(c.getString(1).startsWith("<"));
            }
            // Level 151 gives no row, matching the 150 levels the level list shows.
            try (Cursor c = LevelRepository.queryLevel(db, 151)) {
                assertEquals(0, c.getCount());
            }
            // The score change marks the file, so the second launch can be seen to keep it rather
            // than copy over it.
            db.execSQL("update level set score=7 where _id=1");
        }
        // A second launch keeps the file it finds (and its scores).
        Robolectric.buildActivity(MainActivity.class).create();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = LevelRepository.queryLevel(db, 1)) {
            // Reading 7 back shows that the file was not replaced.
            assertEquals(7, c.getInt(2));
        }
    }
}
