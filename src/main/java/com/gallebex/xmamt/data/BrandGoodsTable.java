/*
 * Schema for the ykbrand table: an auto-increment row id plus four nullable text columns for
 * brand-goods id, brand id, brand name and brand image, which BaseTable.buildCreateSql turns into
 * the CREATE statement DbHelper runs.
 */
package com.gallebex.xmamt.data;

import android.support.v4.util.ArrayMap;

public class BrandGoodsTable extends BaseTable {
  public static final String TABLE_NAME = "ykbrand";
  public static final String COLUMN_BRAND_GOODS_ID = "brandgoodsid";
  public static final String COLUMN_BRAND_ID = "brandid";
  public static final String COLUMN_BRAND_NAME = "brandname";
  public static final String COLUMN_BRAND_IMG = "brandimg";

  private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

  static {
    COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
    COLUMNS.put(COLUMN_BRAND_GOODS_ID, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_BRAND_ID, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_BRAND_NAME, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_BRAND_IMG, "TEXT DEFAULT NULL");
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
