/*
 * Runs a suspend block that can call itself through invoke2 without deepening the call stack.
 * invoke2 only records the caller's continuation and the new value and then suspends.
 * runCoroutine's loop restarts the block with that value, making the parked continuation its
 * completion. When an inner call returns, its result resumes the parked caller directly, because
 * the context is empty and nothing dispatches. The outermost call completes into this object's
 * resumeWith, which sets completion to null and ends the loop with that result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class SuspendLambdaImpl(block: suspend SuspendLambda2.(Any?) -> Any?, value : Any?)
    : SuspendLambda2(), Continuation<Any?> {
    var block: suspend SuspendLambda2.(Any?) -> Any? = block;
    var value: Any? = value;
    /**
     * runCoroutine starts the block only while result still equals kotlin.a_2.a().
     */
    var result: Result<Any?> = kotlin.a_2.a();
    /**
     * Starts as this object, so the outermost block's final result lands in resumeWith.
     */
    var completion: Continuation<Any?>? = this;

    override val context: CoroutineContext get() { return EmptyCoroutineContext };

    // Parks the caller; the run loop picks up its continuation and the new value.
    override suspend fun invoke2(value: Any?) : Any? = suspendCoroutineUninterceptedOrReturn { cont ->
        this.completion = cont; this.value = value; COROUTINE_SUSPENDED
    }

    // Drives the block in a loop until the outermost call has a result.
    fun runCoroutine() : Any? {
        while (true) {
            val result = this.result
            val completion = this.completion
            // completion is null only after resumeWith has run, so the loop ends here with the
            // final value or rethrows the failure.
            if (completion == null) {
                return result.getOrThrow()
            }
            if (kotlin.a_2.a() == result) {
                val outcome = try {
                    // If the block calls invoke2, this returns COROUTINE_SUSPENDED. The next pass
                    // then starts the block again with the new value and the parked continuation.
                    block.startCoroutineUninterceptedOrReturn(this, value, completion)
                } catch (e: Throwable) {
                    // A synchronous throw is passed to the waiting continuation as a failure
                    // instead of leaving the loop.
                    completion.resumeWith(Result.failure(e))
                    continue
                }
                if (outcome !== COROUTINE_SUSPENDED) {
                    // A direct return resumes the caller that is waiting, which may in turn call
                    // invoke2 or finish.
                    completion.resumeWith(Result.success(outcome))
                }
                continue
            }
            this.result = kotlin.a_2.a()
            completion.resumeWith(result)
        }
    }

    override fun resumeWith (result: Result<Any?>) {
        this.completion = null; this.result = result;
    }
}
