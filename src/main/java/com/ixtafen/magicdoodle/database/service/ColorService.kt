/*
 * Reads colors from t_color by testing bits of the state column with raw SQL and hands row mapping
 * to the DAO.
 */
package com.ixtafen.magicdoodle.database.service

import android.database.Cursor
import com.ixtafen.magicdoodle.database.dao.ColorDao
import com.ixtafen.magicdoodle.database.dao.DaoSession
import com.ixtafen.magicdoodle.database.model.Color
import com.ixtafen.util.OptList

class ColorService internal constructor(daoSession: DaoSession) : BaseService<Color, ColorDao>(daoSession) {

    override fun readEntity(cursor: Cursor, offset: Int): Color? {
        return getMDao().readEntity(cursor, offset)
    }

    val curForegroundColor: Color?
        get() {
            // Matches rows with both bits 1 and 2 set: state 7 gives 7&3=3 and matches, state 2
            // gives 2 and does not.
            val list = list("select * from t_color where state&3=3 limit 1")
            return if (list.isNotEmpty()) list[0] else null
        }

    fun listBackgroundColor(): OptList<Color> {
        // Matches rows with bits 1 and 4 both clear, in id order: state 2 gives 2&5=0 and matches,
        // state 7 gives 5 and does not.
        return list("select * from t_color where state&5=0 order by _id")
    }

    fun listForegroundColor(): OptList<Color> {
        return list("select * from t_color where state&3=3 order by _id")
    }
}
