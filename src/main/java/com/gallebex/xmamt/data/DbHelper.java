/*
 * Supplies the schema to a SupportSQLiteOpenHelper: on a fresh database it creates every table
 * listed in BaseTable.TABLE_CLASSES from each class's column map, and on an older one it applies
 * ALTER TABLE and CREATE steps one version at a time until it reaches DB_VERSION. Fresh installs
 * get new columns from the table classes, while existing databases get them only through an
 * onUpgrade branch, so a schema change touches both places and the version number.
 */
package com.gallebex.xmamt.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.text.TextUtils;

import com.gallebex.xmamt.crash.CrashHandler;

/**
 * Database callback that creates and upgrades all the tables
 */
public class DbHelper extends SupportSQLiteOpenHelper.Callback {

    private static final int DB_VERSION = 3;

    public DbHelper() {
        super(DB_VERSION);
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        operateTable(db, "");
    }

    /**
     * An empty or null op_action runs each table's CREATE TABLE IF NOT EXISTS; any other value is
     * prepended directly to the table name, so it must end with a space. Each table has its own
     * try block, so a failure is reported to CrashHandler and the loop goes on to the next table.
     */
    private void operateTable(SupportSQLiteDatabase db, String op_action) {
        //create all the tables defined in TABLE_CLASSES
        for (Class<BaseTable> c : BaseTable.getTableClasses()) {
            try {
                BaseTable table = c.newInstance();
                if (TextUtils.isEmpty(op_action)) {
                    db.execSQL(table.getCreateSql());
                } else {
                    db.execSQL(op_action + table.getTableName());
                }

            } catch (Throwable e) {
                CrashHandler.getInstance().report(e, "DBHelper->operateTable()", false);
            }
        }
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {//已是最新版本
            return;
        }

        // Steps one version at a time: upgrading from 1 to 3 runs the version-1 branch (zone type
        // column) and then the version-2 branch (vip column, zone color column, tag history
        // table), while upgrading from 2 runs only the second branch.
        while (oldVersion < newVersion) {
            if (oldVersion == 1) {
                StringBuilder sb = new StringBuilder("ALTER TABLE ")
                        .append(ZoneTable.TABLE_NAME)
                        .append(" ADD COLUMN ")
                        .append(ZoneTable.COLUMN_ZONE_TYPE)
                        .append(" INTEGER NOT NULL DEFAULT 0")
                        .append(";");
                db.execSQL(sb.toString());//区域类型添加
            } else if (oldVersion == 2) {
                StringBuilder sb = new StringBuilder("ALTER TABLE ")
                        .append(UserInfoTable.TABLE_NAME)
                        .append(" ADD COLUMN ")
                        .append(UserInfoTable.COLUMN_USER_VIP)
                        .append(" INTEGER NOT NULL DEFAULT 0")
                        .append(";");
                db.execSQL(sb.toString());//用户vip添加
                StringBuilder zoneBuilder = new StringBuilder("ALTER TABLE ")
                        .append(ZoneTable.TABLE_NAME)
                        .append(" ADD COLUMN ")
                        .append(ZoneTable.COLUMN_ZONE_COLOR)
                        .append(" TEXT DEFAULT NULL")
                        .append(";");
                db.execSQL(zoneBuilder.toString());//区域颜色添加
                // Uses the same builder as onCreate, so upgraded and fresh databases get an
                // identical tag history table, and IF NOT EXISTS leaves an existing table
                // untouched.
                db.execSQL(BaseTable.buildCreateSql(TagHistoryTable.getTagHistoryTableName(), TagHistoryTable.getTagHistoryColumns()));
            }
            oldVersion++;
        }
    }
}
