/*
 * Schema for the ykconfig table, which stores configuration values as integer switches and amounts
 * plus text hints and image or link fields. Every column has a default, so a row can be inserted
 * with any subset of values. DbHelper creates it from this map through BaseTable.buildCreateSql.
 */
package com.gallebex.xmamt.data;

import android.support.v4.util.ArrayMap;

public class ConfigTable extends BaseTable {
  public static final String TABLE_NAME = "ykconfig";
  public static final String COLUMN_DEPOSIT = "deposit";
  public static final String COLUMN_DEPOSIT_HINT = "deposithint";
  public static final String COLUMN_WITHDRAWAL_HINT = "withdrawalhint";
  public static final String COLUMN_SKIP_DEPOSIT = "skipdeposit";
  public static final String COLUMN_REFRESH_TIME = "refreshtime";
  public static final String COLUMN_REFRESH_TYPE = "refreshtype";
  public static final String COLUMN_SPLASH_IMG = "splashimg";
  public static final String COLUMN_INDEX_IMG = "indeximg";
  public static final String COLUMN_VIP_IMG = "vipimg";
  public static final String COLUMN_WITHDRAW_RATE = "withdrawrate";
  public static final String COLUMN_VIP_MONEY = "vipmoney";
  public static final String COLUMN_INTERESTS_INTRO = "interestsintr";
  public static final String COLUMN_FEEDBACK_HINT = "feedbackhint";
  public static final String COLUMN_AD_IMG = "adimg";
  public static final String COLUMN_AD_URL = "adurl";
  public static final String COLUMN_TOPLINE_BG = "toplinebg";
  public static final String COLUMN_IS_SHOW_TREND = "isshowtrend";
  public static final String COLUMN_TOPLINE_SWITCH = "toplineswitch";
  public static final String COLUMN_ORDER_BG_IMG = "orderbgimg";

  /**
   * ArrayMap iterates its keys in its own internal order, not the order of the put calls, so the
   * column order in the generated CREATE statement need not follow the static block; code must
   * read columns by name, as CursorUtils does.
   */
  private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

  static {
    COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
    // All integer columns are NOT NULL DEFAULT 0, so any switch or amount left out of an insert
    // reads back as 0, which CursorUtils.getBoolean reports as false.
    COLUMNS.put(COLUMN_DEPOSIT, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_SKIP_DEPOSIT, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_REFRESH_TIME, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_REFRESH_TYPE, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_DEPOSIT_HINT, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_WITHDRAWAL_HINT, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_SPLASH_IMG, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_INDEX_IMG, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_VIP_IMG, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_WITHDRAW_RATE, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_VIP_MONEY, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_INTERESTS_INTRO, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_FEEDBACK_HINT, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_AD_IMG, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_AD_URL, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_TOPLINE_BG, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_IS_SHOW_TREND, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_TOPLINE_SWITCH, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_ORDER_BG_IMG, "TEXT DEFAULT NULL");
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
