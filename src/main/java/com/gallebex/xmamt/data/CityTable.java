/*
 * Schema for the ykcity table: parent id, city id and name plus optional initials and pinyin,
 * built into SQL by BaseTable.buildCreateSql.
 */
package com.gallebex.xmamt.data;

import android.support.v4.util.ArrayMap;

public class CityTable extends BaseTable {
  public static final String TABLE_NAME = "ykcity";
  public static final String COLUMN_PARENT_ID = "parentid";
  public static final String COLUMN_CITY_ID = "cityid";
  public static final String COLUMN_CITY_NAME = "cityame";
  public static final String COLUMN_INITIALS = "initials";
  public static final String COLUMN_PINYIN = "pinyin";

  private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

  static {
    COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
    // parentid, cityid and the name column are NOT NULL with no default, so an insert that leaves
    // any of them out fails; initials and pinyin may be omitted and stay NULL.
    COLUMNS.put(COLUMN_PARENT_ID, "INTEGER NOT NULL");
    COLUMNS.put(COLUMN_CITY_ID, "INTEGER NOT NULL");
    COLUMNS.put(COLUMN_CITY_NAME, "TEXT NOT NULL");
    COLUMNS.put(COLUMN_INITIALS, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_PINYIN, "TEXT DEFAULT NULL");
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
