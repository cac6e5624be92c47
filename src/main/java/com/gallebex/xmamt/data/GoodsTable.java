/*
 * Schema for the ykgoods table: an auto-increment id and nullable text columns for goods id, goods
 * name and zone id; the zone id is text, the same type as ZoneTable's column of the same name.
 */
package com.gallebex.xmamt.data;

import android.support.v4.util.ArrayMap;

public class GoodsTable extends BaseTable {
  public static final String TABLE_NAME = "ykgoods";
  public static final String COLUMN_GOODS_ID = "goodsid";
  public static final String COLUMN_GOODS_NAME = "goodsname";
  public static final String COLUMN_ZONE_ID = "zoneid";


  private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

  static {
    COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
    COLUMNS.put(COLUMN_GOODS_ID, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_GOODS_NAME, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_ZONE_ID, "TEXT DEFAULT NULL");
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
