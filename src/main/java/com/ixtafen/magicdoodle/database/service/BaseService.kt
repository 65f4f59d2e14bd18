/*
 * Wraps a greenDAO AbstractDao for one entity type, finding the DAO in the session by reading the
 * entity class off the subclass's generic superclass. Plain insert, update, delete and load calls
 * pass straight to the DAO. The raw-SQL helpers run a query on the DAO's database and turn each
 * row into an entity through the subclass's readEntity(cursor, offset), always starting at column
 * 0. Queries given to them should therefore select full rows whose column order matches the DAO's
 * properties. exportCSV walks the same table and emits one insert statement per row.
 */
package com.ixtafen.magicdoodle.database.service

import android.database.Cursor
import com.ixtafen.magicdoodle.database.dao.DaoSession
import com.ixtafen.util.OptList
import java.lang.reflect.ParameterizedType
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.query.QueryBuilder

abstract class BaseService<T: Any, DAO: AbstractDao<T, Long>> internal constructor(daoSession: DaoSession) {


    /**
     * Runs during construction; tClass is a computed getter with no backing field, so it already
     * works here even though it is declared below.
     */
    private val mDao: DAO = daoSession.getDao(tClass) as DAO

    // Entity class taken from the first type argument of the concrete subclass
    @Suppress("UNCHECKED_CAST")
    private val tClass: Class<T> get() {
        // Works only when the runtime class extends BaseService directly with concrete type
        // arguments; otherwise a cast here throws ClassCastException.
        val type = (javaClass.genericSuperclass as ParameterizedType)
                .actualTypeArguments[0]
        return type as Class<T>
    }

    protected fun getMDao(): DAO {
        return mDao
    }

    /**
     * Maps one cursor row, starting at the given column offset, to an entity; list drops null
     * results, while load and readEntity(sql) return them as they are.
     */
    protected abstract fun readEntity(cursor: Cursor, offset: Int): T?

    fun insert(entry: T): Long {
        return mDao.insert(entry)
    }

    fun insertInTx(entities: Iterable<T>) {
        mDao.insertInTx(entities)
    }

    fun insertOrReplaceInTx(entities: Iterable<T>) {
        mDao.insertOrReplaceInTx(entities)
    }

    /**
     * Delegates to insertOrReplace, so a row with the same key is replaced; returns the row id.
     */
    fun insertOrUpdate(entry: T): Long {
        return mDao.insertOrReplace(entry)
    }

    open fun delete(entry: T) {
        mDao.delete(entry)
    }

    open fun deleteall() {
        mDao.deleteAll()
    }

    open fun deleteById(id: Long) {
        mDao.deleteByKey(id)
    }

    fun update(entry: T) {
        mDao.update(entry)
    }

    fun updateInTx(entities: Iterable<T>) {
        mDao.updateInTx(entities)
    }

    open fun list(): List<T> {
        return mDao.queryBuilder().list()
    }

    protected fun list(sql: String, vararg args: String): OptList<T> {
        val cursor = mDao.database.rawQuery(sql, args)
        if (cursor == null) {
            return OptList()
        }
        // Pre-sized with the row count; rows whose readEntity gives null are skipped, so the
        // result can be shorter than the cursor.
        val list = OptList<T>(cursor.count)
        while (cursor.moveToNext()) {
            val o = readEntity(cursor, 0)
            if (o != null) {
                list.add(o)
            }
        }
        cursor.close()
        return list
    }

    protected fun load(sql: String, vararg args: String): T? {
        val cursor = mDao.database.rawQuery(sql, args)
        if (cursor == null) {
            return null
        }
        var t: T? = null
        // Only the first row is read and later rows are ignored, so callers add an order by and
        // limit 1.
        if (cursor.moveToNext()) {
            t = readEntity(cursor, 0)
        }
        cursor.close()
        return t
    }

    /**
     * Behaves the same as load(sql, args): the first row's entity, or null when there is no row or
     * no cursor.
     */
    fun readEntity(sql: String, vararg args: String): T? {
        val cursor = mDao.database.rawQuery(sql, args)
        if (cursor == null) {
            return null
        }
        var t: T? = null
        if (cursor.moveToNext()) {
            t = readEntity(cursor, 0)
        }
        cursor.close()
        return t
    }

    fun load(id: Long): T? {
        return mDao.load(id)
    }

    fun queryBuilder(): QueryBuilder<T> {
        return mDao.queryBuilder()
    }

    // Dumps every row of the table as SQL insert statements
    fun exportCSV(): String {
        val sql = "select * from " + mDao.tablename
        // Empty argument array because the statement has no placeholders.
        val cursor = mDao.database.rawQuery(sql, arrayOfNulls<String>(0))
        val sb = StringBuilder()
        while (cursor.moveToNext()) {
            // Properties are matched to cursor columns by position, so select * must return
            // columns in property order.
            val columns = mDao.properties
            sb.append("insert into ")
            sb.append(mDao.tablename)
            sb.append(" values( ")
            val length = columns.size
            for (columnIndex in 0 until length) {
                // The first property is always written as a long, with no null check.
                if (columnIndex == 0) {
                    sb.append(cursor.getLong(columnIndex))
                } else {
                    sb.append(',')
                    if (cursor.isNull(columnIndex)) {
                        sb.append("null")
                    } else {
                        val column = columns[columnIndex]
                        // Int columns print bare; strings are wrapped in double quotes with inner
                        // quotes doubled; long columns print bare; any other type prints null even
                        // when a value is stored. Example: row 5, a"b, null becomes insert into t
                        // values( 5,"a""b",null );
                        if (column.type == Int::class.javaObjectType || column.type == Integer.TYPE) {
                            sb.append(cursor.getInt(columnIndex))
                        } else if (column.type == String::class.java) {
                            sb.append('"')
                            sb.append(cursor.getString(columnIndex).toString().replace("\"", "\"\""))
                            sb.append('"')
                        } else if (column.type == Long::class.java || column.type == java.lang.Long.TYPE ||
                                column.type.simpleName.equals("Long", ignoreCase = true)) {
                            sb.append(cursor.getLong(columnIndex))
                        } else {
                            sb.append("null")
                        }
                    }
                }
            }
            sb.append(" );")
            sb.append("\n")
        }
        cursor.close()
        return sb.toString()
    }
}
