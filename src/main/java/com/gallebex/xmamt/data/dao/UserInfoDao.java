/*
 * Stores the signed-in user's profile as a single row in ykuserinfo. saveUserInfo clears the table
 * and inserts a fresh row, updateUserInfo changes the row whose userid matches in place, and
 * getUserInfo reads the first row back through mapUser. Save and update build the same set of
 * columns: string fields are written only when non-empty, while the int fields are always written.
 * When the database handle taken from the application is null, every method does nothing or
 * returns null.
 */
package com.gallebex.xmamt.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.CursorUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * 基修改本地数据库的时候不用写完整的sql命令，比方说插入数据库就不用写INSERT语句了。
 * 所以Android专门提供了一组方法供开发者调用来执行这些sql命令
 */
public class UserInfoDao {
    /**
     * Volatile so that double-checked locking publishes a fully constructed instance to other
     * threads.
     */
    protected static volatile UserInfoDao instance;

    /**
     * Has no filter; mapUser uses only the first row, and saveUserInfo keeps the table at one row.
     */
    String selectQuery = "SELECT * FROM ykuserinfo";


    /**
     * Taken once, when the singleton is built; a null value disables every method.
     */
    BriteDatabase database = AMTApplication.getDbHelper();

    /**
     * The second check inside the lock stops two racing threads from each creating an instance.
     */
    public static UserInfoDao getInstance() {
        if (instance == null) {
            synchronized (UserInfoDao.class){
                if (instance == null)
                    instance = new UserInfoDao();
            }
        }
        return instance;
    }

    Disposable disposable;


    // 获取用户信息
    public UserInfo getUserInfo() {
        if (database == null) return null;
        // blockingFirst waits for the query's first emission, so the profile is read and mapped on
        // the caller's thread.
        return database.createQuery("ykuserinfo",
                selectQuery)
                .map(new Function<SqlBrite.Query, UserInfo>() {
                    @Override
                    public UserInfo apply(SqlBrite.Query query) throws Exception {
                        return mapUser(query);
                    }
                }).blockingFirst();
    }

    /**
     * Map the result of a {@link SqlBrite.Query} to a {@link UserInfo}
     */
    public UserInfo mapUser(SqlBrite.Query query) {
        Cursor cursor = query.run();
        // The try/finally closes the cursor even if one of the column reads throws.
        try {
            UserInfo bean = new UserInfo();
            // With no row, the result is a default UserInfo and not null, so callers must check
            // fields such as userid to tell that no user is stored.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // These column keys must match the ones used in saveUserInfo and updateUserInfo,
                // including the mixed-case nickName and ISAUTH.
                bean.setUserId(CursorUtils.getString(cursor, "userid"));
                bean.setToken(CursorUtils.getString(cursor, "token"));
                bean.setMobile(CursorUtils.getString(cursor, "mobile"));
                bean.setPassword(CursorUtils.getString(cursor, "password"));
                bean.setHeadImg(CursorUtils.getString(cursor, "headimg"));
                bean.setAge(CursorUtils.getInt(cursor, "age"));
                bean.setAnnouncement(CursorUtils.getString(cursor, "announcement"));
                bean.setNickName(CursorUtils.getString(cursor, "nickName"));
                bean.setShopName(CursorUtils.getString(cursor, "shopname"));
                bean.setShopTag(CursorUtils.getString(cursor, "shoptag"));
                bean.setClassId(CursorUtils.getString(cursor, "classid"));
                bean.setClassName(CursorUtils.getString(cursor, "classname"));
                bean.setQq(CursorUtils.getString(cursor, "qq"));
                bean.setWx(CursorUtils.getString(cursor, "wx"));
                bean.setIsAuth(CursorUtils.getInt(cursor, "ISAUTH"));
                bean.setType(CursorUtils.getInt(cursor, "type"));
                bean.setAuth_time(CursorUtils.getString(cursor, "authtime"));
                bean.setAd_time(CursorUtils.getString(cursor, "adtime"));
                bean.setVip(CursorUtils.getInt(cursor, "uservip"));
                bean.setSex(CursorUtils.getInt(cursor, "sex"));
                bean.setIsAttention(CursorUtils.getInt(cursor, "isattention"));
                bean.setNumber(CursorUtils.getString(cursor, "number"));
                bean.setDate_birth(CursorUtils.getString(cursor, "datebirth"));
            }
            return bean;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 保存用户信息
    public void saveUserInfo(UserInfo bean) {
        if (database == null) return;
        // Deleting all rows first means the insert below leaves exactly one user row.
        clearUserInfo(); // 先清除用户数据
        ContentValues values = new ContentValues();
        // Null or empty strings are left out of the insert, so those columns take the table's
        // default value.
        if(!TextUtils.isEmpty(bean.getToken())) values.put("token", bean.getToken());
        if(!TextUtils.isEmpty(bean.getMobile())) values.put("mobile", bean.getMobile());
        if(!TextUtils.isEmpty(bean.getPassword())) values.put("password", bean.getPassword());
        // Int fields are always written, so a zero on the bean is stored as zero.
        values.put("age", bean.getAge());
        if(!TextUtils.isEmpty(bean.getHeadImg())) values.put("headimg", bean.getHeadImg());
        if(!TextUtils.isEmpty(bean.getNickName())) values.put("nickName", bean.getNickName());
        values.put("sex", bean.getSex());
        if(!TextUtils.isEmpty(bean.getUserId())) values.put("userid", bean.getUserId());
        if(!TextUtils.isEmpty(bean.getQq())) values.put("qq", bean.getQq());
        if(!TextUtils.isEmpty(bean.getWx())) values.put("wx", bean.getWx());
        values.put("type", bean.getType());
        if(!TextUtils.isEmpty(bean.getShopName())) values.put("shopname", bean.getShopName());
        if(!TextUtils.isEmpty(bean.getShopTag())) values.put("shoptag", bean.getShopTag());
        values.put("ISAUTH", bean.getIsAuth());
        if(!TextUtils.isEmpty(bean.getAnnouncement())) values.put("announcement", bean.getAnnouncement());
        if(!TextUtils.isEmpty(bean.getClassId())) values.put("classid", bean.getClassId());
        if(!TextUtils.isEmpty(bean.getClassName())) values.put("classname", bean.getClassName());
        if(!TextUtils.isEmpty(bean.getAd_time())) values.put("adtime", bean.getAd_time());
        if(!TextUtils.isEmpty(bean.getAuth_time())) values.put("authtime", bean.getAuth_time());
        if(!TextUtils.isEmpty(bean.getNumber())) values.put("number", bean.getNumber());
        if(!TextUtils.isEmpty(bean.getDate_birth())) values.put("datebirth", bean.getDate_birth());
        values.put("isattention", bean.getIsAttention());
        values.put("uservip", bean.getVip());
        // A plain insert; there is no replace on conflict.
        database.insert("ykuserinfo", SQLiteDatabase.CONFLICT_NONE, values);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(UserInfo bean) {
        if (database == null) return;
        // The table is not cleared here, so only the row matched below changes.
        ContentValues values = new ContentValues();
        // A skipped empty string leaves the stored column value unchanged, so an update cannot
        // blank a text field.
        if(!TextUtils.isEmpty(bean.getToken())) values.put("token", bean.getToken());
        if(!TextUtils.isEmpty(bean.getMobile())) values.put("mobile", bean.getMobile());
        if(!TextUtils.isEmpty(bean.getPassword())) values.put("password", bean.getPassword());
        // Int fields are always overwritten, so a zero on the bean replaces the stored value.
        values.put("age", bean.getAge());
        if(!TextUtils.isEmpty(bean.getHeadImg())) values.put("headimg", bean.getHeadImg());
        if(!TextUtils.isEmpty(bean.getNickName())) values.put("nickName", bean.getNickName());
        values.put("sex", bean.getSex());
        if(!TextUtils.isEmpty(bean.getUserId())) values.put("userid", bean.getUserId());
        if(!TextUtils.isEmpty(bean.getQq())) values.put("qq", bean.getQq());
        if(!TextUtils.isEmpty(bean.getWx())) values.put("wx", bean.getWx());
        values.put("type", bean.getType());
        if(!TextUtils.isEmpty(bean.getShopName())) values.put("shopname", bean.getShopName());
        if(!TextUtils.isEmpty(bean.getShopTag())) values.put("shoptag", bean.getShopTag());
        values.put("ISAUTH", bean.getIsAuth());
        if(!TextUtils.isEmpty(bean.getAnnouncement())) values.put("announcement", bean.getAnnouncement());
        if(!TextUtils.isEmpty(bean.getClassId())) values.put("classid", bean.getClassId());
        if(!TextUtils.isEmpty(bean.getClassName())) values.put("classname", bean.getClassName());
        if(!TextUtils.isEmpty(bean.getAd_time())) values.put("adtime", bean.getAd_time());
        if(!TextUtils.isEmpty(bean.getAuth_time())) values.put("authtime", bean.getAuth_time());
        if(!TextUtils.isEmpty(bean.getNumber())) values.put("number", bean.getNumber());
        if(!TextUtils.isEmpty(bean.getDate_birth())) values.put("datebirth", bean.getDate_birth());
        values.put("isattention", bean.getIsAttention());
        values.put("uservip", bean.getVip());
        // Matches on userid; if no row has that id, nothing is written and no row is inserted.
        database.update("ykuserinfo", SQLiteDatabase.CONFLICT_NONE,values, "userid=?", bean.getUserId()); // 用户存在，则更新
    }

    public void clearUserInfo() {
        if (database == null) return;
        // A null where-clause removes every stored user row.
        database.delete("ykuserinfo", null);
    }

    private void disposeSubscription() {
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
