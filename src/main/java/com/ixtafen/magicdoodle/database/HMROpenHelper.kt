/*
 * Opens a greenDAO database under a name chosen by the caller; its onUpgrade body is empty, so no
 * migration runs.
 */
package com.ixtafen.magicdoodle.database

import android.content.Context
import com.ixtafen.magicdoodle.database.dao.DaoMaster
import org.greenrobot.greendao.database.Database

class HMROpenHelper(context: Context, name: String): DaoMaster.OpenHelper(context, name, null) {
    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
    }
}
