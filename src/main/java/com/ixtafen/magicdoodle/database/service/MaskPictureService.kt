/*
 * Lists mask pictures by order_ and finds the one after a given picture, mapping rows through the
 * DAO.
 */
package com.ixtafen.magicdoodle.database.service

import android.database.Cursor
import com.ixtafen.magicdoodle.database.dao.DaoSession
import com.ixtafen.magicdoodle.database.dao.MaskPictureDao
import com.ixtafen.magicdoodle.database.model.MaskPicture
import com.ixtafen.util.OptList

class MaskPictureService internal constructor(daoSession: DaoSession) : BaseService<MaskPicture, MaskPictureDao>(daoSession) {

    override fun readEntity(cursor: Cursor, offset: Int): MaskPicture? {
        return getMDao().readEntity(cursor, offset)
    }

    fun listALL(): OptList<MaskPicture> {
        return list("select * from t_mask_picture order by order_ ")
    }

    /**
     * The comparison is strictly greater than, so a picture sharing the same order_ is never
     * returned; a null input or the highest order gives null.
     */
    fun nextPicture(picture: MaskPicture?): MaskPicture? {
        if (null == picture) {
            return null
        }
        return readEntity("select * from t_mask_picture where order_>? order by order_ limit 1", picture.order.toString())
    }

}
