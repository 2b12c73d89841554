// Stands in for the device's OpenGL ES driver (libGDX's GL20 and Android's GL10): Robolectric has no GL,
// so every call answers a plain default, enough for libGDX to build its shaders, textures and meshes.
package it.evnerel.crazybullets.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class StubGL implements InvocationHandler {
    private int nextId = 1;

    /** One object that is both a libGDX GL20 and an Android GL10. */
    public static Object create() {
        return Proxy.newProxyInstance(StubGL.class.getClassLoader(),
                new Class<?>[] {GL20.class, GL10.class}, new StubGL());
    }

    @Override
    public Object invoke(Object proxy, Method m, Object[] a) {
        String name = m.getName();
        Class<?> type = m.getReturnType();
        switch (name) {
            case "glGetShaderiv":
            case "glGetProgramiv": // compiled and linked, with no active attributes or uniforms
                int p = (Integer) a[1];
                return put(a[2], a, p == GL20.GL_COMPILE_STATUS || p == GL20.GL_LINK_STATUS ? 1 : 0);
            case "glGetIntegerv":
                return put(a[1], a, (Integer) a[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
            case "glGetString":
                return (Integer) a[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : (Integer) a[0] == GL20.GL_EXTENSIONS ? "" : "stand-in";
            case "glGetUniformLocation":
                return 1; // libGDX shaders throw on a missing (-1) uniform
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == a[0];
            case "toString":
                return "StubGL";
            default:
        }
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            if (type == int.class) return nextId++;
            for (int i = 0; i < (Integer) a[0]; i++) put(a[1], a, nextId++, i); // glGenTextures(n, buffer) and the like
            return null;
        }
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == String.class) return "";
        return null;
    }

    /** Writes v into an IntBuffer (at index i) or an int[] (at the offset that follows it). */
    private static Object put(Object target, Object[] a, int v, int... i) {
        int at = i.length > 0 ? i[0] : 0;
        if (target instanceof IntBuffer) ((IntBuffer) target).put(((IntBuffer) target).position() + at, v);
        else if (target instanceof int[]) ((int[]) target)[(Integer) a[a.length - 1] + at] = v;
        return null;
    }
}
