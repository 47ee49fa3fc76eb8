/*
 * Small Throwable helpers for adding suppressed exceptions and rendering stack traces as text.
 */
package app.coroutines

import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.addSuppressedException(exception: Throwable) {
    // Adding a throwable as suppressed to itself makes addSuppressed throw
    // IllegalArgumentException, so that case is skipped.
    if (this !== exception) addSuppressed(exception)
}


public fun Throwable.stackTraceToString(): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    printStackTrace(pw)
    // Flushed so every printed line is in the StringWriter before it is read.
    pw.flush()
    return sw.toString()
}
