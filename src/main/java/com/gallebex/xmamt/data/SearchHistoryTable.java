/*
 * Schema for the yksearch table: nullable keyword text and an integer time defaulting to 0, so a
 * row inserted without a time still satisfies NOT NULL and reads back as 0.
 */
package com.gallebex.xmamt.data;

import android.support.v4.util.ArrayMap;

public class SearchHistoryTable extends BaseTable {
  public static final String TABLE_NAME = "yksearch";
  public static final String COLUMN_SEARCH_KEYWORDS = "searchkeywords";//关键字
  public static final String COLUMN_SEARCH_TIME = "searchtime";//时间


  private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

  static {
    COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
    COLUMNS.put(COLUMN_SEARCH_KEYWORDS, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_SEARCH_TIME, "INTEGER NOT NULL DEFAULT 0");

  }

  @Override
  protected ArrayMap<String, String> getColumns() {
    return COLUMNS;
  }

  @Override
  public String getTableName() {
    return TABLE_NAME;
  }
}
