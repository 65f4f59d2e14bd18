package callback

/**
 * The user's answer to the policy dialog.
 */
interface PolicyResultListener {
    fun onAccepted()
    fun onDeclined()
}
