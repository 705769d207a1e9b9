// The start: plays the native game's part under Robolectric. It starts the loopback server
// stand-in, launches MainActivity, then reads bridge calls from the file named by -Dcalls (one
// "Class.method arg ..." a line; the last argument takes the rest of the line), calls each static
// method of the app package by reflection, idles the main looper and prints what each returns.
// Native callbacks print as they arrive. Run it with the README's start command.
package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cybetix.shooter.pop.shooting.free.MainActivity;

import loopback.LoopbackServer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void play() throws Exception {
        LoopbackServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started " + activity.getClass().getSimpleName());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/host/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] call = line.split(" ", 2);
            int dot = call[0].lastIndexOf('.');
            Class<?> bridge = Class.forName("com.cybetix.shooter.pop.shooting.free." + call[0].substring(0, dot));
            Method method = find(bridge, call[0].substring(dot + 1), call.length > 1 ? call[1] : "");
            Class<?>[] types = method.getParameterTypes();
            String[] texts = call.length > 1 ? call[1].split(" ", types.length) : new String[0];
            Object[] args = new Object[types.length];
            for (int i = 0, t = 0; i < types.length; i++) {
                args[i] = Activity.class.isAssignableFrom(types[i]) ? activity : value(types[i], texts[t++]);
            }
            System.out.println("game -> " + line);
            Object result = method.invoke(null, args);
            shadowOf(Looper.getMainLooper()).idle();
            if (method.getReturnType() != void.class) {
                System.out.println("     = " + result);
            }
        }
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Method find(Class<?> bridge, String name, String arguments) {
        int given = arguments.isEmpty() ? 0 : arguments.split(" ").length;
        Method best = null;
        for (Method method : bridge.getMethods()) {
            if (method.getName().equals(name) && (best == null || Math.abs(textCount(method) - given) < Math.abs(textCount(best) - given))) {
                best = method;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("no bridge method " + bridge.getSimpleName() + "." + name);
        }
        return best;
    }

    private static int textCount(Method method) {
        int count = 0;
        for (Class<?> type : method.getParameterTypes()) {
            count += Activity.class.isAssignableFrom(type) ? 0 : 1;
        }
        return count;
    }

    private static Object value(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        return text;
    }
}
