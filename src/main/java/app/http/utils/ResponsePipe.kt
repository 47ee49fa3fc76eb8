package app.http.utils

import util.PlatformFlags
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.h_2
import io.ktor.utils.io.writer
import kotlinx.coroutines.CoroutineScope
import request.RequestData

/**
 * Returns a channel that receives the bytes of [input] and maps its failures through
 * [TimeoutHandlers.createTimeoutHandler]. When the platform flag is set, [input] itself is returned.
 * A failure while copying cancels [input].
 */
internal object ResponsePipe {
    fun copyBody(
        coroutineScope: CoroutineScope,
        input: ByteReadChannel,
        request: RequestData,
    ): ByteReadChannel {
        // With pass-through set, timeout failures on the body are not mapped.
        if (PlatformFlags.isPassThrough) {
            return input
        }
        val replacement = TimeoutHandlers.createTimeoutHandler(request)
        coroutineScope.writer(channel = replacement) {
            try {
                h_2.c(input, replacement)
            } catch (cause: Throwable) {
                // The copy failure is passed to input with the same cause, so the source stops
                // too.
                input.cancel(cause)
            }
        }
        return replacement
    }
}
