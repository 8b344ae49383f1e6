// Stand-in for a shrunk activity-result registry (AdCallbackLambda case 2, reached by no job).
package s2;

import java.util.HashMap;
import java.util.Map;

public final class e_2 {
    public final Keys b = new Keys();
    public final Map<Object, Object> a_4 = new HashMap<>();

    public static final class Keys {
        private final Map<Object, l_2> callbacks = new HashMap<>();

        public boolean a(Object key) {
            return callbacks.containsKey(key);
        }

        public void m(Object key, l_2 callback) {
            callbacks.put(key, callback);
        }
    }
}
