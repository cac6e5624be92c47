/*
 * Keeps one chat background record per user in ykchatbg: a count, an image blob and the user id.
 * findByUser reads the first row for a user into a ChatDbBean. save removes that user's rows and
 * inserts a new one. update rewrites existing rows in place, and deleteByUserId removes them. Each
 * call returns null or does nothing when the database handle is null.
 */
package com.gallebex.xmamt.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.ChatDbBean;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.CursorUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class ChatBgDao {
    protected static volatile ChatBgDao instance;
    private static String userQuery = "SELECT * FROM ykchatbg WHERE userid=?";
    BriteDatabase db;
    Disposable subscription;

    public ChatBgDao() {
        db = AMTApplication.getDbHelper();
    }

    public static ChatBgDao getInstance() {
        if (instance == null) {
            synchronized (ChatBgDao.class) {
                if (instance == null) {
                    instance = new ChatBgDao();
                }
            }
        }
        return instance;
    }

    /**
     * userInfo must be non-null because its id is read straight away. When a database handle
     * exists, the method always returns a bean. If no row matches, the bean keeps its default
     * fields. If several rows match, only the first is read.
     */
    public ChatDbBean findByUser(UserInfo userInfo) {
        if (db == null) {
            return null;
        }
        Observable<ChatDbBean> chatDbBean;
        String sql = userQuery;
        Object[] args = new Object[]{
                userInfo.getUserId()
        };
        // Uses map on the raw Query instead of mapToList, because only one row is needed and the
        // cursor is handled here.
        chatDbBean = db.createQuery("ykchatbg", sql, args)
                .map(new Function<SqlBrite.Query, ChatDbBean>() {
                    @Override
                    public ChatDbBean apply(SqlBrite.Query sqlBriteQuery) throws Exception {
                        return toChatDb(sqlBriteQuery);
                    }

                    public ChatDbBean toChatDb(SqlBrite.Query query) {
                        // run() may hand back null, which is why both the read and the close below
                        // check for it.
                        Cursor cursor = query.run();
                        ChatDbBean chatDb = new ChatDbBean();
                        if (cursor != null && cursor.getCount() > 0) {
                            if (cursor.moveToFirst()) {
                                chatDb.setChatNum(CursorUtils.getInt(cursor, "chatnum"));
                                chatDb.setChatBg(CursorUtils.getBlob(cursor, "chatbg"));
                                chatDb.setUserId(CursorUtils.getString(cursor, "userid"));
                            }
                        }
                        // Closed on both the empty and non-empty paths, after the fields have been
                        // copied out.
                        if (cursor != null) {
                            cursor.close();
                        }
                        return chatDb;
                    }
                });

        return chatDbBean.blockingFirst();
    }

    /**
     * Deleting first leaves at most one row for this user once the insert runs. The two statements
     * are not wrapped in a transaction.
     */
    public void save(ChatDbBean chatDb) {
        if (db == null) {
            return;
        }
        deleteByUserId(chatDb.getUserId());
        ContentValues values = new ContentValues();
        values.put("chatnum", chatDb.getChatNum());
        values.put("chatbg", chatDb.getChatBg());
        values.put("userid", chatDb.getUserId());
        db.insert("ykchatbg", SQLiteDatabase.CONFLICT_NONE, values);
    }


    /**
     * Changes only rows whose userid already matches. If the user has no row, nothing is written,
     * unlike save. userid is written back with the same value it is matched on.
     */
    public void update(ChatDbBean chatDb) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("chatbg", chatDb.getChatBg());
        values.put("chatnum", chatDb.getChatNum());
        values.put("userid", chatDb.getUserId());
        db.update("ykchatbg", SQLiteDatabase.CONFLICT_NONE,
                values, "userid=?", chatDb.getUserId());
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

    public void deleteByUserId(String userId) {
        if (db == null) {
            return;
        }
        db.delete("ykchatbg", "userid=?", userId);
    }
}
