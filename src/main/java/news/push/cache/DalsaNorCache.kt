/*
 * Caches pushed news in the SQLite table news_push_cache and hands items out one at a time.
 * saveNews inserts a batch that shares one epoch-second created_time, stores that time per type in
 * PushPrefs and deletes rows older than two days. popRecentNews picks the newest enabled row for a
 * language, and optionally a type, and sets it to disabled so it is not returned again.
 * countEnabled uses the stored push time to count the latest batch of a type. The enable column (1
 * usable, 0 popped) is the state every query relies on, and saveNews uses it to avoid re-adding
 * popped news.
 */
package news.push.cache

import android.content.ContentValues
import android.content.Context
import app.log2.AppLogger
import app.log2.JsonUtil
import app.log2.PushPrefs
import com.ixvoro.local.news.push.data.entity.NewsData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.io.use

/**
 * The methods shown keep no fields of their own; their state lives in the database and in
 * PushPrefs, and appContext is not read here.
 */
class DalsaNorCache(
    val appContext: Context,
    val dbHelper: CacheDbHelper
) {
    /**
     * Returns one pipe-separated line per row, newest created_time first with ties ordered by _id:
     * news id, created time, enable flag, language and published time. Any exception gives an
     * empty list.
     */
    fun listCachedNews(): List<String> {
        try {
            val dateFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val database = dbHelper.writableDatabase
            database.beginTransaction()
            try {
                var result: List<String> = emptyList()
                database.query(
                    "news_push_cache",
                    arrayOf("_id", "news_id", "created_time", "enable", "language", "content"),
                    null, null, null, null,
                    "created_time DESC, _id ASC",
                    null
                ).use { cursor ->
                    if (cursor.count > 0) {
                        val rows = mutableListOf<String>()
                        while (cursor.moveToNext()) {
                            val newsId = cursor.getInt(cursor.getColumnIndexOrThrow("news_id"))
                            val createdTime = cursor.getInt(cursor.getColumnIndexOrThrow("created_time"))
                            val enable = cursor.getInt(cursor.getColumnIndexOrThrow("enable"))
                            val language = cursor.getString(cursor.getColumnIndexOrThrow("language"))
                            val contentJson = cursor.getString(cursor.getColumnIndexOrThrow("content"))
                            val news = JsonUtil.fromJson2(contentJson, NewsData::class.java) as NewsData?
                            rows.add(
                                "$newsId   |  ${dateFmt.format(Date(createdTime * 1000L))}  |  $enable  |  $language  |  ${dateFmt.format((news?.publishedTime ?: 0L) * 1000)}"
                            )
                        }
                        result = rows
                    }
                }
                database.setTransactionSuccessful()
                return result
            } finally {
                database.endTransaction()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return emptyList()
        }
    }

    /**
     * Counts enabled rows whose created_time equals the time saveNews stored for this type, so
     * only the last saved batch is counted. It returns 0 when no time was stored or when the query
     * fails.
     */
    fun countEnabled(type: Int): Int {
        var count = 0
        try {
            val pushTime = PushPrefs.getPushTime(type)
            if (pushTime == 0L) return 0
            val database = dbHelper.writableDatabase
            val cursor = database.query(
                "news_push_cache",
                arrayOf("_id"),
                "enable = ? AND created_time = ? AND type = ?",
                arrayOf("1", pushTime.toString(), type.toString()),
                null, null, null
            )
            cursor.use { count = it.count }
        } catch (_: Exception) {
            // query failures count as no cached news
        }
        return count
    }

    /**
     * Returns the newest enabled row in this language that was created within maxAgeSeconds, or
     * null if no row matches or an error occurs. For example, with now = 10000 and maxAgeSeconds =
     * 3600 the cutoff is 6400, so rows created at 6400 or later qualify.
     */
    fun popRecentNews(language: String, type: Int?, maxAgeSeconds: Long): NewsData? {
        var result: NewsData? = null
        try {
            val database = dbHelper.writableDatabase
            val cutoffTime = System.currentTimeMillis() / 1000 - maxAgeSeconds

            val whereClause = StringBuilder()
            val whereArgs = mutableListOf<String>()
            whereClause.append("enable = ?")
            whereArgs.add("1")
            whereClause.append(" AND created_time >= ?")
            whereArgs.add(cutoffTime.toString())
            whereClause.append(" AND language = ?")
            whereArgs.add(language)
            // With a null type, rows of every type can be picked.
            if (type != null) {
                whereClause.append(" AND type = ?")
                whereArgs.add(type.toString())
            }

            // The query and the disabling update run in one transaction, so the chosen row and its
            // disabled state are committed together.
            database.beginTransaction()
            var popped: NewsData? = null
            try {
                database.query(
                    "news_push_cache",
                    arrayOf("_id", "news_id", "content", "created_time", "enable", "language"),
                    whereClause.toString(),
                    whereArgs.toTypedArray(),
                    null, null,
                    "created_time DESC, _id ASC",
                    "1"
                ).use { cursor ->
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        val rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                        val newsId = cursor.getInt(cursor.getColumnIndexOrThrow("news_id"))
                        val contentJson = cursor.getString(cursor.getColumnIndexOrThrow("content"))
                        val updateValues = ContentValues().apply {
                            put("enable", "0")
                        }
                        // type 3 disables only the popped row, other types disable every row of that news
                        if (type != null && type == 3) {
                            database.update("news_push_cache", updateValues, "_id = ?", arrayOf(rowId.toString()))
                        } else {
                            // Disabling by news_id also hides copies of the same news that were
                            // saved under other types or languages.
                            database.update("news_push_cache", updateValues, "news_id = ?", arrayOf(newsId.toString()))
                        }
                        // If parsing returns null, the row stays disabled and null is returned.
                        popped = JsonUtil.fromJson2(contentJson, NewsData::class.java) as NewsData?
                    }
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            // result is only set after the transaction ends normally; after an exception it stays
            // null.
            result = popped
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        AppLogger.instance.log("DalsaNorLocal", "pop news for $type , in $maxAgeSeconds , data: $result now is ${System.currentTimeMillis() / 1000}")
        return result
    }

    /**
     * Inserts the news for this language and type, skipping ids already marked disabled. The whole
     * batch gets the same created_time so countEnabled can find it. Rows that hit a table
     * constraint are ignored rather than replacing existing rows.
     */
    fun saveNews(newsData: List<NewsData>, language: String, type: Int) {
        try {
            var filteredData = newsData
            val database = dbHelper.writableDatabase
            val ids = newsData.map { it.id }
            if (ids.isNotEmpty()) {
                // skip news that were already popped (disabled) before
                val existingIds = mutableSetOf<String>()
                database.query(
                    "news_push_cache",
                    arrayOf("news_id"),
                    "enable = ? AND news_id IN (${ids.joinToString(",") { "?" }})",
                    arrayOf("0") + ids.toTypedArray(),
                    null, null, null
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        existingIds.add(cursor.getString(cursor.getColumnIndexOrThrow("news_id")))
                    }
                }
                // When no ids are disabled, the original list is used unchanged.
                if (existingIds.isNotEmpty()) {
                    filteredData = newsData.filter { it.id !in existingIds }
                }
            }

            AppLogger.instance.log("DalsaNorLocal", "insert pushed news: ${filteredData.joinToString { it.id }}")
            database.beginTransaction()
            try {
                val nowEpoch = System.currentTimeMillis() / 1000
                for (news in filteredData) {
                    val values = ContentValues().apply {
                        put("news_id", news.id)
                        put("content", news.toJson())
                        put("created_time", nowEpoch)
                        put("language", language)
                        put("enable", "1")
                        put("type", type)
                    }
                    // 4 = SQLiteDatabase.CONFLICT_IGNORE
                    database.insertWithOnConflict("news_push_cache", null, values, 4)
                }
                // The push time is updated even when filteredData is empty, so countEnabled then
                // counts nothing for this type.
                PushPrefs.setPushTime(type, nowEpoch)
                // drop entries older than two days
                val cleanupCutoff = (nowEpoch - 172800).toString()
                database.delete("news_push_cache", "created_time < ?", arrayOf(cleanupCutoff))
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Deletes the rows matching this type and news id and returns the number removed, or 0 if the
     * delete throws.
     */
    fun removeNews(type: Int, id: String): Int {
        return try {
            val database = dbHelper.writableDatabase
            database.delete("news_push_cache", "type = ? AND news_id = ? ", arrayOf(type.toString(), id))
        } catch (_: Exception) {
            0
        }
    }

    companion object
}
