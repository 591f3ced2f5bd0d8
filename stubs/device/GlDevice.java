/*
 * Stand-in for the GL device (no GPU and no GL thread here): a GL10/GL11 whose calls do nothing
 * but count what the game asked it to draw, hand out texture names and answer queries with zeros.
 * The start run (README) gives it to the game's GL callbacks and prints what it counted.
 */
package device;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class GlDevice {
    /** How many times each GL call was made. */
    public final Map<String, Integer> calls = new TreeMap<>();
    public int draws;
    public int texturesLoaded;
    private int nextTexture = 1;

    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> call(method, args));

    private synchronized Object call(Method method, Object[] args) {
        String name = method.getName();
        calls.merge(name, 1, Integer::sum);
        if (name.startsWith("glDraw")) {
            draws++;
        } else if (name.equals("glTexImage2D") || name.equals("glCompressedTexImage2D")) {
            texturesLoaded++;
        } else if (name.equals("glGenTextures")) {
            int count = (Integer) args[0];
            if (args[1] instanceof int[]) {
                for (int i = 0; i < count; i++) ((int[]) args[1])[(Integer) args[2] + i] = nextTexture++;
            } else {
                IntBuffer names = (IntBuffer) args[1];
                for (int i = 0; i < count; i++) names.put(names.position() + i, nextTexture++);
            }
        }
        Class<?> type = method.getReturnType();
        if (type == int.class) return 0;
        if (type == boolean.class) return false;
        if (type == float.class) return 0f;
        if (type == String.class) return "";
        return null;
    }
}
