/*
 * Keeps one configuration record in table ykconfig. saveConfig empties the table and inserts a
 * single row built from a SystemConfig, and getConfig reads it back synchronously through a
 * SqlBrite query whose result goes through mapConfig. Every method uses the database handle taken
 * from the application when the singleton is built. When that handle is null, writes do nothing
 * and getConfig returns null. Column names written in saveConfig must match the ones mapConfig
 * reads, or the value comes back as whatever CursorUtils gives for that column.
 */
package com.gallebex.xmamt.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.SystemConfig;
import com.gallebex.xmamt.data.CursorUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * 基修改本地数据库的时候不用写完整的sql命令，比方说插入数据库就不用写INSERT语句了。
 * 所以Android专门提供了一组方法供开发者调用来执行这些sql命令
 */
public class SystemConfigDao {
    /**
     * Volatile so that a thread reading the field outside the lock sees a fully constructed
     * instance.
     */
    protected static volatile SystemConfigDao instance;

    /**
     * Reads the whole table with no filter; only the first row is ever used, which is why
     * saveConfig clears the table before inserting.
     */
    String selectQuery = "SELECT * FROM ykconfig";

    /**
     * Fetched once, when the singleton is created, and never refreshed; a null here turns every
     * method into a no-op.
     */
    BriteDatabase database = AMTApplication.getDbHelper();

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static SystemConfigDao getInstance() {
        if (instance == null) {
            synchronized (SystemConfigDao.class){
                if (instance == null)
                    instance = new SystemConfigDao();
            }
        }
        return instance;
    }

    Disposable disposable;

    // 保存配置信息
    public void saveConfig(SystemConfig config) {
        if (database == null) return;
        // Deleting first keeps the table at a single row, so the first row read by getConfig is
        // the one saved last.
        clearConfig();
        ContentValues values = new ContentValues();
        // Each key here is a column name that mapConfig reads back; renaming one side without the
        // other loses that value on reload.
        values.put("deposit", config.getSecurityDeposit());
        values.put("refreshtime", config.getRefreshTime());
        values.put("refreshtype", config.getRefreshType());
        values.put("skipdeposit", config.getSkipSecurityDeposit());
        values.put("deposithint", config.getDepositRefundHint());
        values.put("withdrawalhint", config.getWithdrawalHint());
        values.put("splashimg", config.getSplashImg());
        values.put("indeximg", config.getIndexImgs());
        values.put("vipimg", config.getBuyVipImg());
        values.put("withdrawrate", config.getWithdrawRate());
        values.put("vipmoney", config.getVipMoney());
        values.put("interestsintr", config.getInterestsIntr());

        values.put("feedbackhint", config.getFeedBackHint());
        values.put("adimg", config.getAdImgUrl());
        values.put("adurl", config.getAdUrl());
        values.put("toplinebg", config.getTopLineBg());
        values.put("isshowtrend", config.getIsShowTrend());
        values.put("toplineswitch", config.getUserHotSwitch());
        values.put("orderbgimg", config.getOrderBgImg());
        // CONFLICT_NONE makes this a plain insert with no replace behaviour.
        database.insert("ykconfig", SQLiteDatabase.CONFLICT_NONE, values);

    }

    // 获取配置信息
    public SystemConfig getConfig() {
        if (database == null) return null;
        // The SqlBrite query emits as soon as it is subscribed, and blockingFirst takes that first
        // emission. The caller's thread therefore waits until the row has been read and mapped.
        return database.createQuery("ykconfig",
                selectQuery)
                .map(new Function<SqlBrite.Query, SystemConfig>() {
                    @Override
                    public SystemConfig apply(SqlBrite.Query query) throws Exception {
                        return mapConfig(query);
                    }
                }).blockingFirst();
    }

    /**
     * Map the result of a {@link SqlBrite.Query} to a {@link SystemConfig}
     */
    public SystemConfig mapConfig(SqlBrite.Query query) {
        // Runs the SQL now; the result may be null, which the checks below allow for.
        Cursor cursor = query.run();
        SystemConfig bean = new SystemConfig();
        // With an empty table or a null cursor, the fields are skipped and a default SystemConfig
        // is returned, not null.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            bean.setSecurityDeposit(CursorUtils.getInt(cursor, "deposit"));
            bean.setRefreshTime(CursorUtils.getInt(cursor, "refreshtime"));
            bean.setRefreshType(CursorUtils.getInt(cursor, "refreshtype"));
            bean.setSkipSecurityDeposit(CursorUtils.getInt(cursor, "skipdeposit"));
            bean.setDepositRefundHint(CursorUtils.getString(cursor, "deposithint"));
            bean.setWithdrawalHint(CursorUtils.getString(cursor, "withdrawalhint"));
            bean.setSplashImg(CursorUtils.getString(cursor, "splashimg"));
            bean.setIndexImgs(CursorUtils.getString(cursor, "indeximg"));
            bean.setBuyVipImg(CursorUtils.getString(cursor, "vipimg"));
            bean.setWithdrawRate(CursorUtils.getInt(cursor, "withdrawrate"));
            bean.setVipMoney(CursorUtils.getInt(cursor, "vipmoney"));
            bean.setInterestsIntr(CursorUtils.getString(cursor, "interestsintr"));
            bean.setFeedBackHint(CursorUtils.getString(cursor, "feedbackhint"));
            bean.setAdImgUrl(CursorUtils.getString(cursor, "adimg"));
            bean.setAdUrl(CursorUtils.getString(cursor, "adurl"));
            bean.setTopLineBg(CursorUtils.getString(cursor, "toplinebg"));
            bean.setIsShowTrend(CursorUtils.getInt(cursor, "isshowtrend"));
            bean.setUserHotSwitch(CursorUtils.getInt(cursor, "toplineswitch"));
            bean.setOrderBgImg(CursorUtils.getString(cursor, "orderbgimg"));
        }
        // Closed after all reads, because the cursor is not used again once the bean is filled.
        if (cursor != null) {
            cursor.close();
        }
        return bean;
    }

    private void clearConfig() {
        if (database == null) return;
        // A null where-clause deletes every row in the table.
        database.delete("ykconfig", null);
    }

    private void disposeSubscription() {
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
