package com.ew.nativead.card.utils

/**
 * Asks whether an optional library is in the app.
 */
object Tools {
    fun containsClass(className: String): Boolean = try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
