/*
 * Queries t_work with raw SQL and returns works with the most recent update_time first, mapping
 * rows through the DAO.
 */
package com.ixtafen.magicdoodle.database.service

import android.database.Cursor
import com.ixtafen.magicdoodle.database.dao.DaoSession
import com.ixtafen.magicdoodle.database.dao.WorkDao
import com.ixtafen.magicdoodle.database.model.Work
import com.ixtafen.util.OptList

class WorkService internal constructor(daoSession: DaoSession) : BaseService<Work, WorkDao>(daoSession) {

    override fun readEntity(cursor: Cursor, offset: Int): Work? {
        return getMDao().readEntity(cursor, offset)
    }

    fun listCustomWork(): OptList<Work> {
        // Keeps rows whose state has bit 2 clear: state 1 matches, state 3 does not.
        return list("select * from t_work where state&2=0 order by update_time desc ")
    }

    fun loadByPicture(pid: Long): Work? {
        // When several works share the picture id, only the latest updated one is returned; if
        // there are none, the result is null.
        return load("select * from t_work where pic=? order by update_time desc limit 1 ", pid.toString())
    }

}
