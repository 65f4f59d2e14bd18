/*
 * Runs a suspend block directly on the calling thread, without dispatching, and routes its outcome
 * to a completion. The first two functions call the block as a raw function with the completion as
 * its continuation and install the context's thread elements around that call. They resume the
 * completion unless the block suspended. The last two run a block inside a ScopeCoroutine and then
 * complete that coroutine. They return its value at once or return COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

object UndispatchedRunner {

    @JvmStatic
    fun <T> runCoroutineUndispatched(
        block: suspend () -> T,
        completion: Continuation<T>
    ) {
        // probeCoroutineCreated may wrap the completion for debug tooling, and the block and every
        // resume use the returned value.
        val actualCompletion = probeCoroutineCreated(completion)
        val result = try {
            val context = completion.context
            val oldValue = updateThreadContext(context, null)
            try {
                // A suspend lambda can be invoked as a function that takes its continuation. It
                // returns either its result or COROUTINE_SUSPENDED.
                @Suppress("UNCHECKED_CAST")
                (block as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
            } finally {
                // Restored in finally, so the thread context is put back even when the block
                // throws or suspends.
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // An exception thrown synchronously goes to the completion as a failure instead of out
            // of this function.
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        // A suspended block resumes the completion itself later, so resuming here as well would
        // complete it twice.
        if (result === COROUTINE_SUSPENDED) return
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(result as T))
    }

    @JvmStatic
    fun <R, T> runCoroutineUndispatchedWithReceiver(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ) {
        // Follows the same steps as runCoroutineUndispatched, with the receiver passed as the
        // block's first argument.
        val actualCompletion = probeCoroutineCreated(completion)
        val result = try {
            val context = completion.context
            val oldValue = updateThreadContext(context, null)
            try {
                @Suppress("UNCHECKED_CAST")
                (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        if (result === COROUTINE_SUSPENDED) return
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(result as T))
    }

    @JvmStatic
    fun <T, R> startUndispatchedOrReturn(
        coroutine: ScopeCoroutine<T>,
        receiver: R,
        block: suspend R.() -> T
    ): Any? = try {
        @Suppress("UNCHECKED_CAST")
        (block as Function2<R, ScopeCoroutine<T>, Any?>).invoke(receiver, coroutine)
    } catch (e: Throwable) {
        // Wrapping the exception lets a failure take the same completion path as a normal result.
        CompletedExceptionally(e)
    }.let { result ->
        if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
            // COMPLETING_WAITING_CHILDREN means children are unfinished, so the caller gets
            // COROUTINE_SUSPENDED. A failed final state is rethrown, and any other state is
            // unboxed to the value.
            when (val state = coroutine.makeCompletingOnce(result)) {
                COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                is CompletedExceptionally -> throw state.cause
                else -> state.unboxState()
            }
        }
    }

    @JvmStatic
    fun <T, R> startUndispatchedOrReturnIgnoreTimeout(
        coroutine: ScopeCoroutine<T>,
        receiver: R,
        block: suspend R.() -> T
    ): Any? {
        val result = try {
            @Suppress("UNCHECKED_CAST")
            (block as Function2<R, ScopeCoroutine<T>, Any?>).invoke(receiver, coroutine)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        when (val state = coroutine.makeCompletingOnce(result)) {
            COMPLETING_WAITING_CHILDREN -> return COROUTINE_SUSPENDED
            is CompletedExceptionally -> {
                val cause = state.cause
                // A TimeoutCancellationException raised by this same coroutine is not rethrown.
                // The block's own outcome decides instead: its exception is rethrown, or its
                // result is returned.
                return if (cause is TimeoutCancellationException && cause.coroutine === coroutine) {
                    if (result is CompletedExceptionally) throw result.cause
                    result
                } else {
                    throw state.cause
                }
            }
            else -> return state.unboxState()
        }
    }

}
