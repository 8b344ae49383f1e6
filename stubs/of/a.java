// Stand-in for the Facebook SDK's shrunk crash-shield manager (of.a) that no artifact has.
package of;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class a {
    public static boolean b;
    private static final Set<Class<?>> crashed = ConcurrentHashMap.newKeySet();

    /** Whether the class has been switched off after a crash. */
    public static boolean b(Class<?> cls) {
        return crashed.contains(cls);
    }

    public static boolean b(Object instance) {
        return false;
    }

    public static void a(Object instance, Throwable error) {}

    /** Records a crash in the class and switches it off. */
    public static void a(Class<?> cls, Throwable error) {
        if (b) crashed.add(cls);
    }
}
