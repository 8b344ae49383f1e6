/*
 * Orders map entries by their Integer key in ascending order, for sorting per-column sort orders
 * by seqno.
 */
package app.db2;

import java.util.Comparator;
import java.util.Map;

public final class SeqKeyOrderComparator implements Comparator {
  @Override
  public final int compare(Object left, Object right) {
    return kotlin.comparisons.ComparisonsKt.compareValues((Integer) ((Map.Entry) left).getKey(), (Integer) ((Map.Entry) right).getKey());
  }
}
