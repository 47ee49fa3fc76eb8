package streamutils

import java.io.BufferedReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer
import kotlin.sequences.Sequence

/**
 * Copies this reader to [out] and returns the number of characters copied.
 */
public fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    // Long, so totals beyond the Int range do not overflow.
    var charsCopied: Long = 0
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // Only -1 ends the loop. Neither this reader nor out is closed here.
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}

/**
 * Reads content from this reader and calls [action] for each line, closing the reader afterwards.
 */
public fun Reader.forEachLine(action: (String) -> Unit): Unit =
    (if (this is BufferedReader) this else BufferedReader(this, DEFAULT_BUFFER_SIZE)).use { it.lineSequence().forEach(action) }

/**
 * Returns a lazy [Sequence] that returns string lines from this [BufferedReader].
 *
 * [BufferedReader.readLine] is called for each [Sequence.iterator]'s [Iterator.next] call, so the file is read line by line
 * as the sequence is consumed.
 */
public fun BufferedReader.lineSequence(): Sequence<String> = LinesSequence(this).constrainOnce()

/**
 * Reads the content of this reader as a list of lines.
 *
 * Do not use this function for huge files.
 */
public fun Reader.readLines(): List<String> {
    val result = arrayListOf<String>()
    // forEachLine closes this reader after the last line, even if an action throws.
    forEachLine { result.addLine(it) }
    return result
}

/**
 * Adds [line] to this list.
 */
private fun ArrayList<String>.addLine(line: String) {
    this.add(line)
}

/**
 * Reads the content of this reader and returns it as a [String].
 *
 * @throws OutOfMemoryError if the reader's content is very long or there is a never ending stream,
 *   for example System.in
 */
public fun Reader.readText(): String {
    val buffer = StringWriter()
    // copyTo leaves this reader open, so the caller still has to close it.
    copyTo(buffer)
    return buffer.toString()
}
