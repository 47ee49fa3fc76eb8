package app.gms.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspending access to the result of a Google Play services [Task].
 */
object TaskAwaiter {

    suspend fun <T> Task<T>.await(): T {
        // Passes no token source, so cancelling the caller never cancels the task.
        return awaitWithCancellation(null)
    }

    /**
     * Suspends until the [Task] completes and returns its result.
     * @param cts [CancellationTokenSource] that is cancelled when the waiting coroutine is cancelled
     */
    suspend fun <T> Task<T>.awaitWithCancellation(cts: CancellationTokenSource?): T {
        // fast path
        if (isComplete) {
            // Exception is checked before isCanceled. A cancelled task without an exception throws
            // CancellationException instead of returning a result.
            val e = exception
            return if (e == null) {
                if (isCanceled) {
                    throw CancellationException("Task $this was cancelled normally.")
                } else {
                    result
                }
            } else {
                throw e
            }
        }
        return suspendCancellableCoroutine { cont ->
            addOnCompleteListener(CompletionExecutor) { task ->
                val e = task.exception
                if (e == null) {
                    // A cancelled task cancels the coroutine instead of resuming it.
                    if (task.isCanceled) cont.cancel() else cont.resume(task.result)
                } else {
                    cont.resumeWithException(e)
                }
            }
            // Only with a token source does coroutine cancellation reach the task. Otherwise the
            // task keeps running.
            cts?.let{ cancellationSource ->
                cont.invokeOnCancellation {
                    // Cancel the task through the CancellationSource
                    cancellationSource.cancel()
                }
            }
        }
    }
}
