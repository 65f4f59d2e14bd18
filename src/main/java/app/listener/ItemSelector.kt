package app.listener

/**
 * Tells an adapter which of its positions hold ad items, so a click can be mapped back to an entity.
 */
interface ItemSelector {
    fun getItemAdStates(item: Any?): HashMap<Int, Boolean>?
}
