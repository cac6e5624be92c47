/*
 * Reads and writes rows of the ykzone table through a SqlBrite BriteDatabase taken from
 * AMTApplication. Every finder runs a parameterised SELECT, maps each cursor row to a Zone with
 * the same column mapping, and blocks for the first emitted list, so callers get a synchronous
 * snapshot. saveAll replaces zones by id inside one transaction. When the application has no
 * database, finders return null and writes do nothing, so callers must tell null (no database)
 * apart from an empty list (no matching rows).
 */
package com.gallebex.xmamt.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Zone;
import com.gallebex.xmamt.data.CursorUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * 区域数据层
 */

public class ZoneDao {

    /**
     * getInstance hands out this shared instance. The constructor is public as well, so other
     * instances can exist, and each one reads the database from AMTApplication when it is
     * constructed.
     */
    protected volatile static ZoneDao instance;
    BriteDatabase db;
    String zonesByGoodsIdSql, zoneByIdSql, zonesByNameSql, allZonesSql;
    /**
     * Where clause for deleteById. The id is bound as an argument, not concatenated into the SQL.
     */
    String whereId;

    public static ZoneDao getInstance() {
        if (instance == null) {
            synchronized (ZoneDao.class) {
                if (instance == null) {
                    instance = new ZoneDao();
                }
            }
        }
        return instance;
    }

    public ZoneDao() {
        allZonesSql = "SELECT * FROM ykzone";
        zonesByGoodsIdSql = "SELECT * FROM ykzone WHERE zonegoodsid=?";
        zonesByNameSql = "SELECT * FROM ykzone WHERE zonename=?";
        zoneByIdSql = "SELECT * FROM ykzone WHERE zoneid=?";
        whereId = "zoneid=?";
        // The handle is read only once, here. If it is null at construction, it stays null for
        // this instance and every null check returns early.
        db = AMTApplication.getDbHelper();
    }

    /**
     * 通过id查询区域数据
     *
     * @param id 区域id
     */
    public List<Zone> findById(String id) {
        if (db == null) return null;
        // For id "5" this runs SELECT * FROM ykzone WHERE zoneid=? with "5" bound and emits the
        // matching rows as a list, which is empty when none match.
        Observable<List<Zone>> observable = db.createQuery("ykzone", zoneByIdSql, id)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, Zone>() {
                    @Override
                    public Zone apply(Cursor cursor) throws Exception {
                        return mapZone(cursor);
                    }

                    // These column names must match the ones saveAll writes. zonetype is read as
                    // an int, and every other column as a string.
                    public Zone mapZone(Cursor cursor) {
                        Zone zone = new Zone();
                        zone.setGoods_class_id(CursorUtils.getString(cursor, "zonegoodsid"));
                        zone.setName(CursorUtils.getString(cursor, "zonename"));
                        zone.setGoods_class_name(CursorUtils.getString(cursor, "zonegoodsname"));
                        zone.setId(CursorUtils.getString(cursor, "zoneid"));
                        zone.setType(CursorUtils.getInt(cursor, "zonetype"));
                        zone.setColor(CursorUtils.getString(cursor, "zonecolor"));
                        return zone;
                    }
                }));
        // A SqlBrite query emits the current result as soon as it is subscribed to. blockingFirst
        // waits for that first list, returns it, and then stops listening for later table changes.
        return observable.blockingFirst();
    }

    /**
     * 通过商品分类id查询区域数据
     *
     * @param goodsId 商品分类id
     */
    public List<Zone> findByGoodsId(String goodsId) {
        if (db == null) return null;
        // Uses the same mapping as findById but filters on zonegoodsid, so one goods class can
        // yield several zones.
        Observable<List<Zone>> observable = db.createQuery("ykzone", zonesByGoodsIdSql, goodsId)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, Zone>() {
                    @Override
                    public Zone apply(Cursor cursor) throws Exception {
                        return mapZone(cursor);
                    }

                    public Zone mapZone(Cursor cursor) {
                        Zone zone = new Zone();
                        zone.setGoods_class_id(CursorUtils.getString(cursor, "zonegoodsid"));
                        zone.setGoods_class_name(CursorUtils.getString(cursor, "zonegoodsname"));
                        zone.setName(CursorUtils.getString(cursor, "zonename"));
                        zone.setId(CursorUtils.getString(cursor, "zoneid"));
                        zone.setType(CursorUtils.getInt(cursor, "zonetype"));
                        zone.setColor(CursorUtils.getString(cursor, "zonecolor"));
                        return zone;
                    }
                }));
        return observable.blockingFirst();
    }
    /**
     * 通过name查询区域数据
     *
     * @param name 区域名称
     */
    public List<Zone> findByName(String name) {
        if (db == null) return null;
        // Matches zonename exactly, so several zones come back if names repeat.
        Observable<List<Zone>> observable = db.createQuery("ykzone", zonesByNameSql, name)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, Zone>() {
                    @Override
                    public Zone apply(Cursor cursor) throws Exception {
                        return mapZone(cursor);
                    }

                    public Zone mapZone(Cursor cursor) {
                        Zone zone = new Zone();
                        zone.setGoods_class_id(CursorUtils.getString(cursor, "zonegoodsid"));
                        zone.setGoods_class_name(CursorUtils.getString(cursor, "zonegoodsname"));
                        zone.setName(CursorUtils.getString(cursor, "zonename"));
                        zone.setId(CursorUtils.getString(cursor, "zoneid"));
                        zone.setType(CursorUtils.getInt(cursor, "zonetype"));
                        zone.setColor(CursorUtils.getString(cursor, "zonecolor"));
                        return zone;
                    }
                }));
        return observable.blockingFirst();
    }

    /**
     * 查询所有区域数据
     **/
    public List<Zone> findAll() {
        if (db == null) return null;
        // There is no filter and no ORDER BY, so rows come back in whatever order SQLite returns
        // them.
        Observable<List<Zone>> observable = db.createQuery("ykzone", allZonesSql)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, Zone>() {
                    @Override
                    public Zone apply(Cursor cursor) throws Exception {
                        return mapZone(cursor);
                    }

                    public Zone mapZone(Cursor cursor) {
                        Zone zone = new Zone();
                        zone.setGoods_class_id(CursorUtils.getString(cursor, "zonegoodsid"));
                        zone.setGoods_class_name(CursorUtils.getString(cursor, "zonegoodsname"));
                        zone.setName(CursorUtils.getString(cursor, "zonename"));
                        zone.setId(CursorUtils.getString(cursor, "zoneid"));
                        zone.setType(CursorUtils.getInt(cursor, "zonetype"));
                        zone.setColor(CursorUtils.getString(cursor, "zonecolor"));
                        return zone;
                    }
                }));
        return observable.blockingFirst();
    }

    /**
     * 保存区域数据
     **/
    public void saveAll(List<Zone> zones) {
        if (db == null) return;
        // A null or empty list returns before a transaction is opened, so existing rows are left
        // untouched.
        if (zones == null || zones.isEmpty()) return;
        // All deletes and inserts share one transaction. markSuccessful is reached only if every
        // insert returns without throwing, and end() in the finally block commits or rolls back.
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            // Rows with the same zoneid are removed first, so saving replaces a zone instead of
            // adding a second row for it.
            for (int i = 0; i < zones.size(); i++) deleteById(zones.get(i).getId());
            // Example: the table holds zone A and the list holds A and B. The loop above deletes
            // A's row and the delete for B matches nothing; these inserts then add A and B,
            // leaving one row each. Two entries with the same id in one list both end up as rows,
            // because all deletes run before any insert.
            for (Zone zone : zones) {
                ContentValues cv = new ContentValues();
                cv.put("zonegoodsid", zone.getGoods_class_id());
                cv.put("zonegoodsname", zone.getGoods_class_name());
                cv.put("zoneid", zone.getId());
                cv.put("zonename", zone.getName());
                cv.put("zonetype", zone.getType());
                cv.put("zonecolor", zone.getColor());
                db.insert("ykzone", 0, cv);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * 删除所有的区域
     **/

    private void deleteAll() {
        if (db == null) return;
        // A null where clause deletes every row in ykzone.
        db.delete("ykzone", null);
    }

    private void deleteById(String id) {
        if (db == null) return;
        // When called from saveAll this runs inside its transaction, so on failure the deletes are
        // rolled back along with the inserts.
        db.delete("ykzone", whereId, id);
    }

}
