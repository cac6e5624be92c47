/*
 * Stores a city list in ykcity, where each row carries a parent id, its own id, a name, an initial
 * and a pinyin spelling. Readers turn the rows into City objects and then reshape them. They group
 * names by consecutive parent id, add one header City before each new initial in initial-sorted
 * lists, or filter by a name or pinyin keyword. replaceAll empties the table and reloads it in one
 * batch of inserts. Each method returns null, false or nothing when the database handle is null.
 */
package com.gallebex.xmamt.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.City;
import com.gallebex.xmamt.data.CursorUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CityDao {
    protected static volatile CityDao instance;
    BriteDatabase db;
    String allQuery = "SELECT * FROM ykcity";
    String childrenQuery = "SELECT * FROM ykcity WHERE parentid=?";
    /**
     * Leaves out rows with parentid 0 and rows with an empty initial, then sorts by initial
     * ascending. The search query below applies the same filter and order.
     */
    String sortedQuery = "SELECT * FROM ykcity WHERE parentid!=0  and initials <> '' order by initials asc ";

    public CityDao() {
        db = AMTApplication.getDbHelper();
    }

    public static CityDao getInstance() {
        if (instance == null) {
            synchronized (CityDao.class) {
                if (instance == null) {
                    instance = new CityDao();
                }
            }
        }
        return instance;
    }


    /**
     * args is bound to the single parentid placeholder, so it should hold one value. The result is
     * true when at least one city has that parent.
     */
    public boolean exists(Object[] args) {
        if (db == null) {
            return false;
        }
        Observable<Boolean> exists;
        String sql = childrenQuery;
        // Only the row count matters, so the Query is mapped directly and the cursor is closed in
        // finally once the count has been read.
        exists = db.createQuery("ykcity", sql, args)
                .map(new Function<SqlBrite.Query, Boolean>() {
                    @Override
                    public Boolean apply(SqlBrite.Query query) throws Exception {
                        return toExists(query);
                    }

                    public Boolean toExists(SqlBrite.Query query) {
                        Cursor cursor = query.run();
                        try {
                            if (cursor != null && cursor.getCount() > 0) {
                                return true;
                            } else {
                                return false;
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                });

        return exists.blockingFirst();
    }


    /**
     * Returns one list of city names for each run of consecutive rows that share a parent id. The
     * rows come unsorted, so a parent that appears in two separate runs yields two lists. Example:
     * parents 1,1,2,1 with names a,b,c,d give [[a,b],[c],[d]]. An empty table gives an empty outer
     * list.
     */
    public List<List<String>> findGroupedByParent() {
        if (db == null) {
            return null;
        }

        Observable<List<List<String>>> listObservable;
        String sql = allQuery;
        listObservable = db.createQuery("ykcity", sql)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, City>() {
                    @Override
                    public City apply(Cursor cursor) throws Exception {
                        return toCity(cursor);
                    }

                    public City toCity(Cursor cursor) {
                        City city = new City();
                        city.setParentId(CursorUtils.getInt(cursor, "parentid"));
                        city.setCityId(CursorUtils.getInt(cursor, "cityid"));
                        city.setCityName(CursorUtils.getString(cursor, "cityame"));
                        city.setInitials(CursorUtils.getString(cursor, "initials"));
                        city.setPinyin(CursorUtils.getString(cursor, "pinyin"));
                        return city;
                    }
                }))
                .map(new Function<List<City>, List<List<String>>>() {
                    @Override
                    public List<List<String>> apply(List<City> cityList) throws Exception {
                        return groupByParent(cityList);
                    }

                    // splits consecutive runs of cities with the same parent id into name lists
                    public List<List<String>> groupByParent(List<City> cityList) {
                        List<List<String>> partitioned = new ArrayList<List<String>>();
                        if (cityList == null || cityList.isEmpty()) {
                            return partitioned;
                        }
                        // Seeding with the first row's parent puts the first city into the first
                        // group instead of flushing an empty list.
                        int preParentId = cityList.get(0).getParentId();
                        List<String> current = new ArrayList<String>();
                        int listSize = cityList.size();
                        for (int i = 0; i < listSize; i++) {
                            City city = cityList.get(i);
                            // Parent ids are compared as ints, so == compares values.
                            if (preParentId == city.getParentId()) {
                                current.add(city.getCityName());
                            } else {
                                partitioned.add(current);
                                preParentId = city.getParentId();
                                current = new ArrayList<String>();
                                current.add(city.getCityName());
                            }
                        }
                        // The loop only flushes a group when the parent changes, so the last run
                        // is added here.
                        partitioned.add(current);
                        return partitioned;
                    }
                });

        return listObservable.blockingFirst();
    }

    /**
     * Returns the cities from sortedQuery with one header City inserted before each new initial. A
     * header has only its name set, to the initial, and every other field is left as a new City
     * has it.
     */
    public List<City> findSortedByInitials() {
        if (db == null) {
            return null;
        }
        Observable<List<City>> listObservable;
        String sql = sortedQuery;
        listObservable = db.createQuery("ykcity", sql)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, City>() {
                    @Override
                    public City apply(Cursor cursor) throws Exception {
                        return toCity(cursor);
                    }

                    public City toCity(Cursor cursor) {
                        City city = new City();
                        city.setParentId(CursorUtils.getInt(cursor, "parentid"));
                        city.setCityId(CursorUtils.getInt(cursor, "cityid"));
                        city.setCityName(CursorUtils.getString(cursor, "cityame"));
                        city.setInitials(CursorUtils.getString(cursor, "initials"));
                        city.setPinyin(CursorUtils.getString(cursor, "pinyin"));
                        return city;
                    }
                }))
                .map(new Function<List<City>, List<City>>() {
                    @Override
                    public List<City> apply(List<City> cities) throws Exception {
                        return withInitialHeaders(cities);
                    }

                    // inserts a header entry, named after the initial, before each new initial
                    public List<City> withInitialHeaders(List<City> cityList) {
                        // Starting from "" always produces a header before the first city, because
                        // sortedQuery excludes empty initials. Example: initials B,B,C give [B,
                        // b1, b2, C, c1].
                        String tempInitial = "";
                        List<City> cities = new ArrayList<>();
                        City initialHeader;
                        for (City city : cityList) {
                            // TextUtils.equals also accepts null on either side without throwing.
                            if (!TextUtils.equals(tempInitial, city.getInitials())) {
                                tempInitial = city.getInitials();
                                initialHeader = new City();
                                initialHeader.setCityName(tempInitial);
                                cities.add(initialHeader);
                            }
                            cities.add(city);
                        }

                        return cities;
                    }
                });

        return listObservable.blockingFirst();
    }

    /**
     * Finds cities whose name or pinyin contains keyword, sorted by initial, with the same header
     * entries as findSortedByInitials. SQLite's LIKE ignores case for ASCII letters. Any % or _
     * inside keyword acts as a wildcard.
     */
    public List<City> search(String keyword) {
        if (db == null) {
            return null;
        }
        Observable<List<City>> listObservable;
        String sql = "select * from ykcity where parentid!=0  and initials <> '' and (cityame like ? or pinyin like ?)"
                + " order by initials asc ";
        // An empty keyword gives "%%", which matches every row that passes the parentid and
        // initials filters.
        String pattern = "%" + keyword + "%";
        listObservable = db.createQuery("ykcity", sql, pattern, pattern)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, City>() {
                    @Override
                    public City apply(Cursor cursor) throws Exception {
                        return toCity(cursor);
                    }

                    public City toCity(Cursor cursor) {
                        City city = new City();
                        city.setParentId(CursorUtils.getInt(cursor, "parentid"));
                        city.setCityId(CursorUtils.getInt(cursor, "cityid"));
                        city.setCityName(CursorUtils.getString(cursor, "cityame"));
                        city.setInitials(CursorUtils.getString(cursor, "initials"));
                        city.setPinyin(CursorUtils.getString(cursor, "pinyin"));
                        return city;
                    }
                }))
                .map(new Function<List<City>, List<City>>() {
                    @Override
                    public List<City> apply(List<City> cities) throws Exception {
                        return withInitialHeaders(cities);
                    }

                    // Same header insertion as in findSortedByInitials: a City carrying only the
                    // initial as its name goes in before the first city of each new initial.
                    public List<City> withInitialHeaders(List<City> cityList) {
                        String tempInitial = "";
                        List<City> cities = new ArrayList<>();
                        City c;
                        for (City city : cityList) {
                            if (!TextUtils.equals(tempInitial, city.getInitials())) {
                                tempInitial = city.getInitials();
                                c = new City();
                                c.setCityName(tempInitial);
                                cities.add(c);
                            }
                            cities.add(city);

                        }

                        return cities;
                    }
                });

        return listObservable.blockingFirst();
    }

    /**
     * A null or empty list returns early and leaves the existing rows in place, rather than
     * clearing them.
     */
    public void replaceAll(List<City> cities) {
        if (db == null || cities == null || cities.isEmpty()) {
            return;
        }
        // The wipe runs before the transaction opens, so it takes effect on its own before any
        // insert.
        clearAll();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            for (City city : cities) {
                ContentValues values = new ContentValues();
                values.put("parentid", city.getParentId());
                values.put("cityid", city.getCityId());
                values.put("cityame", city.getCityName());
                values.put("initials", city.getInitials());
                values.put("pinyin", city.getPinyin());
                db.insert("ykcity", SQLiteDatabase.CONFLICT_NONE, values);
            }
            // Marking success before end() commits all the inserts together; without it they are
            // rolled back.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    private void clearAll() {
        if (db == null) {
            return;
        }
        db.delete("ykcity", null);
    }
}
