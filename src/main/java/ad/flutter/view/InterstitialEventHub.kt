/*
 * Process-wide shared flows carry interstitial show and click events to collectors. With replay 0,
 * late subscribers see no past events; with two extra buffer slots and DROP_OLDEST, tryEmit never
 * fails, and a slow collector loses the oldest pending events.
 */
package ad.flutter.view

import com.ixvoro.top.amberadflutter.InterstitialClickEvent
import com.ixvoro.top.amberadflutter.InterstitialShowEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

abstract class InterstitialEventHub {
    companion object {
        @JvmStatic
        val clickEvents = MutableSharedFlow<InterstitialClickEvent>(
            replay = 0,
            extraBufferCapacity = 2,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

        @JvmStatic
        val showEvents = MutableSharedFlow<InterstitialShowEvent>(
            replay = 0,
            extraBufferCapacity = 2,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    }
}
