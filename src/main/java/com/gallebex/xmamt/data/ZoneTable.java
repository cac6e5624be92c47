/*
 * Schema for the ykzone table: nullable text columns for goods id, goods name, zone name, zone id
 * and zone color, plus an integer zone type defaulting to 0.
 */
package com.gallebex.xmamt.data;

import android.support.v4.util.ArrayMap;

public class ZoneTable extends BaseTable {
  public static final String TABLE_NAME = "ykzone";
  public static final String COLUMN_ZONE_GOODS_ID = "zonegoodsid";
  public static final String COLUMN_ZONE_GOODS_NAME = "zonegoodsname";
  public static final String COLUMN_ZONE_NAME = "zonename";
  public static final String COLUMN_ZONE_ID = "zoneid";
  public static final String COLUMN_ZONE_TYPE = "zonetype";
  public static final String COLUMN_ZONE_COLOR = "zonecolor";
  

  private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

  static {
    COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
    COLUMNS.put(COLUMN_ZONE_GOODS_ID, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_ZONE_GOODS_NAME, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_ZONE_NAME, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_ZONE_ID, "TEXT DEFAULT NULL");
    // DbHelper.onUpgrade adds zonetype to databases upgraded from version 1 and zonecolor to those
    // upgraded from version 2, using the same definitions as here, so upgraded and fresh databases
    // end up with the same columns.
    COLUMNS.put(COLUMN_ZONE_TYPE, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_ZONE_COLOR, "TEXT DEFAULT NULL");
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
