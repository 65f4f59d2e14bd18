// Stands in for the maker's com.ixtafen.util.DeviceUtil: device-local day index.
package com.ixtafen.util;

import android.content.Context;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** Today on this device as whole days since 1970-01-01 in its time zone. */
    public static int getDeviceIndex(Context context) {
        long now = System.currentTimeMillis();
        return (int) TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now));
    }
}
