package com.ixtafen.policy.util

import android.content.Context
import java.util.Calendar

/**
 * The days on which a minor may play besides Friday: the weekend. The policy server would add the
 * public holidays; it can't be reached here, so prepare adds none.
 */
object TimeWindowChecker {
    fun prepare(context: Context) {}

    fun isAllowedDay(now: Calendar): Boolean =
        now[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || now[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY
}
