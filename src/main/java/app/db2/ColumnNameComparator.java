/*
 * Orders TableInfo.ColumnInfo objects by their name field through compareValues, for sorting
 * column lists.
 */
package app.db2;

import java.util.Comparator;

public final class ColumnNameComparator implements Comparator {
  @Override
  public final int compare(Object left, Object right) {
    return comparisons.RenditionComparators.compareValues(((TableInfo.ColumnInfo) left).name, ((TableInfo.ColumnInfo) right).name);
  }
}
