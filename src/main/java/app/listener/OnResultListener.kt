/*
 * Callback that reports success, an output path, a frame count and an index.
 */
package app.listener

interface OnResultListener {
    fun onResult(succeed: Boolean, path: String, frameCount: Int, index: Int)
}
