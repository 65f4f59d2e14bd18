/*
 * Exposes a nullable value of type CALL, fixed at null.
 */
package com.ixtafen.notifier

open class ValueHolder<CALL> {

    val value: CALL? = null
}
