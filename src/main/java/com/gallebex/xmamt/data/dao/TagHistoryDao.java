/*
 * Keeps a search history per id in yktaghistory, capped at nine rows per tagid. save drives the
 * logic: it uses the find methods to check for the same keyword or a full history, deletes a row
 * if needed, then inserts the new entry. Each find method runs a SqlBrite query, blocks for its
 * first emission and turns every row into a TagBean through mapTag. The parameters named userId
 * are bound to the tagid column. Like the other DAOs, every method does nothing or returns null
 * when the shared database handle is null.
 */
package com.gallebex.xmamt.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.TagBean;
import com.gallebex.xmamt.data.CursorUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

public class TagHistoryDao {

    protected static volatile TagHistoryDao instance;

    /**
     * Newest first; findOldestByUserId uses the ascending form so that index 0 is the oldest row.
     */
    private static String queryByTagId = "SELECT * FROM yktaghistory WHERE tagid=? order by tagtime desc ";
    private static String queryAll = "SELECT * FROM yktaghistory order by tagtime desc ";
    /**
     * Has no ordering because save only checks whether the result is empty.
     */
    private static String queryByTagIdAndKeywords = "SELECT * FROM yktaghistory WHERE tagid=? AND tagkeywords=?";
    private static String queryByTagIdAsc = "SELECT * FROM yktaghistory WHERE tagid=? order by tagtime asc ";
    /**
     * Where-clauses for delete; the question marks are bound in order to the extra arguments.
     */
    private static String whereIdAndKeywords = "tagid=? AND tagkeywords=?";
    private static String whereId = "tagid=?";
    BriteDatabase database = AMTApplication.getDbHelper();
    public static TagHistoryDao getInstance() {
        if (instance == null) {
            synchronized (TagHistoryDao.class){
                if (instance == null)
                    instance = new TagHistoryDao();
            }
        }
        return instance;
    }

    Disposable disposable;

    // 根据id查找
    public List<TagBean> findByUserId(String userId) {
        if (database == null) return null;
        // mapToList turns each cursor row into a TagBean and collects them, so the result is an
        // empty list when nothing matches.
        return database.createQuery("yktaghistory",queryByTagId,userId)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, TagBean>() {
                    @Override
                    public TagBean apply(Cursor cursor) throws Exception {
                        return mapTag(cursor);
                    }
                })).blockingFirst();
    }

    // 获取所有标签记录
    public List<TagBean> findAll() {
        if (database == null) return null;
        return database.createQuery("yktaghistory",queryAll)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, TagBean>() {
                    @Override
                    public TagBean apply(Cursor cursor) throws Exception {
                        return mapTag(cursor);
                    }
                })).blockingFirst();
    }

    // 根据TagId按时间从旧到新查找历史记录
    public List<TagBean> findOldestByUserId(String userId) {
        if (database == null) return null;
        return database.createQuery("yktaghistory",queryByTagIdAsc,userId)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, TagBean>() {
                    @Override
                    public TagBean apply(Cursor cursor) throws Exception {
                        return mapTag(cursor);
                    }
                })).blockingFirst();
    }

    // 根据id,标签 查找
    public List<TagBean> findByUserIdAndKeywords(String userId,String keywords) {
        if (database == null) return null;
        return database.createQuery("yktaghistory",queryByTagIdAndKeywords,userId,keywords)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, TagBean>() {
                    @Override
                    public TagBean apply(Cursor cursor) throws Exception {
                        return mapTag(cursor);
                    }
                })).blockingFirst();
    }


    // 保存搜索历史
    public void save(TagBean tagBean) {
        if (database == null) return;
        // An existing keyword is deleted and then reinserted with the new time, so it moves to the
        // top without changing the count.
        if(findByUserIdAndKeywords(tagBean.getUserId(),tagBean.getKeywords()).size()>0){ // 如果已存在,则删除
            deleteByUserIdAndKeywords(tagBean.getUserId(),tagBean.getKeywords());
        }else {
            // Example: with 9 rows for the id, the oldest is deleted and the insert brings the
            // count back to 9; with 8 rows nothing is deleted and the insert makes 9.
            if(findByUserId(tagBean.getUserId())!=null && findByUserId(tagBean.getUserId()).size() >= 9){ // 如果历史达到9条，则删除最旧的一条
                // The ascending query puts the oldest row at index 0, and the list has at least
                // nine entries here, so get(0) exists.
                deleteByUserIdAndKeywords(tagBean.getUserId(),findOldestByUserId(tagBean.getUserId()).get(0).getKeywords());
            }
        }
        ContentValues values = new ContentValues();
        values.put("tagkeywords", tagBean.getKeywords());
        values.put("tagtime", tagBean.getTime());
        values.put("tagid", tagBean.getUserId());
        // Runs after either branch, so each save adds exactly one row.
        database.insert("yktaghistory", SQLiteDatabase.CONFLICT_NONE, values);
    }

    /** Map a {@link Cursor} to a {@link TagBean} */
    public TagBean mapTag(Cursor cursor) {
        // Reads only the cursor's current row; the caller positions the cursor.
        TagBean bean = new TagBean();
        bean.setKeywords(CursorUtils.getString(cursor,"tagkeywords"));
        bean.setTime(CursorUtils.getLong(cursor,"tagtime"));
        bean.setUserId(CursorUtils.getString(cursor,"tagid"));
        return bean;
    }

    private void disposeSubscription() {
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }


    // 根据标签删除历史记录
    public void deleteByUserIdAndKeywords(String tagId,String keywords) {
        if (database == null) return;
        // Removes every row matching both the id and the keyword.
        database.delete("yktaghistory",whereIdAndKeywords,tagId,keywords);
    }

    // 根据标签删除历史记录
    public void deleteByUserId(String tagId) {
        if (database == null) return;
        // Clears the whole history for one id.
        database.delete("yktaghistory",whereId,tagId);
    }


}
