package it.evnerel.crazybullets;

import it.evnerel.crazybullets.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The start: runs the game from MainActivity in real time and prints what a person would see change.
 * mvn test -Dtest=Play -Dplay.seconds=20 -Dplay.taps="5:640,400;7.5:320,300>320,100;9:back;10:Stay" -Dplay.locale=de-DE
 * (at seconds of game time: a tap at x,y, a drag from x1,y1 to x2,y2, the Back key, a button of the window in
 * front by its text; screen px, origin top left). The run ends early when MainActivity finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() {
        Locale locale = Locale.forLanguageTag(System.getProperty("play.locale", "en-US"));
        Locale.setDefault(locale);
        RuntimeEnvironment.setQualifiers("+" + locale.getLanguage()
                + (locale.getCountry().isEmpty() ? "" : "-r" + locale.getCountry()));
        GameHost<MainActivity> host = GameHost.start(MainActivity.class);
        host.realTime = true;
        for (String step : System.getProperty("play.taps", "").split(";")) {
            if (step.isBlank()) continue;
            String[] at = step.trim().split(":", 2);
            host.until(host.activity::isFinishing, Double.parseDouble(at[0]) - host.seconds());
            if (host.activity.isFinishing()) break;
            float[] p = new float[4];
            String[] xy = at[1].split("[,>]");
            boolean touch = at[1].trim().matches("[-0-9.,> ]+");
            for (int i = 0; i < xy.length && touch; i++) p[i] = Float.parseFloat(xy[i].trim());
            if (at[1].equals("back")) host.back();
            else if (!touch) host.press(at[1]);
            else if (xy.length == 4) host.drag(p[0], p[1], p[2], p[3]);
            else host.tap(p[0], p[1]);
        }
        host.until(host.activity::isFinishing, Double.parseDouble(System.getProperty("play.seconds", "8")) - host.seconds());
        host.stop();
        host.say("stopped");
    }
}
