/*
 * Registers the five table DAOs of one schema version, creates or drops all their tables together,
 * and opens sessions that share the DAO configs built in the constructor. OpenHelper passes
 * SCHEMA_VERSION to the open helper, so a new database gets every table while upgrades are left to
 * a subclass.
 */
package com.ixtafen.magicdoodle.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper compares this with the version stored in the database; raising it sends
     * existing databases through the subclass's upgrade, which can call MigrationHelper.migrate to
     * keep shared columns.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ColorDao.createTable(db, ifNotExists);
        ColoringPictureDao.createTable(db, ifNotExists);
        MaskPictureDao.createTable(db, ifNotExists);
        ShinePictureDao.createTable(db, ifNotExists);
        WorkDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ColorDao.dropTable(db, ifExists);
        ColoringPictureDao.dropTable(db, ifExists);
        MaskPictureDao.dropTable(db, ifExists);
        ShinePictureDao.dropTable(db, ifExists);
        WorkDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap, which both newSession methods
        // hand to the sessions they create.
        registerDaoClass(ColorDao.class);
        registerDaoClass(ColoringPictureDao.class);
        registerDaoClass(MaskPictureDao.class);
        registerDaoClass(ShinePictureDao.class);
        registerDaoClass(WorkDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities per session, so reading the same key twice returns the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables on a new database; subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // False because a new database has no tables yet, so plain CREATE TABLE is used.
            createAllTables(db, false);
        }
    }
}
