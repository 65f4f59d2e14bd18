/*
 * Maps Work objects to rows of t_work and back for greenDAO's AbstractDao. Properties fixes nine
 * fields' ordinals and columns, and createTable and dropTable issue the matching DDL. bindValues
 * writes an entity into a prepared statement at ordinal plus one and leaves null optional values
 * unbound. The readEntity overloads read the same cursor positions into a new or an existing
 * object. timestamp is the Long key: getKey reads it and updateKeyAfterInsert sets it from the row
 * id.
 */
package com.ixtafen.magicdoodle.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixtafen.magicdoodle.database.model.Work;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "t_work".
*/
public class WorkDao extends AbstractDao<Work, Long> {

    public static final String TABLENAME = "t_work";

    /**
     * Properties of entity Work.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * timestamp is the primary key here, so two Work objects with the same timestamp map to
         * the same row.
         */
        public final static Property Timestamp = new Property(0, long.class, "timestamp", true, "timestamp");
        public final static Property State = new Property(1, long.class, "state", false, "STATE");
        /**
         * pic uses Long.class rather than long, which makes it nullable: the PIC column has no NOT
         * NULL and the code checks it for null on write and on read.
         */
        public final static Property Pic = new Property(2, Long.class, "pic", false, "PIC");
        public final static Property Width = new Property(3, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, int.class, "height", false, "HEIGHT");
        public final static Property Thumbnail = new Property(5, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Preview = new Property(6, String.class, "preview", false, "PREVIEW");
        public final static Property UpdateTime = new Property(7, long.class, "updateTime", false, "update_time");
        public final static Property PaintingData = new Property(8, byte[].class, "paintingData", false, "painting_data");
    }


    public WorkDao(DaoConfig config) {
        super(config);
    }
    
    public WorkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists false gives CREATE TABLE "t_work" (...), which fails if the
        // table already exists; true adds IF NOT EXISTS.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // timestamp, as INTEGER PRIMARY KEY, is SQLite's row id; PIC, THUMBNAIL, PREVIEW and
        // painting_data are the only columns that accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"t_work\" (" + //
                "\"timestamp\" INTEGER PRIMARY KEY NOT NULL ," + // 0: timestamp
                "\"STATE\" INTEGER NOT NULL ," + // 1: state
                "\"PIC\" INTEGER," + // 2: pic
                "\"WIDTH\" INTEGER NOT NULL ," + // 3: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 4: height
                "\"THUMBNAIL\" TEXT," + // 5: thumbnail
                "\"PREVIEW\" TEXT," + // 6: preview
                "\"update_time\" INTEGER NOT NULL ," + // 7: updateTime
                "\"painting_data\" BLOB);"); // 8: paintingData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_work\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Work entity) {
        // Reused statements keep old bindings unless cleared; clearing makes each skipped optional
        // value below go in as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTimestamp());
        stmt.bindLong(2, entity.getState());
 
        // A null pic leaves parameter 3 unbound; width still goes to 4, because indexes are fixed
        // per column and not counted from the values bound.
        Long pic = entity.getPic();
        if (pic != null) {
            stmt.bindLong(3, pic);
        }
        stmt.bindLong(4, entity.getWidth());
        stmt.bindLong(5, entity.getHeight());
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(6, thumbnail);
        }
 
        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(7, preview);
        }
        // update_time is a primitive long with a NOT NULL column, so it is always bound.
        stmt.bindLong(8, entity.getUpdateTime());
 
        byte[] paintingData = entity.getPaintingData();
        if (paintingData != null) {
            stmt.bindBlob(9, paintingData);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Work entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; both must bind
        // the same indexes or the two paths store different rows.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTimestamp());
        stmt.bindLong(2, entity.getState());
 
        Long pic = entity.getPic();
        if (pic != null) {
            stmt.bindLong(3, pic);
        }
        stmt.bindLong(4, entity.getWidth());
        stmt.bindLong(5, entity.getHeight());
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(6, thumbnail);
        }
 
        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(7, preview);
        }
        stmt.bindLong(8, entity.getUpdateTime());
 
        byte[] paintingData = entity.getPaintingData();
        if (paintingData != null) {
            stmt.bindBlob(9, paintingData);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, read at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Work readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i, so with offset 2 painting_data comes from cursor column
        // 10. The isNull checks cover exactly the four nullable columns.
        Work entity = new Work( //
            cursor.getLong(offset + 0), // timestamp
            cursor.getLong(offset + 1), // state
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // pic
            cursor.getInt(offset + 3), // width
            cursor.getInt(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumbnail
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // preview
            cursor.getLong(offset + 7), // updateTime
            cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8) // paintingData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Work entity, int offset) {
        // Overwrites every field of an existing Work in place, using the same positions as the
        // constructor path above.
        entity.setTimestamp(cursor.getLong(offset + 0));
        entity.setState(cursor.getLong(offset + 1));
        entity.setPic(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setWidth(cursor.getInt(offset + 3));
        entity.setHeight(cursor.getInt(offset + 4));
        entity.setThumbnail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPreview(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
        entity.setPaintingData(cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Work entity, long rowId) {
        // Inserting a Work whose timestamp is 42 gives rowId 42, since timestamp aliases the row
        // id; setting it back keeps object and row keyed the same.
        entity.setTimestamp(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Work entity) {
        // A null entity yields a null key; otherwise the primitive timestamp is boxed to Long.
        if(entity != null) {
            return entity.getTimestamp();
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
    public boolean hasKey(Work entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
}
