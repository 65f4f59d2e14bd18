/*
 * Maps ColoringPicture entities to rows of t_coloring_picture for greenDAO's AbstractDao, keyed by
 * the long column code. createTable and dropTable are static, so they run on a Database without a
 * DAO instance; MigrationHelper calls createTable through reflection with ifNotExists false.
 * Writes go through bindValues, which binds each field at its ordinal plus one, and reads go
 * through readEntity from a cursor offset. The column order in createTable, Properties, the
 * binders and the readers must therefore stay the same. After an insert the library hands the
 * rowid to updateKeyAfterInsert, which stores it in code.
 */
package com.ixtafen.magicdoodle.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixtafen.magicdoodle.database.model.ColoringPicture;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "t_coloring_picture".
*/
public class ColoringPictureDao extends AbstractDao<ColoringPicture, Long> {

    /**
     * The name is repeated as a literal in createTable and dropTable rather than taken from here,
     * so a rename must change all three.
     */
    public static final String TABLENAME = "t_coloring_picture";

    /**
     * Properties of entity ColoringPicture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals follow ColoringPicture's constructor and the columns of createTable; the bind
         * index is ordinal + 1. Order uses column "coloring_order_" because ORDER is an SQL
         * keyword.
         */
        public final static Property Code = new Property(0, long.class, "code", true, "code");
        public final static Property Order = new Property(1, int.class, "order", false, "coloring_order_");
        public final static Property State = new Property(2, long.class, "state", false, "STATE");
        public final static Property Width = new Property(3, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, int.class, "height", false, "HEIGHT");
        public final static Property Mask = new Property(5, String.class, "mask", false, "MASK");
        public final static Property Preview = new Property(6, String.class, "preview", false, "PREVIEW");
    }


    public ColoringPictureDao(DaoConfig config) {
        super(config);
    }
    
    public ColoringPictureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, creating over an existing table throws, so callers must drop or rename it
        // first, as MigrationHelper does.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only PREVIEW may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"t_coloring_picture\" (" + //
                "\"code\" INTEGER PRIMARY KEY NOT NULL ," + // 0: code
                "\"coloring_order_\" INTEGER NOT NULL ," + // 1: order
                "\"STATE\" INTEGER NOT NULL ," + // 2: state
                "\"WIDTH\" INTEGER NOT NULL ," + // 3: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 4: height
                "\"MASK\" TEXT NOT NULL ," + // 5: mask
                "\"PREVIEW\" TEXT);"); // 6: preview
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_coloring_picture\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ColoringPicture entity) {
        // Bindings persist on a reused statement, so they are cleared first: if entity A with
        // preview "x" is followed by B with a null preview, B would otherwise be written with "x".
        stmt.clearBindings();
        // code is always bound, so an insert stores the entity's own code as the key instead of
        // letting SQLite pick one.
        stmt.bindLong(1, entity.getCode());
        stmt.bindLong(2, entity.getOrder());
        stmt.bindLong(3, entity.getState());
        stmt.bindLong(4, entity.getWidth());
        stmt.bindLong(5, entity.getHeight());
        stmt.bindString(6, entity.getMask());
 
        String preview = entity.getPreview();
        // A null preview stays unbound, which SQLite stores as NULL.
        if (preview != null) {
            stmt.bindString(7, preview);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ColoringPicture entity) {
        // Same binding as the DatabaseStatement overload, for the platform statement type; a
        // change to one must be made in both.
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
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, since code is NOT NULL; offset is where this entity's columns start in
        // the cursor row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ColoringPicture readEntity(Cursor cursor, int offset) {
        // Arguments are passed in ordinal order 0 to 6, so a new column needs a matching
        // constructor parameter in the same place.
        ColoringPicture entity = new ColoringPicture( //
            cursor.getLong(offset + 0), // code
            cursor.getInt(offset + 1), // order
            cursor.getLong(offset + 2), // state
            cursor.getInt(offset + 3), // width
            cursor.getInt(offset + 4), // height
            cursor.getString(offset + 5), // mask
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // preview
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ColoringPicture entity, int offset) {
        // Refreshes an existing instance in place, reading the same offsets as the constructor
        // path.
        entity.setCode(cursor.getLong(offset + 0));
        entity.setOrder(cursor.getInt(offset + 1));
        entity.setState(cursor.getLong(offset + 2));
        entity.setWidth(cursor.getInt(offset + 3));
        entity.setHeight(cursor.getInt(offset + 4));
        entity.setMask(cursor.getString(offset + 5));
        entity.setPreview(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ColoringPicture entity, long rowId) {
        // code is the INTEGER PRIMARY KEY and so is the rowid.
        entity.setCode(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ColoringPicture entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets rows of this table be updated in place, not only inserted and deleted.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(ColoringPicture entity) {
        // Always throws: code is a primitive long and cannot mark a missing key; use getKey.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
}
