// Stands in for the EGL side of libGDX's AndroidGraphics: Robolectric has no EGL, so the GL 2.0 check
// answers yes, and pause/destroy, which wait for the GL thread, run that thread's frame at once instead.
package it.evnerel.crazybullets.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @RealObject private AndroidGraphics real;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void pause() {
        if ((boolean) ReflectionHelpers.getField(real, "running")) handOver("pause");
    }

    @Implementation
    protected void destroy() {
        handOver("destroy");
    }

    /** Raises the flag the GL thread answers in onDrawFrame (the game's pause() or dispose()), then draws that frame. */
    private void handOver(String flag) {
        ReflectionHelpers.setField(real, "running", false);
        if (!(boolean) ReflectionHelpers.getField(real, "created")) return; // no surface yet: nothing to tell
        ReflectionHelpers.setField(real, flag, true);
        real.onDrawFrame(null);
    }
}
