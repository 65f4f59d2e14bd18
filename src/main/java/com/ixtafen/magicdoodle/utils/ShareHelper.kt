/*
 * Opens the system share sheet for text, an image or a video, optionally narrowed to one installed
 * app. It builds a single ACTION_SEND intent and sets a MIME type based on which inputs are
 * present. It attaches the file through FileProvider and adds the text as an extra. It then either
 * starts a chooser and returns true, or shows the given toast and returns false.
 */
package com.ixtafen.magicdoodle.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.drawapp.magicdoodle.R
import java.io.File
import java.util.Locale

object ShareHelper {

    @SuppressLint("QueryPermissionsNeeded")
    fun shareContent(target: String?, toast: Int, context: Context, imagePath: String?, videoPath: String?, text: String?): Boolean {
        val intent = Intent(Intent.ACTION_SEND)
        when {
            // When both paths are given, the video wins over the image, both for the MIME type and
            // for the attached file.
            imagePath == null && videoPath == null -> intent.type = "text/plain"
            text == null -> intent.type = if (videoPath != null) "video/mp4" else "image/png"
            else -> intent.type = if (videoPath != null) "video/mp4;text/plain" else "image/png;text/plain"
        }
        if (imagePath != null || videoPath != null) {
            // The authority string must match a FileProvider declared for this app, or
            // getUriForFile throws.
            val authorities = context.resources.getString(R.string.authorities)
            val path = videoPath ?: imagePath ?: return false
            val uri = FileProvider.getUriForFile(context, authorities, File(path))
            intent.putExtra(Intent.EXTRA_STREAM, uri)
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        // 安装应用判断
        var canShare = target == null
        if (target != null) {
            // On Android 11 and later, this only lists packages that are visible to the app.
            val list = context.packageManager.queryIntentActivities(intent, 0)
            for (resolveInfo in list) {
                // target is compared as given against lowercased names, so it only matches when it
                // is itself lowercase. The first matching activity's package is pinned to the
                // intent, so the chooser offers only that app.
                if (resolveInfo.activityInfo.packageName.lowercase(Locale.getDefault()).contains(target)
                    || resolveInfo.activityInfo.name.lowercase(Locale.getDefault()).contains(target)
                ) {
                    intent.setPackage(resolveInfo.activityInfo.packageName)
                    canShare = true
                    break
                }
            }
        }
        if (canShare) {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_msg)))
        } else {
            ToastHelper.showToast(context, toast)
            return false
        }
        return true
    }
}
