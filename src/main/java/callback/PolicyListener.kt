package callback

/**
 * Told when the allowed play time of a minor starts (true) or ends (false).
 */
interface PolicyListener {
    fun onStateChanged(enabled: Boolean)
}
