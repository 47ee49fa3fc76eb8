package app.http.utils

import util.Throwables
import io.ktor.client.plugins.i_2
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.e_2
import java.net.SocketTimeoutException
import request.RequestData

internal object TimeoutHandlers {
    /**
     * Creates a [ByteChannel] whose failures are mapped: a failure whose root cause is a
     * [SocketTimeoutException] is replaced by the result of [i_2.b] for [request], any other
     * failure is kept unchanged.
     */
    fun createTimeoutHandler(request: RequestData): ByteChannel {
        // Root cause is checked, so a wrapped SocketTimeoutException is mapped as well. A null
        // cause stays null.
        val handler = e_2.d(false) { cause ->
            if (cause?.let { Throwables.rootCause(it) } is SocketTimeoutException)
                i_2.b(request, cause)
            else
                cause
        }
        return handler
    }
}
