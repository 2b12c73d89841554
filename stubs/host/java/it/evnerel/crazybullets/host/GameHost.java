// Stands in for the device around a libGDX activity under Robolectric: the GL thread (one frame per 16 ms of
// game time), the touchscreen and Back key (1280x720 px, origin top left), the media player's knowledge of the
// game's files and libGDX's native libraries; it prints what a person would see change.
package it.evnerel.crazybullets.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

public class GameHost<A extends AndroidApplication> {
    public static final int WIDTH = 1280, HEIGHT = 720, FRAME_MS = 16;

    public final ActivityController<A> controller;
    public final A activity;
    public final AndroidGraphics graphics;
    /** Activities the game started, in order (they are printed, not launched). */
    public final List<Intent> started = new ArrayList<>();
    /** Pace frames at about 60 per second of wall-clock time, for a person watching. */
    public boolean realTime;

    private final Object gl = StubGL.create();
    private long frames, wallEnd, downTime;
    private Screen screen;
    private Dialog dialog;
    private boolean dialogShown, finishing;
    private int toasts;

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
        graphics.onDrawFrame((GL10) gl);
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
        say("tap " + (int) x + "," + (int) y);
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(3);
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** A finger down at x1,y1, moved in 10 frames to x2,y2, then lifted. */
    public void drag(float x1, float y1, float x2, float y2) {
        say("drag " + (int) x1 + "," + (int) y1 + " > " + (int) x2 + "," + (int) y2);
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    /**
     * Presses and releases Back on the game view. Returns whether the game caught it; if not, Android would
     * hand it to the activity's onBackPressed, which is never called here (MainActivity's calls System.exit).
     */
    public boolean back() {
        say("back");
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
        controller.pause().stop().destroy();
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

    /** Prints each change a person would see: game screen, dialog, toast, started activity, finishing. */
    private void watch() {
        Screen now = screen();
        if (now != screen) say("screen " + (now == null ? "none" : now.getClass().getSimpleName().isEmpty()
                ? now.getClass().getName() : now.getClass().getSimpleName()));
        screen = now;
        Dialog d = ShadowDialog.getLatestDialog();
        boolean shown = d != null && d.isShowing();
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
        for (Intent i : started.subList(from, started.size())) {
            Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            say("activity started " + i.toUri(0) + (inner == null ? "" : " of " + inner.toUri(0)));
        }
        if (activity.isFinishing() && !finishing) say("activity finishing");
        finishing = activity.isFinishing();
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
