// Stand-in for the native game (the cocos2d-x C++ side, not rebuilt): the native callbacks that
// the Java side makes land here; each is kept in order and printed.
package nativegame;

import java.util.ArrayList;
import java.util.List;

public class NativeGame {
    public static final List<String> calls = new ArrayList<>();

    static void receive(String call) {
        calls.add(call);
        System.out.println("native <- " + call);
    }

    public static List<String> callsStartingWith(String name) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith(name + "(")) {
                found.add(call);
            }
        }
        return found;
    }
}
