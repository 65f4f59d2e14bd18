/*
 * Maps ShinePicture objects to rows of t_shine_picture and back for greenDAO's AbstractDao.
 * Properties gives each shine field an ordinal and a column name, and createTable and dropTable
 * build and remove the table in that column order. bindValues fills a prepared statement from an
 * entity using ordinal plus one as the parameter index. The readEntity overloads read the same
 * positions from a cursor. shineCode is the Long key, which getKey reads and updateKeyAfterInsert
 * sets from the row id.
 */
package com.ixtafen.magicdoodle.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixtafen.magicdoodle.database.model.ShinePicture;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "t_shine_picture".
*/
public class ShinePictureDao extends AbstractDao<ShinePicture, Long> {

    public static final String TABLENAME = "t_shine_picture";

    /**
     * Properties of entity ShinePicture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * shine_code is the primary key column; ordinals 0 to 6 fix both the CREATE TABLE column
         * order and where each value sits in a cursor row.
         */
        public final static Property ShineCode = new Property(0, long.class, "shineCode", true, "shine_code");
        /**
         * The column name ends in an underscore, shine_order_, and queries must use this Property
         * rather than the plain field name.
         */
        public final static Property ShineOrder = new Property(1, int.class, "shineOrder", false, "shine_order_");
        public final static Property ShineState = new Property(2, long.class, "shineState", false, "SHINE_STATE");
        public final static Property ShineWidth = new Property(3, int.class, "shineWidth", false, "SHINE_WIDTH");
        public final static Property ShineHeight = new Property(4, int.class, "shineHeight", false, "SHINE_HEIGHT");
        public final static Property Shine = new Property(5, String.class, "shine", false, "SHINE");
        public final static Property ShinePreview = new Property(6, String.class, "shinePreview", false, "SHINE_PREVIEW");
    }


    public ShinePictureDao(DaoConfig config) {
        super(config);
    }
    
    public ShinePictureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so repeated creation on an existing table does not
        // fail; false makes that case an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // shine_code is INTEGER PRIMARY KEY and so acts as SQLite's row id; SHINE_PREVIEW is the
        // only column that may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"t_shine_picture\" (" + //
                "\"shine_code\" INTEGER PRIMARY KEY NOT NULL ," + // 0: shineCode
                "\"shine_order_\" INTEGER NOT NULL ," + // 1: shineOrder
                "\"SHINE_STATE\" INTEGER NOT NULL ," + // 2: shineState
                "\"SHINE_WIDTH\" INTEGER NOT NULL ," + // 3: shineWidth
                "\"SHINE_HEIGHT\" INTEGER NOT NULL ," + // 4: shineHeight
                "\"SHINE\" TEXT NOT NULL ," + // 5: shine
                "\"SHINE_PREVIEW\" TEXT);"); // 6: shinePreview
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_shine_picture\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShinePicture entity) {
        // Clearing first matters because statements are reused: without it, a null shinePreview
        // would keep the last entity's parameter 7 instead of being stored as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getShineCode());
        stmt.bindLong(2, entity.getShineOrder());
        stmt.bindLong(3, entity.getShineState());
        stmt.bindLong(4, entity.getShineWidth());
        stmt.bindLong(5, entity.getShineHeight());
        stmt.bindString(6, entity.getShine());
 
        String shinePreview = entity.getShinePreview();
        if (shinePreview != null) {
            stmt.bindString(7, shinePreview);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShinePicture entity) {
        // Same bindings for Android's SQLiteStatement; keep it identical to the overload above so
        // both write paths store the same row.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getShineCode());
        stmt.bindLong(2, entity.getShineOrder());
        stmt.bindLong(3, entity.getShineState());
        stmt.bindLong(4, entity.getShineWidth());
        stmt.bindLong(5, entity.getShineHeight());
        stmt.bindString(6, entity.getShine());
 
        String shinePreview = entity.getShinePreview();
        if (shinePreview != null) {
            stmt.bindString(7, shinePreview);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column comes first among this entity's columns, so it is read at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShinePicture readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 6; with offset 0, shine is column 5 and
        // shinePreview column 6, turned into null when that column is NULL.
        ShinePicture entity = new ShinePicture( //
            cursor.getLong(offset + 0), // shineCode
            cursor.getInt(offset + 1), // shineOrder
            cursor.getLong(offset + 2), // shineState
            cursor.getInt(offset + 3), // shineWidth
            cursor.getInt(offset + 4), // shineHeight
            cursor.getString(offset + 5), // shine
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // shinePreview
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShinePicture entity, int offset) {
        // Refreshes an existing object in place from the same column positions used by the
        // constructor path.
        entity.setShineCode(cursor.getLong(offset + 0));
        entity.setShineOrder(cursor.getInt(offset + 1));
        entity.setShineState(cursor.getLong(offset + 2));
        entity.setShineWidth(cursor.getInt(offset + 3));
        entity.setShineHeight(cursor.getInt(offset + 4));
        entity.setShine(cursor.getString(offset + 5));
        entity.setShinePreview(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ShinePicture entity, long rowId) {
        // Since shine_code aliases the row id, rowId equals the code that was bound, and storing
        // it keeps the object's key equal to the row's.
        entity.setShineCode(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShinePicture entity) {
        // Returns null for a null entity instead of throwing; otherwise shineCode is boxed to
        // Long.
        if(entity != null) {
            return entity.getShineCode();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(ShinePicture entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
}
