package com.gallebex.xmamt.data;

import android.provider.BaseColumns;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

/**
 * Base class for the tables
 */
@SuppressWarnings("WeakerAccess")
abstract class BaseTable implements BaseColumns {
  /**
   * <p>
   * A Array containing all the Class who inherit BaseTable and used for create table.
   * <p/>
   * <p>
   * You should insert to this array so that the custom table class can create completely.
   *
   * @see #getTableClasses()
   */
  public static final Class[] TABLE_CLASSES = {
                                               FirstLaunchTable.class,
                                               CityTable.class,
                                               ConfigTable.class,
                                               ChatBackgroundTable.class,
                                               UserInfoTable.class,
                                               ZoneTable.class,
                                               GoodsTable.class,
                                               BrandGoodsTable.class,
                                               SearchHistoryTable.class,
                                               TagHistoryTable.class,
  };

  /**
   * Always uses IF NOT EXISTS, so running it against a table that already exists changes nothing.
   */
  public String getCreateSql() {
    return buildCreateSql(getTableName(), getColumns());
  }

  /**
   * Return the table name of this table
   *
   * @return the table name
   */
  public abstract String getTableName();

  protected abstract ArrayMap<String, String> getColumns();

  /**
   * A class that fails to load is printed and skipped, so the returned array can be shorter than
   * TABLE_CLASSES.
   */
  @SuppressWarnings("unchecked")
  public static final Class<BaseTable>[] getTableClasses() {
    ArrayList<Class<?>> tableClass = new ArrayList<>();
    for (Class tc : TABLE_CLASSES) {
      try {
        tableClass.add(Class.forName(tc.getName()));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return tableClass.toArray(new Class[0]);
  }

  /**
   * Build the create table sql sentence
   *
   * @param tableName
   *          the tablename
   * @param columns
   *          the columns
   * @return the create table sql
   */
  public static String buildCreateSql(String tableName, ArrayMap<String, String> columns) {
    // Columns are written in ArrayMap iteration order, which follows key hash order rather than
    // put order. Lookups by column name are unaffected.
    String[] colunmMaps = columns.keySet().toArray(new String[0]);
    StringBuilder sb = new StringBuilder();
    sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("( ");
    final int colunmSize = colunmMaps.length;
    for (int i = 0; i < colunmSize; i++) {
      String type = columns.get(colunmMaps[i]);
      sb.append(colunmMaps[i]).append(" ").append(type);
      // A comma goes only between columns, giving e.g. "CREATE TABLE IF NOT EXISTS t( a TEXT,b
      // INTEGER)". An empty map yields "t( )".
      if (i < colunmSize - 1) {
        sb.append(",");
      }
    }
    sb.append(")");
    return sb.toString();
  }
}
