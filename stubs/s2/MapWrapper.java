// Stand-in for a shrunk map holder built with a Kotlin default-argument constructor (googlesignin/b_2 case 25, reached by no job).
package s2;

import java.util.HashMap;
import java.util.Map;

public final class MapWrapper {
    public final Map<Object, Object> map;

    public MapWrapper(Map<Object, Object> map, int defaults, Object marker) {
        this.map = (defaults & 1) != 0 || map == null ? new HashMap<>() : map;
    }
}
