/*
 * Lists coloring pictures by coloring_order_ and steps from one picture to the next in that order,
 * mapping rows through the DAO.
 */
package com.ixtafen.magicdoodle.database.service

import android.database.Cursor
import com.ixtafen.magicdoodle.database.dao.ColoringPictureDao
import com.ixtafen.magicdoodle.database.dao.DaoSession
import com.ixtafen.magicdoodle.database.model.ColoringPicture
import com.ixtafen.util.OptList

class ColoringPictureService internal constructor(daoSession: DaoSession) : BaseService<ColoringPicture, ColoringPictureDao>(daoSession) {

    override fun readEntity(cursor: Cursor, offset: Int): ColoringPicture? {
        return getMDao().readEntity(cursor, offset)
    }

    fun listALL(): OptList<ColoringPicture> {
        return list("select * from t_coloring_picture order by coloring_order_ ")
    }

    /**
     * Returns the picture with the smallest order strictly above the given one; null input or the
     * last picture gives null. Pictures that share an order value are skipped: with orders
     * 1,2,2,3, starting from 2 gives the picture with order 3.
     */
    fun nextPicture(picture: ColoringPicture?): ColoringPicture? {
        if (null == picture) {
            return null
        }
        return readEntity("select * from t_coloring_picture where coloring_order_>? order by coloring_order_ limit 1", picture.order.toString())
    }

}
