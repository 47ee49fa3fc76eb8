/*
 * Wraps a request body so that its bytes are read through a progress-observing channel. Length,
 * type and status are passed straight through from the delegate.
 */
package http.content

import http.body.RequestBody
import http.progress.ProgressChannels
import http.types.MediaType
import http.types.StatusCode
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext

/**
 * Channel body that exposes [delegate] through a channel observed by [listener].
 */
class DelegatingContent constructor(
    private val delegate: RequestBody,
    private val callContext: CoroutineContext,
    private val listener: (Any?, Any?, Any?) -> Any?
) : RequestBody.ChannelBody() {
    /**
     * The channel is chosen once at construction, and the when covers every body kind. For a
     * ChannelBody, delegate.readFrom() runs only here, so every later read shares that one
     * channel.
     */
    private val channel: ByteReadChannel = when (delegate) {
        is RequestBody.ByteArrayBody -> ByteReadChannel(delegate.bytes())
        is RequestBody.EmptyBody -> ByteReadChannel.Empty
        is RequestBody.ChannelBody -> delegate.readFrom()
    }

    override fun contentLength(): Long? = delegate.contentLength()

    override fun contentType(): MediaType = delegate.contentType()

    override fun status(): StatusCode = delegate.status()

    /**
     * Each call wraps the same channel in a new observer, using the delegate's content length.
     */
    override fun readFrom(): ByteReadChannel =
        ProgressChannels.observe(channel, callContext, contentLength(), listener)
}
