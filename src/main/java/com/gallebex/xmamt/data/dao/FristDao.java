/*
 * Keeps a single integer tag in ykfrist. findTag reads the first row's tag and falls back to 0
 * when the table is empty. markFirst clears the table and writes tag 1, and clear empties it. When
 * the database handle is null, findTag returns null and the writers do nothing.
 */
package com.gallebex.xmamt.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Frist;
import com.gallebex.xmamt.data.CursorUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class FristDao {
    protected static volatile FristDao instance;
    BriteDatabase db;
    private static String tagQuery = "SELECT * FROM ykfrist";
    Disposable subscription;

    public FristDao() {
        db = AMTApplication.getDbHelper();
    }

    public static FristDao getInstance() {
        if (instance == null) {
            synchronized (FristDao.class) {
                if (instance == null) {
                    instance = new FristDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a Frist whose tag comes from the first row. If several rows exist, only the first is
     * read.
     */
    public Frist findTag() {
        if (db == null) {
            return null;
        }
        Observable<Frist> frist;
        String sql = tagQuery;
        frist = db.createQuery("ykfrist", sql)
                .map(new Function<SqlBrite.Query, Frist>() {
                    @Override
                    public Frist apply(SqlBrite.Query query) throws Exception {
                        return toFrist(query);
                    }

                    public Frist toFrist(SqlBrite.Query query) {
                        Cursor cursor = query.run();
                        Frist frist = new Frist();
                        // The cursor is closed on both branches. On the empty or null branch the
                        // tag is set to 0 explicitly.
                        if (cursor != null && cursor.getCount() > 0) {
                            if (cursor.moveToFirst()) {
                                frist.setTag(CursorUtils.getInt(cursor, "tag"));
                            }
                            cursor.close();
                        } else {
                            if (cursor != null) {
                                cursor.close();
                            }
                            frist.setTag(0);
                        }
                        return frist;
                    }
                });

        return frist.blockingFirst();
    }

    /**
     * Clearing first keeps exactly one row after the insert, so repeated calls still leave a
     * single row with tag 1.
     */
    public void markFirst() {
        if (db == null) {
            return;
        }
        clear();
        ContentValues values = new ContentValues();
        values.put("tag", 1);
        db.insert("ykfrist", SQLiteDatabase.CONFLICT_NONE, values);
    }

    private void disposeSubscription() {
        if (subscription == null) {
            return;
        }
        if (subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    public void clear() {
        if (db == null) {
            return;
        }
        db.delete("ykfrist", null);
    }
}
