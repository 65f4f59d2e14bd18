package com.ixtafen.policy.util

import java.util.Calendar

/**
 * Ages from a birthday in milliseconds, counted on the server clock. An unknown birthday (0) gives
 * age 0 and no minor.
 */
object AgeChecker {
    fun getAge(birthday: Long): Int {
        if (birthday <= 0L) return 0
        val born = Calendar.getInstance().apply { timeInMillis = birthday }
        val now = Calendar.getInstance().apply { timeInMillis = ServerClock.getTime() }
        val age = now[Calendar.YEAR] - born[Calendar.YEAR]
        return if (now[Calendar.MONTH] < born[Calendar.MONTH] || (now[Calendar.MONTH] == born[Calendar.MONTH] && now[Calendar.DAY_OF_MONTH] < born[Calendar.DAY_OF_MONTH])) age - 1 else age
    }

    fun isMinor(birthday: Long): Boolean = birthday > 0L && getAge(birthday) < 18
}
