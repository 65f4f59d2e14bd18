/*
 * Lists shine pictures by shine_order_ and steps forward through that order, with the DAO reading
 * each row into an entity.
 */
package com.ixtafen.magicdoodle.database.service

import android.database.Cursor
import com.ixtafen.magicdoodle.database.dao.DaoSession
import com.ixtafen.magicdoodle.database.dao.ShinePictureDao
import com.ixtafen.magicdoodle.database.model.ShinePicture
import com.ixtafen.util.OptList

class ShinePictureService internal constructor(daoSession: DaoSession) : BaseService<ShinePicture, ShinePictureDao>(daoSession) {

    override fun readEntity(cursor: Cursor, offset: Int): ShinePicture? {
        return getMDao().readEntity(cursor, offset)
    }

    fun listALL(): OptList<ShinePicture> {
        return list("select * from t_shine_picture order by shine_order_ ")
    }

    /**
     * Finds the lowest shine_order_ above the given picture's order; for orders 4 and 9, passing 4
     * gives 9, and passing 9 or null gives null.
     */
    fun nextPicture(picture: ShinePicture?): ShinePicture? {
        if (null == picture) {
            return null
        }
        return readEntity("select * from t_shine_picture where shine_order_>? order by shine_order_ limit 1", picture.order.toString())
    }

}
