/*
 * Schema for the yktaghistory table: nullable keyword and tag id text plus an integer time
 * defaulting to 0, built by BaseTable.buildCreateSql.
 */
package com.gallebex.xmamt.data;

import android.support.v4.util.ArrayMap;

public class TagHistoryTable extends BaseTable {
  public static final String TABLE_NAME = "yktaghistory";
  public static final String COLUMN_TAG_KEYWORDS = "tagkeywords";//关键字
  public static final String COLUMN_TAG_ID = "tagid";//标签id
  public static final String COLUMN_TAG_TIME = "tagtime";//时间


  private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

  static {
    COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
    COLUMNS.put(COLUMN_TAG_KEYWORDS, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_TAG_ID, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_TAG_TIME, "INTEGER NOT NULL DEFAULT 0");

  }

  @Override
  protected ArrayMap<String, String> getColumns() {
    return COLUMNS;
  }

  /**
   * These static accessors let DbHelper.onUpgrade build this table's CREATE statement without an
   * instance when it upgrades from version 2.
   */
  public static ArrayMap<String, String> getTagHistoryColumns() {
    return COLUMNS;
  }

  public static String getTagHistoryTableName() {
    return TABLE_NAME;
  }

  @Override
  public String getTableName() {
    return TABLE_NAME;
  }
}
