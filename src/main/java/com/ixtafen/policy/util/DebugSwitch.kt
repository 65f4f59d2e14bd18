package com.ixtafen.policy.util

/**
 * Values a tester sets to override the user's own; null keeps the user's.
 */
object DebugSwitch {
    var birthday: Long? = null
}
