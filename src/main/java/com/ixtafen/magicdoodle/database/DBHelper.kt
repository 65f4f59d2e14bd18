/*
 * Opens the greenDAO database, builds one session that is shared by five service singletons
 * published through the companion object, and seeds the database from bundled JSON assets.
 * Constructing the helper opens the writable database, which runs onUpgrade migrations where
 * needed, before the services are created; checkData relies on those services, so it must be
 * called after construction. checkData compares the last recorded version code against fixed
 * thresholds to decide which mask, coloring and shine entries to load and, on a fresh install,
 * whether to add default colors. It then calls VersionInfo.commitVersion on every path.
 */
package com.ixtafen.magicdoodle.database

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import com.ixtafen.magicdoodle.MyApplication
import com.ixtafen.magicdoodle.database.dao.ColoringPictureDao
import com.ixtafen.magicdoodle.database.dao.DaoMaster
import com.ixtafen.magicdoodle.database.dao.ShinePictureDao
import com.ixtafen.magicdoodle.database.model.Color
import com.ixtafen.magicdoodle.database.model.ColoringPicture
import com.ixtafen.magicdoodle.database.model.MaskPicture
import com.ixtafen.magicdoodle.database.model.ShinePicture
import com.ixtafen.magicdoodle.database.service.ColorService
import com.ixtafen.magicdoodle.database.service.ColoringPictureService
import com.ixtafen.magicdoodle.database.service.MaskPictureService
import com.ixtafen.magicdoodle.database.service.ShinePictureService
import com.ixtafen.magicdoodle.database.service.WorkService
import com.ixtafen.magicdoodle.utils.BinaryWriter
import com.ixtafen.magicdoodle.utils.FileStorageUtils
import com.ixtafen.sp_state_notifier.SpLongFlags
import com.ixtafen.util.VersionInfo
import com.google.gson.JsonObject
import kotlin.random.Random
import org.greenrobot.greendao.database.Database
import org.json.JSONObject
import app.device.AppSettings
import app.device.DeviceEnv

class DBHelper(context: Context) : DaoMaster.OpenHelper(context, "doodle_magic", null) {
    init {
        // Reading writableDatabase opens or creates the file, so any onUpgrade migrations finish
        // before the session and services below touch the schema.
        val daoMaster = DaoMaster(writableDatabase)
        val daoSession = daoMaster.newSession()

        // These assignments target companion statics, so constructing a second DBHelper replaces
        // the services every other caller reads.
        colorService = ColorService(daoSession)
        maskPictureService = MaskPictureService(daoSession)
        shinePictureService = ShinePictureService(daoSession)
        coloringPictureService = ColoringPictureService(daoSession)
        workService = WorkService(daoSession)

        instance = this
    }

    private fun <T:Any> Cursor.readNullable(index: Int, block: Cursor.(Int) -> T) = if(isNull(index)) null else block(index)

    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        // These are separate ifs rather than else-if, so a database at version 1 runs both
        // migrations in ascending order.
        if (oldVersion < 2) {
            MigrationHelper.migrate(db, ShinePictureDao::class.java)
        }
        if (oldVersion < 3) {
            MigrationHelper.migrate(db, ColoringPictureDao::class.java)
        }
    }

    var upgradeNewState = SpLongFlags("upgradeNewDbState", 0)

    fun checkData(): Boolean {
        // Example: an existing install last seen at 60 gives updateNew true, update84 false,
        // updateNewColoring false and init true.
        val updateNew = !VersionInfo.isNewInstall() && VersionInfo.getLastVersionCode() >= 57
        val update84 = !VersionInfo.isNewInstall() && VersionInfo.getLastVersionCode() >= 84
        val updateNewColoring = !VersionInfo.isNewInstall() && VersionInfo.getLastVersionCode() >= 91
        // init is false only for an existing install last seen at 94 or later; then nothing is
        // seeded and checkData returns false.
        val init = (VersionInfo.getLastVersionCode() < 94 || VersionInfo.isNewInstall())

        val result = if(init) {
            val resText = FileStorageUtils.readAssetText(MyApplication.instance, "res/res.json")
            // Only the exact string "true" selects coloring1.json; "false" and every other value
            // fall back to coloring.json.
            val coloringText = when (AppSettings.colorPics) {
                "true" -> FileStorageUtils.readAssetText(MyApplication.instance, "coloring_black/coloring1.json")
                "false" -> FileStorageUtils.readAssetText(MyApplication.instance, "coloring_black/coloring.json")
                else -> FileStorageUtils.readAssetText(MyApplication.instance, "coloring_black/coloring.json")
            }
            val shineText = FileStorageUtils.readAssetText(MyApplication.instance, "shine/shine.json")

            // An install last seen at 84 through 90 skips mask seeding entirely. For example, at
            // 88 no masks are loaded, but all coloring entries are, because 88 is below 91.
            if((VersionInfo.getLastVersionCode() in 84..90).not()) {
                if (resText.isNullOrEmpty().not()) {
                    val json = JSONObject(resText)
                    val maskPictures = ArrayList<MaskPicture>()
                    // For last versions 57 to 83, each existing mask's order is raised by 7 and
                    // saved one at a time before the new masks are inserted.
                    if(updateNew && VersionInfo.getLastVersionCode() < 84) {
                        val existing = maskPictureService.listALL()
                        for (maskPicture in existing) {
                            maskPicture.order += 7
                            maskPictureService.update(maskPicture)
                        }
                    }
                    val i = json.keys()
                    while (i.hasNext()) {
                        val next = i.next()
                        // Entries whose value is not an object, or whose key does not parse as a
                        // Long, are skipped rather than aborting the loop.
                        val optJSONObject = try {
                            json.optJSONObject(next) ?: continue
                        } catch (e: Exception) {
                            continue
                        }
                        val code = try {
                            next.toLong()
                        } catch (e: Exception) {
                            continue
                        }
                        // The net effect is to skip codes up to 41 when updateNew holds, and up to
                        // 48 when update84 holds. For example, with last version 60, code 41 is
                        // skipped and code 42 is kept.
                        if (updateNew && code <= 30L || updateNew && code <= 41L || update84 && code <= 48L) continue
                        try {
                            val data = MaskPicture().apply {
                                this.code = code
                                mask = "res/${optJSONObject.optString("name")}"
                                order = optJSONObject.optInt("order")
                                width = optJSONObject.optInt("width")
                                height = optJSONObject.optInt("height")
                                state = if (code > 30) 32L else 0L
                                extraData = BinaryWriter(3).apply {
                                    // When "lng" is missing, an empty Gson JsonObject is written
                                    // instead, whose toString is "{}".
                                    writeString((optJSONObject.optJSONObject("lng") ?: JsonObject()).toString())
                                }.toByteArray()
                            }
                            maskPictures.add(data)
                        } catch (e: Exception) {
                        }
                    }
                    // The whole batch is written in one transaction, and rows that share a key are
                    // replaced, so rerunning the seeding does not duplicate entries.
                    maskPictureService.insertOrReplaceInTx(maskPictures)
                }
            }

            if (coloringText.isNullOrEmpty().not()) {
                val json = JSONObject(coloringText)
                val coloringPictures = ArrayList<ColoringPicture>()
                val i = json.keys()
                while (i.hasNext()) {
                    val next = i.next()
                    try {
                        val optJSONObject = json.optJSONObject(next) ?: continue
                        val code = next.toLong()
                        // From last version 91 on, coloring codes up to 20 are skipped.
                        if (updateNewColoring && code <= 20L) continue
                        val data = ColoringPicture().apply {
                            this.code = code
                            mask = "coloring_black/${optJSONObject.optString("name")}"
                            order = optJSONObject.optInt("order")
                            width = optJSONObject.optInt("width")
                            height = optJSONObject.optInt("height")
                            state = 0
                        }
                        coloringPictures.add(data)
                    } catch (e: Exception) {
                        continue
                    }
                }
                // On a fresh install with colorPics set to "true", the pictures are shuffled from
                // the back. Each step swaps index i with a random j ≤ i through paired
                // add/removeAt calls, and sets order to the new 1-based position. For example,
                // with [A,B,C], i=2 and j=0, the list becomes [C,B,A] with C.order=1 and
                // A.order=3. Earlier positions are never touched again, so the final orders run
                // 1..n in list order, replacing the JSON orders.
                if(VersionInfo.isNewInstall()&&AppSettings.colorPics=="true"){
                    // Shuffle the pictures, swapping positions and their orders
                    var i=coloringPictures.size-1
                    while (i>=0){
                        val j = Random.nextInt(i+1)
                        val data = coloringPictures[j]
                        data.order=i+1
                        coloringPictures[i].order=j+1
                        coloringPictures.add(j,coloringPictures[i])
                        coloringPictures.removeAt(j+1)
                        coloringPictures.add(i,data)
                        coloringPictures.removeAt(i+1)
                        i--
                    }

                }
                coloringPictureService.insertOrReplaceInTx(coloringPictures)
            }

            // Unlike masks and coloring pictures, shine entries are never skipped by version code.
            if (shineText.isNullOrEmpty().not()) {
                val json = JSONObject(shineText)
                val shinePictures = ArrayList<ShinePicture>()
                val i = json.keys()
                while (i.hasNext()) {
                    val next = i.next()
                    try {
                        val optJSONObject = json.optJSONObject(next) ?: continue
                        val code = next.toLong()
                        val data = ShinePicture().apply {
                            this.code = code
                            mask = "shine/${optJSONObject.optString("name")}"
                            order = optJSONObject.optInt("order")
                            width = optJSONObject.optInt("width")
                            height = optJSONObject.optInt("height")
                            state = 0L
                        }
                        shinePictures.add(data)
                    } catch (e: Exception) {
                        continue
                    }
                }
                shinePictureService.insertOrReplaceInTx(shinePictures)
            }

            // Each hex string is parsed into an ARGB int, and all of them are inserted in one
            // transaction with state 3L, only on a fresh install.
            if(VersionInfo.isNewInstall()) {
                arrayOf(
                        "#FFFF2844", "#FFF52788", "#FFD53BF9",
                        "#FF6534FF", "#FF286BFF", "#FF00B0FF",
                        "#FF02E5FE", "#FF00FFB3", "#FF02FA0B",
                        "#FFC6FA02", "#FFFFEA00", "#FFFFA000", "#FFFF5B00"
                )
                        .map { android.graphics.Color.parseColor(it) }
                        .map { Color().apply {
                            color = it
                            state = 3L
                        } }
                        .let { colorService.insertInTx(it) }
            }

            if (VersionInfo.isNewInstall().not()) {
                DeviceEnv.persistState.removeFlag(1)
            }
            true
        } else false

        // This runs whether or not seeding happened, as does the commitVersion call after it.
        if(VersionInfo.isNewInstall()) {
            DeviceEnv.persistState.removeFlag(2)
        }
        VersionInfo.commitVersion()
        return result
    }

    /**
     * Reading any of these before a DBHelper has been constructed throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        @JvmStatic
        lateinit var colorService: ColorService
        @JvmStatic
        lateinit var maskPictureService: MaskPictureService
        @JvmStatic
        lateinit var shinePictureService: ShinePictureService
        @JvmStatic
        lateinit var coloringPictureService: ColoringPictureService
        @JvmStatic
        lateinit var workService: WorkService

        /**
         * The static instance keeps the helper and its Context alive for the whole process, which
         * is why the lint warning is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var instance: DBHelper
    }

}
