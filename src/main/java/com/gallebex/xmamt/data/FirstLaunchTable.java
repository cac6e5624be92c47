/*
 * Schema for the ykfrist table: an auto-increment id and an integer tag defaulting to 0, built
 * into SQL by BaseTable.buildCreateSql and created by DbHelper.onCreate.
 */
package com.gallebex.xmamt.data;

import android.support.v4.util.ArrayMap;

public class FirstLaunchTable extends BaseTable {
  public static final String TABLE_NAME = "ykfrist";
  public static final String COLUMN_TAG = "tag";//标识

  private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

  static {
    COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
    COLUMNS.put(COLUMN_TAG, "INTEGER NOT NULL DEFAULT 0");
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
