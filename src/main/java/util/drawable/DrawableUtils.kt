/*
 * Private helpers. One gives a drawable's intrinsic size as a Compose Size, or Unspecified when
 * either dimension is negative. The other supplies a main-looper Handler that is created on first
 * use.
 */
package util.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.geometry.Size
import kotlin.LazyThreadSafetyMode

/**
 * NONE mode skips synchronization, so the first access should come from a single thread.
 */
private val mainHandlerLazy = lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

private fun Drawable.getIntrinsicSize():Size{
    val size =
        if (this.intrinsicWidth >= 0 && this.intrinsicHeight >= 0)
            Size(this.intrinsicWidth.toFloat(), this.intrinsicHeight.toFloat())
        else
            Size.Unspecified

    return size
}

private fun requireMainHandler(): Handler {
    val handler = mainHandlerLazy.value
    return handler
}
