/*
 * Keeps a search keyword history in yksearch, with a timestamp for each keyword. Readers return
 * the history newest first, oldest first, or filtered by exact keyword. save moves a repeated
 * keyword to the newest position and, for a new keyword, drops the oldest entry once 10 are
 * stored. Each method returns null or does nothing when the database handle is null.
 */
package com.gallebex.xmamt.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.SearchBean;
import com.gallebex.xmamt.data.CursorUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

public class SearchDao {
    protected static volatile SearchDao instance;
    BriteDatabase db;
    /**
     * Sorts descending by the long searchtime value, so larger times come first.
     */
    private static String recentQuery = "SELECT * FROM yksearch order by searchtime desc ";
    private static String keywordQuery = "SELECT * FROM yksearch WHERE searchkeywords=?";
    /**
     * Ascending order puts the smallest searchtime first; save uses element 0 of this list as the
     * entry to drop.
     */
    private static String oldestQuery = "SELECT * FROM yksearch order by searchtime asc ";
    private static String keywordClause = "searchkeywords=?";
    Disposable subscription;

    public SearchDao() {
        db = AMTApplication.getDbHelper();
    }

    public static SearchDao getInstance() {
        if (instance == null) {
            synchronized (SearchDao.class) {
                if (instance == null) {
                    instance = new SearchDao();
                }
            }
        }
        return instance;
    }

    public List<SearchBean> findRecent() {
        if (db == null) {
            return null;
        }
        Observable<List<SearchBean>> searches;
        String sql = recentQuery;
        searches = db.createQuery("yksearch", sql)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, SearchBean>() {
                    @Override
                    public SearchBean apply(Cursor cursor) throws Exception {
                        return toSearchBean(cursor);
                    }

                    public SearchBean toSearchBean(Cursor cursor) {
                        SearchBean searchBean = new SearchBean();
                        searchBean.setKeywords(CursorUtils.getString(cursor, "searchkeywords"));
                        searchBean.setTime(CursorUtils.getLong(cursor, "searchtime"));
                        return searchBean;
                    }
                }));

        return searches.blockingFirst();
    }

    public List<SearchBean> findOldest() {
        if (db == null) {
            return null;
        }
        Observable<List<SearchBean>> searches;
        String sql = oldestQuery;
        searches = db.createQuery("yksearch", sql).lift(SqlBrite.Query.mapToList(new Function<Cursor, SearchBean>() {
            @Override
            public SearchBean apply(Cursor cursor) throws Exception {
                return toSearchBean(cursor);
            }

            public SearchBean toSearchBean(Cursor cursor) {
                SearchBean searchBean = new SearchBean();
                searchBean.setKeywords(CursorUtils.getString(cursor, "searchkeywords"));
                searchBean.setTime(CursorUtils.getLong(cursor, "searchtime"));
                return searchBean;
            }
        }));

        return searches.blockingFirst();
    }


    /**
     * Exact match on the keyword; an empty list, not null, means the keyword has no row.
     */
    public List<SearchBean> findByKeyword(String keywords) {
        if (db == null) {
            return null;
        }
        Observable<List<SearchBean>> searches;
        String sql = keywordQuery;
        searches = db.createQuery("yksearch", sql, keywords)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, SearchBean>() {
                    @Override
                    public SearchBean apply(Cursor cursor) throws Exception {
                        return toSearchBean(cursor);
                    }

                    public SearchBean toSearchBean(Cursor cursor) {
                        SearchBean searchBean = new SearchBean();
                        searchBean.setKeywords(CursorUtils.getString(cursor, "searchkeywords"));
                        searchBean.setTime(CursorUtils.getLong(cursor, "searchtime"));
                        return searchBean;
                    }
                }));

        return searches.blockingFirst();
    }

    public void save(SearchBean searchBean) {
        if (db == null) {
            return;
        }
        // an existing keyword is moved to the top; otherwise the oldest entry goes once 10 are stored
        List<SearchBean> existsSearches = findByKeyword(searchBean.getKeywords());
        // A repeated keyword has all of its rows deleted and then one row inserted with the new
        // time, so it keeps a single entry. Example: saving "shoes" again at a later time moves it
        // to the top of findRecent.
        if (existsSearches.size() > 0) {
            deleteByKeyword((searchBean.getKeywords()));
        } else if (null != findRecent() && findRecent().size() >= 10) {
            // Safe to index 0 because at least 10 rows exist on this branch. Every row with the
            // oldest keyword is deleted, so 10 stored rows become 9 before the insert brings the
            // count back to 10. The cap holds only for rows added through save.
            deleteByKeyword(findOldest().get(0).getKeywords());
        }
        ContentValues values = new ContentValues();
        values.put("searchkeywords", searchBean.getKeywords());
        values.put("searchtime", searchBean.getTime());
        db.insert("yksearch", SQLiteDatabase.CONFLICT_NONE, values);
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

    public void deleteByKeyword(String keywords) {
        if (db == null) {
            return;
        }
        // Removes every row with this exact keyword, not just one.
        db.delete("yksearch", keywordClause, keywords);
    }

    public void clear() {
        if (db == null) {
            return;
        }
        db.delete("yksearch", null);
    }
}
