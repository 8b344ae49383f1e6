/*
 * Orders TableInfo.IndexInfo objects by their name field through compareValues, for sorting index
 * lists.
 */
package app.db2;

import java.util.Comparator;

public final class IndexNameComparator implements Comparator {
  @Override
  public final int compare(Object left, Object right) {
    return comparisons.RenditionComparators.compareValues(((TableInfo.IndexInfo) left).name, ((TableInfo.IndexInfo) right).name);
  }
}
