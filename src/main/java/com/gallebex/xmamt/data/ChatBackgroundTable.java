/*
 * Schema for the ykchatbg table: a required user id, a chat count defaulting to 0 and a nullable
 * blob column, built into SQL by BaseTable.buildCreateSql.
 */
package com.gallebex.xmamt.data;

import android.support.v4.util.ArrayMap;

public class ChatBackgroundTable extends BaseTable {
  public static final String TABLE_NAME = "ykchatbg";
  public static final String COLUMN_USER_ID = "userid";
  public static final String COLUMN_CHAT_NUM = "chatnum";
  public static final String COLUMN_CHAT_BG = "chatbg";

  private static final ArrayMap<String, String> COLUMNS = new ArrayMap<>();

  static {
    COLUMNS.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
    COLUMNS.put(COLUMN_CHAT_BG, "BLOB DEFAULT NULL");
    COLUMNS.put(COLUMN_CHAT_NUM, "INTEGER NOT NULL DEFAULT 0");
    COLUMNS.put(COLUMN_USER_ID, "TEXT NOT NULL");
  }

  @Override
  protected ArrayMap<String, String> getColumns() {
    return COLUMNS;
  }

  /**
   * Static access to the same map getColumns returns, for building SQL without an instance; the
   * map is shared, so any change to it alters every later CREATE statement.
   */
  public static ArrayMap<String, String> getChatBgColumns() {
    return COLUMNS;
  }

  public static String getChatBgTableName() {
    return TABLE_NAME;
  }

  @Override
  public String getTableName() {
    return TABLE_NAME;
  }
}
