/*
 * Reads typed values from the cursor's current row by column name; getColumnIndexOrThrow throws
 * IllegalArgumentException when the name is absent, and getBoolean treats only 1 as true, so 0, 2
 * or any other number gives false.
 */
package com.gallebex.xmamt.data;

import android.database.Cursor;

public final class CursorUtils {

  public static String getString(Cursor cursor, String columnName) {
    return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
  }

  public static boolean getBoolean(Cursor cursor, String columnName) {
    return getInt(cursor, columnName) == VALUE_TRUE;
  }

  public static long getLong(Cursor cursor, String columnName) {
    return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
  }

  public static int getInt(Cursor cursor, String columnName) {
    return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
  }

  public static byte[] getBlob(Cursor cursor, String columnName) {
    return cursor.getBlob(cursor.getColumnIndexOrThrow(columnName));
  }

  public static final int VALUE_TRUE = 1;
  public static final int VALUE_FALSE = 0;

  /**
   * Throws even when reached through reflection, so the class can never be instantiated.
   */
  private CursorUtils() {
    throw new AssertionError("No instances.");
  }
}
