package app.db2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import unnamed.ContextUtils;

public abstract class SqlSchemaReader {
  /**
   * Columns are located by name. Every row is read until step returns false, and the list is
   * sorted by ForeignKey's natural order. This method does not close the cursor, so the caller
   * keeps ownership.
   */
  public static final List readForeignKeys(sqlite.QueryCursor cursor) {
    int idColumn = app.view.CoroutineBridge.findColumnIndex(cursor, "id");
    int seqColumn = app.view.CoroutineBridge.findColumnIndex(cursor, "seq");
    int fromColumn = app.view.CoroutineBridge.findColumnIndex(cursor, "from");
    int toColumn = app.view.CoroutineBridge.findColumnIndex(cursor, "to");
    List builder = CollectionsKt.createListBuilder();
    while (cursor.step()) {
      // The id and seq values are narrowed from long to int.
      builder.add(new ForeignKey((int) cursor.getLong(idColumn), (int) cursor.getLong(seqColumn), cursor.getText(fromColumn), cursor.getText(toColumn)));
    }
    return CollectionsKt.sorted(CollectionsKt.build(builder));
  }

  // Returns null when the pragma result lacks any of the expected columns.
  public static final TableInfo.IndexInfo readIndexInfo(sqlite.SqlConnection connection, String name, boolean unique) {
    TableInfo.IndexInfo indexInfo;
    sqlite.QueryCursor cursor = connection.prepare("PRAGMA index_xinfo(`" + name + "`)");
    try {
      int seqnoColumn = app.view.CoroutineBridge.findColumnIndex(cursor, "seqno");
      int cidColumn = app.view.CoroutineBridge.findColumnIndex(cursor, "cid");
      int nameColumn = app.view.CoroutineBridge.findColumnIndex(cursor, "name");
      int descColumn = app.view.CoroutineBridge.findColumnIndex(cursor, "desc");
      if (seqnoColumn == -1 || cidColumn == -1 || nameColumn == -1 || descColumn == -1) {
        indexInfo = null;
      } else {
        // Both maps use the same seqno keys, so names and orders stay paired; a repeated seqno
        // overwrites the earlier entry in both maps.
        LinkedHashMap columnsBySeq = new LinkedHashMap();
        LinkedHashMap ordersBySeq = new LinkedHashMap();
        while (cursor.step()) {
          // Entries with a negative cid are not table columns.
          if (((int) cursor.getLong(cidColumn)) >= 0) {
            int i = (int) cursor.getLong(seqnoColumn);
            String columnName = cursor.getText(nameColumn);
            // A desc value above zero means descending: for example desc 1 gives "DESC", desc 0
            // gives "ASC".
            String order = cursor.getLong(descColumn) > 0 ? "DESC" : "ASC";
            columnsBySeq.put(Integer.valueOf(i), columnName);
            ordersBySeq.put(Integer.valueOf(i), order);
          }
        }
        // Rows can arrive in any order, so entries are sorted by seqno; rows (seqno 1, "b") and
        // (seqno 0, "a") give columns [a, b].
        Iterable sortedColumns = kotlin.collections.CollectionsKt.sortedWith(columnsBySeq.entrySet(), new SeqKeyComparator());
        ArrayList columnNames = new ArrayList(kotlin.collections.CollectionsKt.f(sortedColumns));
        Iterator iterator = sortedColumns.iterator();
        while (iterator.hasNext()) {
          columnNames.add((String) ((Map.Entry) iterator.next()).getValue());
        }
        List columns = kotlin.collections.CollectionsKt.toList(columnNames);
        // Sorting the orders the same way keeps them aligned by index with the columns list.
        Iterable sortedOrders = kotlin.collections.CollectionsKt.sortedWith(ordersBySeq.entrySet(), new SeqKeyOrderComparator());
        ArrayList orders = new ArrayList(kotlin.collections.CollectionsKt.f(sortedOrders));
        Iterator orderIterator = sortedOrders.iterator();
        while (orderIterator.hasNext()) {
          orders.add((String) ((Map.Entry) orderIterator.next()).getValue());
        }
        // The two lists have equal length, and position i of each describes the same indexed
        // column.
        indexInfo = new TableInfo.IndexInfo(name, unique, columns, kotlin.collections.CollectionsKt.toList(orders));
      }
    } catch (Throwable error) {
      // On any failure the cursor goes to closeFinally with the error attached, then the same
      // throwable propagates to the caller.
      try {
        throw error;
      } catch (Throwable rethrown) {
        ContextUtils.closeFinally(cursor, error);
        throw rethrown;
      }
    }
    // On the normal path the cursor is closed before the result is returned, including when the
    // result is null.
    ContextUtils.closeFinally(cursor, null);
    return indexInfo;
  }
}
