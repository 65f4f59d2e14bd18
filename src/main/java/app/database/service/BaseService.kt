/*
 * Provides shared insert logic over a greenDAO DAO, which each service looks up from the session
 * by its entity class.
 */
package app.database.service

import com.ixtafen.event.database.dao.DaoSession
import org.greenrobot.greendao.AbstractDao
import java.lang.reflect.ParameterizedType

abstract class BaseService<T : Any, DAO : AbstractDao<T, Long>>(daoSession: DaoSession) {
    private val dao: DAO = daoSession.getDao(entityClass()) as DAO

    // The entity type is the first type argument given by the concrete subclass
    private fun entityClass(): Class<T> {
        @Suppress("UNCHECKED_CAST")
        return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
    }

    /**
     * insertOrReplace overwrites any row with the same key and returns the row id.
     */
    fun insert(entry: T): Long {
        return dao.insertOrReplace(entry)
    }

    fun insertAll(entities: Iterable<T>) {
        dao.insertInTx(entities)
    }
}
