package com.ixtafen.magicdoodle.database;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings tables to the schema of their DAOs: each table is moved aside, created anew, and the
 * columns that the old and the new table share are copied back. A table that does not exist yet
 * is only created. Runs inside the transaction of the caller's onUpgrade.
 */
public final class MigrationHelper {

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = "\"" + config.tablename + "\"";
            String temp = "\"" + config.tablename + "_temp\"";
            boolean exists = tableExists(db, config.tablename);
            if (exists) {
                db.execSQL("DROP TABLE IF EXISTS " + temp);
                db.execSQL("ALTER TABLE " + table + " RENAME TO " + temp);
            }
            createTable(db, daoClass);
            if (!exists) {
                continue;
            }
            List<String> common = new ArrayList<>();
            Cursor cursor = db.rawQuery("SELECT * FROM " + temp + " LIMIT 0", null);
            try {
                for (String column : config.allColumns) {
                    if (cursor.getColumnIndex(column) >= 0) {
                        common.add("\"" + column + "\"");
                    }
                }
            } finally {
                cursor.close();
            }
            if (!common.isEmpty()) {
                String columns = TextUtils.join(",", common);
                db.execSQL("INSERT INTO " + table + " (" + columns + ") SELECT " + columns + " FROM " + temp);
            }
            db.execSQL("DROP TABLE " + temp);
        }
    }

    private static boolean tableExists(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Calls the DAO's static createTable(Database, boolean). */
    private static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No createTable on " + daoClass.getName(), e);
        }
    }
}
