/*
 * Stores goods rows in ykgoods, each with an id, a name and a comma-separated list of zone ids.
 * findByZone loads every row and filters in memory for one zone id. findAll returns the rows as
 * stored, and replaceAll empties the table and reloads it inside a transaction. Each method
 * returns null or does nothing when the database handle is null.
 */
package com.gallebex.xmamt.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Goods;
import com.gallebex.xmamt.data.CursorUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class GoodsDao {

    protected static volatile GoodsDao instance;
    String allQuery = "SELECT * FROM ykgoods";
    BriteDatabase db;

    public GoodsDao() {
        db = AMTApplication.getDbHelper();
    }

    public static GoodsDao getInstance() {
        if (instance == null) {
            synchronized (GoodsDao.class) {
                if (instance == null) {
                    instance = new GoodsDao();
                }
            }
        }
        return instance;
    }

    /**
     * The SQL reads the whole table; the zone filter runs in Java on the mapped list, so the cost
     * grows with the table size whatever the zone.
     */
    public List<Goods> findByZone(String zoneId) {
        if (db == null) {
            return null;
        }
        Observable<List<Goods>> goods;
        String sql = allQuery;
        goods = db.createQuery("ykgoods", sql)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, Goods>() {
                    @Override
                    public Goods apply(Cursor cursor) throws Exception {
                        return toGoods(cursor);
                    }

                    public Goods toGoods(Cursor cursor) {
                        Goods goods = new Goods();
                        goods.setZoneId(CursorUtils.getString(cursor, "zoneid"));
                        goods.setGoodsId(CursorUtils.getString(cursor, "goodsid"));
                        goods.setGoodsName(CursorUtils.getString(cursor, "goodsname"));
                        return goods;
                    }
                }))
                .map(new Function<List<Goods>, List<Goods>>() {
                    @Override
                    public List<Goods> apply(List<Goods> goodsList) throws Exception {
                        return filterByZone(goodsList);
                    }

                    // zoneid holds comma-separated zone ids; a trailing comma is appended before matching
                    public List<Goods> filterByZone(List<Goods> goodsList) {
                        // An empty or missing list yields an empty result instead of null.
                        List<Goods> goods = new ArrayList<>();
                        if (goodsList == null || goodsList.isEmpty()) {
                            return goods;
                        }
                        int listSize = goodsList.size();
                        for (int i = 0; i < listSize; i++) {
                            Goods goon = goodsList.get(i);
                            // A stored "3,15" becomes "3,15,", and zone "15" matches through
                            // ",15," once a leading comma is added for the test. The appended comma
                            // lets the last id in the list match like the others. The returned Goods
                            // keep the extra trailing comma in their zone id.
                            goon.setZoneId(goon.getZoneId() + ",");
                            // The commas bound each id, so a zone "1" does not match a stored
                            // "3,15": ",3,15," does not contain ",1,".
                            if (("," + goon.getZoneId()).contains("," + zoneId + ",")) {
                                goods.add(goon);
                            }
                        }
                        return goods;
                    }
                });

        return goods.blockingFirst();
    }

    /**
     * Unlike findByZone, zone ids come back exactly as stored, without the extra trailing comma.
     */
    public List<Goods> findAll() {
        if (db == null) {
            return null;
        }
        Observable<List<Goods>> goods;
        String sql = allQuery;
        goods = db.createQuery("ykgoods", sql)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, Goods>() {
                    @Override
                    public Goods apply(Cursor cursor) throws Exception {
                        return toGoods(cursor);
                    }

                    public Goods toGoods(Cursor cursor) {
                        Goods goods = new Goods();
                        goods.setGoodsId(CursorUtils.getString(cursor, "goodsid"));
                        goods.setGoodsName(CursorUtils.getString(cursor, "goodsname"));
                        goods.setZoneId(CursorUtils.getString(cursor, "zoneid"));
                        return goods;
                    }
                }));

        return goods.blockingFirst();
    }

    /**
     * A null or empty list returns early and keeps the current rows; otherwise the table is wiped
     * before the batch insert.
     */
    public void replaceAll(List<Goods> goodsList) {
        if (db == null || goodsList == null || goodsList.isEmpty()) {
            return;
        }
        // The wipe runs before the transaction opens, so it is not part of the batch that commits
        // at end().
        clearAll();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            for (Goods goods : goodsList) {
                ContentValues values = new ContentValues();
                values.put("goodsid", goods.getGoodsId());
                values.put("goodsname", goods.getGoodsName());
                values.put("zoneid", goods.getZoneId());
                db.insert("ykgoods", SQLiteDatabase.CONFLICT_NONE, values);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    private void clearAll() {
        if (db == null) {
            return;
        }
        db.delete("ykgoods", null);
    }
}
