/*
 * Callback for a start with a palette name, for fractional progress and for error messages.
 */
package app.listener

interface ProgressCallback {
    fun onProgress(progress: Float)
    fun onError(message: String)
    fun onStart(paletteName: String)
}
