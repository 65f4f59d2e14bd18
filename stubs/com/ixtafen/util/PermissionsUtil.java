// Stands in for the maker's com.ixtafen.util.PermissionsUtil: storage permission checks and requests.
package com.ixtafen.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks answer 0 when access is held, 1 when a request was started (the result comes to
 * onRequestPermissionsResult), 2 when it cannot be granted (refused for good, or no activity to
 * ask from). Results answer 0 for another request code, 1 granted, 2 refused, 3 interrupted.
 */
public final class PermissionsUtil {
    /** Request code of the requests started here. */
    public static final int REQUEST_CODE = 0x5E7;

    private PermissionsUtil() {
    }

    /** Writing the gallery: needs WRITE_EXTERNAL_STORAGE below API 29 only (MediaStore inserts need none later). */
    public static int checkWritePermission(Context context) {
        return check(context, Build.VERSION.SDK_INT < 29 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : null);
    }

    public static int checkStoragePermission(Context context) {
        return checkWritePermission(context);
    }

    public static int checkSavePermission(Context context) {
        return checkWritePermission(context);
    }

    public static int checkOrRequest(Context context) {
        return checkWritePermission(context);
    }

    /** Reading shared storage: needs READ_EXTERNAL_STORAGE below API 29 only (the document picker needs none). */
    public static int checkReadPermission(Context context) {
        return check(context, Build.VERSION.SDK_INT < 29 ? Manifest.permission.READ_EXTERNAL_STORAGE : null);
    }

    private static int check(Context context, String permission) {
        if (permission == null || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        if (!(context instanceof Activity)) {
            return 2;
        }
        Activity activity = (Activity) context;
        SharedPreferences asked = context.getSharedPreferences("permissions_asked", Context.MODE_PRIVATE);
        // Asked before and no rationale to show: the user chose "don't ask again".
        if (asked.getBoolean(permission, false) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return 2;
        }
        asked.edit().putBoolean(permission, true).apply();
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        return 1;
    }

    public static int handleResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return 0;
        }
        if (grantResults.length == 0) {
            return 3;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return 2;
            }
        }
        return 1;
    }

    public static int getRequestResult(int requestCode, int[] grantResults) {
        return handleResult(requestCode, grantResults);
    }

    public static int getResult(int requestCode, int[] grantResults) {
        return handleResult(requestCode, grantResults);
    }
}
