/*
 * Schema for the ykuserinfo table, which holds one user's id, login fields, profile text, contact
 * fields, shop fields and integer flags. Text columns default to NULL and integer columns carry
 * defaults, so only the user id is required. DbHelper creates it from COLUMNS and adds the vip
 * column to older databases in onUpgrade.
 */
package com.gallebex.xmamt.data;

import android.support.v4.util.ArrayMap;

public class UserInfoTable extends BaseTable {
  public static final String TABLE_NAME = "ykuserinfo";
  public static final String COLUMN_USER_ID = "userid";
  public static final String COLUMN_TOKEN = "token";
  public static final String COLUMN_MOBILE = "mobile";
  public static final String COLUMN_PASSWORD = "password";
  public static final String COLUMN_HEAD_IMG = "headimg";
  public static final String COLUMN_SEX = "sex";
  public static final String COLUMN_AGE = "age";
  public static final String COLUMN_NICK_NAME = "nickName";//昵称
  public static final String COLUMN_SHOP_NAME = "shopname";//商家名
  public static final String COLUMN_WX = "wx";
  public static final String COLUMN_QQ = "qq";
  public static final String COLUMN_CLASS_NAME = "classname";
  public static final String COLUMN_CLASS_ID = "classid";
  public static final String COLUMN_TYPE = "type";
  public static final String COLUMN_IS_AUTH = "ISAUTH";
  public static final String COLUMN_SHOP_TAG = "shoptag";
  public static final String COLUMN_ANNOUNCEMENT = "announcement";
  public static final String COLUMN_USER_VIP = "uservip";
  public static final String COLUMN_AD_TIME = "adtime";
  public static final String COLUMN_AUTH_TIME = "authtime";
  public static final String COLUMN_IS_ATTENTION = "isattention";
  public static final String COLUMN_NUMBER = "number";
  public static final String COLUMN_DATE_BIRTH = "datebirth";

  private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

  static {
    COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
    // userid is the only column besides _id that is NOT NULL with no default, so every insert must
    // supply it.
    COLUMNS.put(COLUMN_USER_ID, "TEXT NOT NULL");
    COLUMNS.put(COLUMN_TOKEN, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_MOBILE, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_PASSWORD, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_HEAD_IMG, "TEXT DEFAULT NULL");
    // sex and type default to 1, while age and the other integer flags default to 0; rows inserted
    // without them take these values.
    COLUMNS.put(COLUMN_SEX, "INTEGER NOT NULL DEFAULT 1");
    COLUMNS.put(COLUMN_AGE, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_NICK_NAME, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_SHOP_NAME, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_WX, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_QQ, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_CLASS_NAME, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_CLASS_ID, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_SHOP_TAG, "TEXT DEFAULT NULL");
    // The column name is written in capitals; SQLite matches column names case-insensitively, so
    // queries that spell it in another case still find it.
    COLUMNS.put(COLUMN_IS_AUTH, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_TYPE, "INTEGER NOT NULL DEFAULT 1");
    // Older databases get this column from DbHelper.onUpgrade when leaving version 2, with the
    // same INTEGER NOT NULL DEFAULT 0 definition, so rows that existed before the upgrade read 0.
    COLUMNS.put(COLUMN_USER_VIP, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_IS_ATTENTION, "INTEGER NOT NULL DEFAULT 0");
    // adtime and authtime are stored as text, unlike the integer time columns in the search and
    // tag history tables.
    COLUMNS.put(COLUMN_AD_TIME, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_AUTH_TIME, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_ANNOUNCEMENT, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_NUMBER, "TEXT DEFAULT NULL");
    COLUMNS.put(COLUMN_DATE_BIRTH, "TEXT DEFAULT NULL");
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
