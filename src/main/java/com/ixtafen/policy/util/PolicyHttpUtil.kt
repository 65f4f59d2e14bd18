package com.ixtafen.policy.util

import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reaches the server whose answer dates the server clock.
 */
object PolicyHttpUtil {

    fun isReady(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Asks url for its time up to retries times; the Date header of the first answer syncs the
     * server clock. An unreachable server leaves the clock as it is.
     */
    fun request(url: String, retries: Int, context: Context) {
        repeat(retries) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "HEAD"
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                val date = connection.date
                connection.disconnect()
                if (date > 0) {
                    ServerClock.sync(date)
                    return
                }
            } catch (e: IOException) {
                // tried again below
            }
        }
    }
}
