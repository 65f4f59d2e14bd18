/*
 * Maps MaskPicture objects to rows of t_mask_picture for greenDAO's AbstractDao and back.
 * Properties fixes each field's ordinal and column name, and createTable and dropTable issue the
 * matching DDL. bindValues writes an entity into a prepared statement in ordinal order. The
 * readEntity overloads read a cursor row in that same order, either into a new object or into an
 * existing one. The code column is the Long key: getKey reads it, and updateKeyAfterInsert writes
 * the new row id back into it.
 */
package com.ixtafen.magicdoodle.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixtafen.magicdoodle.database.model.MaskPicture;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "t_mask_picture".
*/
public class MaskPictureDao extends AbstractDao<MaskPicture, Long> {

    public static final String TABLENAME = "t_mask_picture";

    /**
     * Properties of entity MaskPicture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 7 set both the table's column order and the cursor position, offset plus
         * ordinal; code is the only primary key.
         */
        public final static Property Code = new Property(0, long.class, "code", true, "code");
        /**
         * order is an SQL keyword, so this field is stored in the column order_.
         */
        public final static Property Order = new Property(1, int.class, "order", false, "order_");
        public final static Property State = new Property(2, long.class, "state", false, "STATE");
        public final static Property Width = new Property(3, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, int.class, "height", false, "HEIGHT");
        public final static Property Mask = new Property(5, String.class, "mask", false, "MASK");
        public final static Property Preview = new Property(6, String.class, "preview", false, "PREVIEW");
        public final static Property ExtraData = new Property(7, byte[].class, "extraData", false, "extra_data");
    }


    public MaskPictureDao(DaoConfig config) {
        super(config);
    }
    
    public MaskPictureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts CREATE TABLE IF NOT EXISTS "t_mask_picture",
        // so an existing table is left alone instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // code is INTEGER PRIMARY KEY, which SQLite uses as the row id; PREVIEW and extra_data are
        // the only columns that accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"t_mask_picture\" (" + //
                "\"code\" INTEGER PRIMARY KEY NOT NULL ," + // 0: code
                "\"order_\" INTEGER NOT NULL ," + // 1: order
                "\"STATE\" INTEGER NOT NULL ," + // 2: state
                "\"WIDTH\" INTEGER NOT NULL ," + // 3: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 4: height
                "\"MASK\" TEXT NOT NULL ," + // 5: mask
                "\"PREVIEW\" TEXT," + // 6: preview
                "\"extra_data\" BLOB);"); // 7: extraData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_mask_picture\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MaskPicture entity) {
        // Statements are reused across entities, so old bindings are cleared first; a null preview
        // or extraData then stays unbound and is stored as NULL rather than the previous entity's
        // value. Parameter index is ordinal plus one.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCode());
        stmt.bindLong(2, entity.getOrder());
        stmt.bindLong(3, entity.getState());
        stmt.bindLong(4, entity.getWidth());
        stmt.bindLong(5, entity.getHeight());
        stmt.bindString(6, entity.getMask());
 
        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(7, preview);
        }
 
        byte[] extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindBlob(8, extraData);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MaskPicture entity) {
        // Repeats the DatabaseStatement overload for Android's own statement type; both must
        // change together or the two write paths store different rows.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCode());
        stmt.bindLong(2, entity.getOrder());
        stmt.bindLong(3, entity.getState());
        stmt.bindLong(4, entity.getWidth());
        stmt.bindLong(5, entity.getHeight());
        stmt.bindString(6, entity.getMask());
 
        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(7, preview);
        }
 
        byte[] extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindBlob(8, extraData);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, so it sits at offset itself.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MaskPicture readEntity(Cursor cursor, int offset) {
        // Column i of the entity is read at offset + i, so with offset 3 mask comes from cursor
        // column 8. Only preview and extraData are checked with isNull, since only their columns
        // allow NULL.
        MaskPicture entity = new MaskPicture( //
            cursor.getLong(offset + 0), // code
            cursor.getInt(offset + 1), // order
            cursor.getLong(offset + 2), // state
            cursor.getInt(offset + 3), // width
            cursor.getInt(offset + 4), // height
            cursor.getString(offset + 5), // mask
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // preview
            cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7) // extraData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MaskPicture entity, int offset) {
        // Overwrites every field of an existing object in place, using the same column positions
        // as the constructor path above.
        entity.setCode(cursor.getLong(offset + 0));
        entity.setOrder(cursor.getInt(offset + 1));
        entity.setState(cursor.getLong(offset + 2));
        entity.setWidth(cursor.getInt(offset + 3));
        entity.setHeight(cursor.getInt(offset + 4));
        entity.setMask(cursor.getString(offset + 5));
        entity.setPreview(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtraData(cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MaskPicture entity, long rowId) {
        // code aliases the row id, so after an insert rowId equals the bound code; writing it back
        // keeps the object and the row in step.
        entity.setCode(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MaskPicture entity) {
        // A null entity gives a null key; otherwise the primitive code is boxed to Long.
        if(entity != null) {
            return entity.getCode();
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
    public boolean hasKey(MaskPicture entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
}
