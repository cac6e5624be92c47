/*
 * Stores brand rows in the ykbrand table through the app's shared BriteDatabase and hands results
 * back synchronously. Each lookup builds a SqlBrite query observable. It maps every cursor row to
 * a Brand with the same column-to-field mapping, then takes the first emitted list with
 * blockingFirst, which reflects the table at call time. replaceAll writes rows back under the same
 * column names that the readers use. Every method returns null or does nothing when the database
 * handle was null at construction.
 */
package com.gallebex.xmamt.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Brand;
import com.gallebex.xmamt.data.CursorUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class BrandDao {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    protected static volatile BrandDao instance;
    String allQuery = "SELECT * FROM ykbrand";
    /**
     * The goods id is bound to the placeholder rather than joined into the SQL text; the same
     * holds for the other parameterized queries here.
     */
    String goodsIdQuery = "SELECT * FROM ykbrand WHERE brandgoodsid=?";
    String brandNameQuery = "SELECT * FROM ykbrand WHERE brandname=?";
    String brandIdClause = "brandid=?";
    /**
     * Read once in the constructor; if the application had no helper at that moment, this instance
     * keeps a null handle and all of its methods take their early-return path.
     */
    BriteDatabase db;

    public BrandDao() {
        db = AMTApplication.getDbHelper();
    }

    /**
     * The second null check inside the lock stops two racing threads from both constructing an
     * instance. The constructor is public, so only callers that go through this method share the
     * one instance.
     */
    public static BrandDao getInstance() {
        if (instance == null) {
            synchronized (BrandDao.class) {
                if (instance == null) {
                    instance = new BrandDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns every brand whose brandgoodsid equals key exactly, or an empty list when none match.
     * The list comes in SQLite's row order because the query has no ORDER BY.
     */
    public List<Brand> findByGoodsId(String key) {
        if (db == null) {
            return null;
        }
        Observable<List<Brand>> brand;
        String sql = goodsIdQuery;
        // Passing the table name lets SqlBrite re-emit when ykbrand changes, but this method keeps
        // only the first emission.
        brand = db.createQuery("ykbrand", sql, key)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, Brand>() {
                    @Override
                    public Brand apply(Cursor cursor) throws Exception {
                        return toBrand(cursor);
                    }

                    // Column names here must match those written in replaceAll. The other two
                    // queries repeat this mapping, so change all of them together.
                    public Brand toBrand(Cursor cursor) {
                        Brand brand = new Brand();
                        brand.setGoods_class_id(CursorUtils.getString(cursor, "brandgoodsid"));
                        brand.setId(CursorUtils.getString(cursor, "brandid"));
                        brand.setIcon_img(CursorUtils.getString(cursor, "brandimg"));
                        brand.setName(CursorUtils.getString(cursor, "brandname"));
                        return brand;
                    }
                }));

        // Blocks the calling thread until the query has run and the first list is emitted.
        return brand.blockingFirst();
    }

    /**
     * Equality match on brandname: no wildcards and no partial names.
     */
    public List<Brand> findByBrandName(String key) {
        if (db == null) {
            return null;
        }
        Observable<List<Brand>> brand;
        String sql = brandNameQuery;
        brand = db.createQuery("ykbrand", sql, key)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, Brand>() {
                    @Override
                    public Brand apply(Cursor cursor) throws Exception {
                        return toBrand(cursor);
                    }

                    public Brand toBrand(Cursor cursor) {
                        Brand brand = new Brand();
                        brand.setGoods_class_id(CursorUtils.getString(cursor, "brandgoodsid"));
                        brand.setId(CursorUtils.getString(cursor, "brandid"));
                        brand.setIcon_img(CursorUtils.getString(cursor, "brandimg"));
                        brand.setName(CursorUtils.getString(cursor, "brandname"));
                        return brand;
                    }
                }));

        return brand.blockingFirst();
    }

    public List<Brand> findAll() {
        if (db == null) {
            return null;
        }
        Observable<List<Brand>> brands;
        String sql = allQuery;
        brands = db.createQuery("ykbrand", sql)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, Brand>() {
                    @Override
                    public Brand apply(Cursor cursor) throws Exception {
                        return toBrand(cursor);
                    }

                    public Brand toBrand(Cursor cursor) {
                        Brand brand = new Brand();
                        brand.setGoods_class_id(CursorUtils.getString(cursor, "brandgoodsid"));
                        brand.setId(CursorUtils.getString(cursor, "brandid"));
                        brand.setIcon_img(CursorUtils.getString(cursor, "brandimg"));
                        brand.setName(CursorUtils.getString(cursor, "brandname"));
                        return brand;
                    }
                }));

        return brands.blockingFirst();
    }

    /**
     * Upserts by brand id. For each incoming brand, earlier rows with the same brandid are
     * deleted, and then all the brands are inserted. Brands not in the list stay in the table. A
     * null or empty list returns without touching the table. If the list holds duplicate ids, each
     * copy is inserted.
     */
    public void replaceAll(List<Brand> brands) {
        if (db == null || brands == null || brands.isEmpty()) {
            return;
        }
        // These deletes run one at a time before the transaction opens, so they take effect before
        // any insert is attempted.
        for (int i = 0; i < brands.size(); i++) {
            deleteByBrandId(brands.get(i).getId());
        }
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            for (Brand brand : brands) {
                ContentValues values = new ContentValues();
                values.put("brandgoodsid", brand.getGoods_class_id());
                values.put("brandid", brand.getId());
                values.put("brandname", brand.getName());
                values.put("brandimg", brand.getIcon_img());
                db.insert("ykbrand", SQLiteDatabase.CONFLICT_NONE, values);
            }
            // Without markSuccessful, end() rolls the inserts back; with it, they commit together.
            transaction.markSuccessful();
        } finally {
            // In finally so the transaction is always closed, even when an insert throws.
            transaction.end();
        }
    }

    private void clearAll() {
        if (db == null) {
            return;
        }
        // A null where clause deletes every row in the table.
        db.delete("ykbrand", null);
    }

    private void deleteByBrandId(String brandId) {
        if (db == null) {
            return;
        }
        db.delete("ykbrand", brandIdClause, brandId);
    }
}
