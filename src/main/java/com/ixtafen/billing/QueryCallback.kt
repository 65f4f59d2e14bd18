package com.ixtafen.billing

/**
 * The result of a query to the store.
 */
fun interface QueryCallback<T> {
    fun onResult(result: Result<T>)
}
