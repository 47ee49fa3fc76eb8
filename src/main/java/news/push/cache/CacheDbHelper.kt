package news.push.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The news push cache database: table news_push_cache, one row per news item and push type. */
class CacheDbHelper(context: Context) : SQLiteOpenHelper(context, "news_push_cache.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE news_push_cache (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "news_id TEXT NOT NULL, " +
                "content TEXT, " +
                "created_time INTEGER, " +
                "enable TEXT, " +
                "language TEXT, " +
                "type INTEGER, " +
                "UNIQUE(news_id, type))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS news_push_cache")
        onCreate(db)
    }
}
