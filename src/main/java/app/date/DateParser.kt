/*
 * Parses timestamps with a required offset into ZonedDateTime on API 26 and up, and returns null
 * below that level.
 */
package app.date

import android.os.Build
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object DateParser {
    fun parseIsoDate(isoDate: String): ZonedDateTime? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The optional sections accept offsets such as +02:00, +0200 or Z. With no offset at
            // all, ZonedDateTime.parse cannot find a zone and throws DateTimeParseException, as it
            // also does for any text that does not match.
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[XXX][XX]")
            ZonedDateTime.parse(isoDate, formatter)
        } else null
    }
}
