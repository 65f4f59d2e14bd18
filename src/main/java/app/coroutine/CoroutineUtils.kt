/*
 * Starts coroutines through their dispatcher in cancellable mode. Each entry point takes or
 * creates a continuation, intercepts it and resumes it with Unit, so the body runs on the
 * context's dispatcher. If that start-up throws, handleCoroutineException reports the error to the
 * completion and rethrows it.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

@OptIn(InternalCoroutinesApi::class)
object CoroutineUtils {

    /**
     * Resumes completion with the failure before rethrowing. Whoever waits on the completion
     * learns of the error, and the caller still sees the exception.
     */
    @JvmStatic
    private fun handleCoroutineException(completion: Continuation<*>, e: Throwable) {
        val result = Result.failure<Nothing>(e)
        completion.resumeWith(result)
        throw e
    }

    @JvmStatic
    fun startCoroutineCancellable(
        continuation: Continuation<Unit>,
        completion: Continuation<*>
    ) = try {
        continuation.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        handleCoroutineException(completion, e)
    }

    @JvmStatic
    fun <T> startCoroutineUnintercepted(
        block: suspend () -> T,
        completion: Continuation<T>
    ) {
        try {
            // createCoroutineUnintercepted builds the coroutine without starting it, and
            // intercepted wraps it so it resumes through the dispatcher.
            val coroutine =
                block.createCoroutineUnintercepted(completion).intercepted()
            val t = Result.success(Unit)
            coroutine.resumeCancellableWith(t)
        } catch (e: Throwable) {
            handleCoroutineException(completion, e)
        }
    }

    @JvmStatic
    fun <R, T> startCoroutineCancellableWithReceiver(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
    ) = try {
        block.createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        handleCoroutineException(completion, e)
    }

}
