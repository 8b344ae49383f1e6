/*
 * Orders Map entries by their String keys using Kotlin's compareValues, which places a null key
 * before any non-null key.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

public final class EntryKeyComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        String key = (String) ((Map.Entry) obj).getKey();
        String str = (String) ((Map.Entry) obj2).getKey();
        return kotlin.comparisons.ComparisonsKt.compareValues(key, str);
    }
}
