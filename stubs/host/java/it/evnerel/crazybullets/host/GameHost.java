// Stands in for the device around a libGDX activity under Robolectric: the GL thread (one frame per 16 ms of
// game time), the touchscreen and Back key (1280x720 px, origin top left), the media player's knowledge of the
// game's files and libGDX's native libraries; it opens the app's own activities in front of the game as Android
// does, hands taps, presses and Back to the window in front, and prints what a person would see change.
package it.evnerel.crazybullets.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

public class GameHost<A extends AndroidApplication> {
    public static final int WIDTH = 1280, HEIGHT = 720, FRAME_MS = 16;

    public final ActivityController<A> controller;
    public final A activity;
    public final AndroidGraphics graphics;
    /** Activities the game started, newest first (the app's own are opened in front, others only printed). */
    public final List<Intent> started = new ArrayList<>();
    /** Pace frames at about 60 per second of wall-clock time, for a person watching. */
    public boolean realTime;

    private final Object gl = StubGL.create();
    private long frames, wallEnd, downTime;
    private Screen screen;
    private Dialog dialog;
    private boolean dialogShown, finishing, gold;
    private int toasts, shots;
    private Object state;
    private final HashMap<Actor, Boolean> visible = new HashMap<>();
    /** The app's own activity opened in front of the game, or null; and its texts as last printed. */
    private ActivityController<? extends Activity> front;
    private String frontTexts;

    /**
     * Loads libGDX's natives, answers media info for any file, builds the activity as Android does (create,
     * start, resume, visible), then the GL surface of 1280x720: the game's create() and resize() run.
     */
    public static <A extends AndroidApplication> GameHost<A> start(Class<A> type) {
        loadNatives();
        mediaForAnyFile();
        return new GameHost<>(Robolectric.buildActivity(type).setup());
    }

    /** The desktop natives (test scope) hold the Linux x86_64 and arm64 builds (libgdx64.so, libgdxarm64.so). */
    public static void loadNatives() {
        SharedLibraryLoader loader = new SharedLibraryLoader();
        loader.load("gdx"); // also gdx2d: Pixmap and Texture decoding
        loader.load("gdx-box2d");
        loader.load("gdx-freetype");
    }

    /** Robolectric's MediaPlayer plays only files it knows; it forgets this after every test. */
    public static void mediaForAnyFile() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    private GameHost(ActivityController<A> controller) {
        this.controller = controller;
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        // The GL thread's start, without onSurfaceCreated (EGL): install the GL, read its version, size the surface.
        ReflectionHelpers.setField(graphics, "gl20", gl);
        Gdx.gl = Gdx.gl20 = (GL20) gl;
        ReflectionHelpers.callInstanceMethod(graphics, "setupGL", ClassParameter.from(GL10.class, gl));
        graphics.onSurfaceChanged((GL10) gl, WIDTH, HEIGHT);
        watch();
    }

    /** One frame: 16 ms pass on Android's clock (due UI work runs), the game draws, the UI thread catches up. */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        if (front == null) graphics.onDrawFrame((GL10) gl); // a paused activity's GL thread draws nothing
        shadowOf(Looper.getMainLooper()).idle();
        frames++;
        watch();
        long now = System.currentTimeMillis();
        wallEnd = Math.max(wallEnd + FRAME_MS, now); // when this frame should end on the wall clock
        try {
            if (realTime) Thread.sleep(wallEnd - now); // not SystemClock.sleep: Robolectric's only moves its clock
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) frame();
    }

    /** Runs the frames of the given seconds of game time. */
    public void run(double seconds) {
        frames((int) Math.round(seconds * 1000 / FRAME_MS));
    }

    /** Runs frames until done holds (true) or maxSeconds of game time pass (false). */
    public boolean until(BooleanSupplier done, double maxSeconds) {
        for (long end = frames + Math.round(maxSeconds * 1000 / FRAME_MS); !done.getAsBoolean(); frame()) {
            if (frames >= end) return false;
        }
        return true;
    }

    /** Seconds of game time since the start. */
    public double seconds() {
        return frames * FRAME_MS / 1000.0;
    }

    public ApplicationListener game() {
        return activity.getApplicationListener();
    }

    /** The libGDX game's current screen, or null. */
    public Screen screen() {
        return game() instanceof Game ? ((Game) game()).getScreen() : null;
    }

    /** A finger down and up at x,y (screen px, origin top left), held 3 frames. */
    public void tap(float x, float y) {
        if (blocked("tap " + (int) x + "," + (int) y)) return;
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(3);
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** A finger down at x1,y1, moved in 10 frames to x2,y2, then lifted. */
    public void drag(float x1, float y1, float x2, float y2) {
        if (blocked("drag " + (int) x1 + "," + (int) y1 + " > " + (int) x2 + "," + (int) y2)) return;
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    /** Prints the touch; answers true, and says so, where a dialog or another activity takes it instead. */
    private boolean blocked(String touch) {
        Dialog d = frontDialog();
        String window = d != null ? d.getClass().getSimpleName() : front != null ? front.get().getClass().getSimpleName() : null;
        say(touch + (window == null ? "" : " did not reach the game: " + window + " is in front"));
        return window != null;
    }

    /** Clicks the visible button with this text in the window in front: the showing dialog, else the activity. */
    public void press(String text) {
        Dialog d = frontDialog();
        Button button = button((d != null ? d.getWindow() : (front != null ? front.get() : activity).getWindow())
                .getDecorView(), text);
        say((button == null ? "no button " : "press ") + text);
        if (button == null) return;
        button.performClick();
        frame();
    }

    private static Button button(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        Button found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = button(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /** The showing dialog that came last, or null. */
    private static Dialog frontDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /**
     * Presses Back on the window in front: a showing dialog (cancelled if cancelable), else the app's activity in
     * front of the game, else the game view. Returns whether one caught it; if the game did not, Android would
     * hand it to MainActivity's onBackPressed, which is never called here (it calls System.exit).
     */
    public boolean back() {
        say("back");
        Dialog d = frontDialog();
        if (d != null || front != null) {
            if (d != null) d.onBackPressed(); // Android's Back on a dialog: cancel() where it is cancelable
            else front.get().onBackPressed();
            if (d != null && d.isShowing()) say(d.getClass().getSimpleName() + " stays: it can't be cancelled");
            frame();
            return true;
        }
        boolean caught = key(KeyEvent.ACTION_DOWN);
        frame();
        key(KeyEvent.ACTION_UP);
        frame();
        if (!caught) say("back not caught by the game (the activity's onBackPressed would run)");
        return caught;
    }

    /** Ends as the system does after finish(): pause, stop, destroy (the game's pause() and dispose() run). */
    public void stop() {
        activity.finish();
        if (front != null) front.pause().stop().destroy();
        else controller.pause();
        controller.stop().destroy();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    private boolean key(int action) {
        return graphics.getView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Prints each change a person would see: game screen, its state, its stage's named actors shown or hidden, a
     * level's shots and gold bullet; dialog, toast, started activity and the activity in front, finishing.
     */
    private void watch() {
        Screen now = screen();
        if (now != screen) {
            say("screen " + (now == null ? "none" : now.getClass().getSimpleName().isEmpty()
                    ? now.getClass().getName() : now.getClass().getSimpleName()));
            state = null; // a new screen's state is printed as it shows
        }
        screen = now;
        if (now != null) watchScreen(now);
        Dialog d = frontDialog();
        boolean shown = d != null;
        if (shown && d != dialog) say("dialog " + d.getClass().getSimpleName() + ": " + texts(d.getWindow().getDecorView()));
        else if (dialogShown && !shown) say("dialog closed");
        dialog = d;
        dialogShown = shown;
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            Toast t = ShadowToast.getLatestToast();
            String text = ShadowToast.getTextOfLatestToast();
            say("toast " + (text == null && t.getView() != null ? texts(t.getView()) : text));
        }
        int from = started.size();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) started.add(from, i); // newest first
        for (Intent i : new ArrayList<>(started.subList(from, started.size()))) {
            Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            say("activity started " + i.toUri(0) + (inner == null ? "" : " of " + inner.toUri(0)));
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(activity.getPackageName())) open(i);
        }
        if (front != null && front.get().isFinishing()) { // Android: the front one pauses, the game resumes
            say("activity " + front.get().getClass().getSimpleName() + " closed");
            front.pause();
            controller.resume();
            front.stop().destroy();
            front = null;
        }
        String texts = front == null ? null : texts(front.get().getWindow().getDecorView());
        if (texts != null && !texts.equals(frontTexts)) say("activity " + front.get().getClass().getSimpleName() + ": " + texts);
        frontTexts = texts;
        if (activity.isFinishing() && !finishing) say("activity finishing");
        finishing = activity.isFinishing();
    }

    /** Opens an activity of this app in front of the game: the game's activity pauses, the new one resumes. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controller.pause();
            front = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A screen's state (a level's with what its panel shows), named stage actors shown or hidden, shots, gold. */
    private void watchScreen(Screen now) {
        Object st = field(now, "gameState");
        if (st == null) st = field(now, "state");
        if (st != null && st != state) {
            String level = "level " + field(now, "levelNumber") + ", score ";
            // A won level is Completed for one frame, which fills its panel and turns Paused behind it.
            if (state != null && state.toString().equals("Completed")) {
                say("state Completed: " + level + field(now, "finalScore") + ", " + field(now, "starsEarned") + " stars");
            } else if (st.toString().equals("Failure")) say("state Failure: " + level + field(now, "scoreLevel"));
            else if (!st.toString().equals("Completed")) say("state " + st);
        }
        state = st;
        Object stage = field(now, "stage");
        if (stage instanceof Stage) {
            for (Actor a : ((Stage) stage).getActors()) {
                Boolean was = a.getName() == null ? null : visible.put(a, a.isVisible());
                if (was != null && was != a.isVisible()) say((a.isVisible() ? "shows " : "hides ") + a.getName());
            }
        }
        List<?> sprites = (List<?>) field(now, "shotSprites");
        Object target = field(now, "target");
        if (sprites != null && sprites.size() != shots && target != null && (boolean) field(target, "alive")) {
            say("shots " + sprites.size() + ", score " + field(now, "scoreLevel"));
        }
        shots = sprites == null ? -1 : sprites.size();
        boolean armed = Boolean.TRUE.equals(field(now, "goldenShoot"));
        if (armed && !gold) say("gold bullet armed");
        gold = armed;
    }

    /** The named field of o or its classes, or null where there is none. */
    private static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** The visible texts in a view tree, " | " between them. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = texts(((ViewGroup) v).getChildAt(i));
            if (!s.isEmpty()) out.append(out.length() > 0 ? " | " : "").append(s);
        }
        return out.toString();
    }

    public void say(String what) {
        System.out.printf(Locale.ROOT, "[%6.2fs] %s%n", seconds(), what);
    }
}
