/*
 * Persists per-platform limit entries in the limit_platforms table of a Room database; each entry
 * holds a platform id, a limit start timestamp and a duration. The constructor builds three
 * reusable statements for insert-or-replace, delete by platform id and clear-all. Each write
 * method runs its statement inside a transaction that commits only if nothing throws. getAllLive
 * returns a LiveData that Room re-queries, sorted by platform id, whenever the table changes.
 */
package ad.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ad.stats.AdImpressionInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LimitPlatformDaoImpl implements LimitPlatformDao {

    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    public LimitPlatformDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {

            // Binds placeholders 1-3 in the insert's column order, with a null platform id bound
            // as SQL NULL.
            public void bindValues(SupportSQLiteStatement supportSQLiteStatement, AdImpressionInfo2 platform) {
                if (platform.getPlatformId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, platform.getPlatformId());
                }
                supportSQLiteStatement.bindLong(2, platform.getLimitStartTimestamp());
                supportSQLiteStatement.bindLong(3, platform.getLimitDuration());
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes an entry that conflicts with a stored row replace that row
                // instead of failing.
                return "INSERT OR REPLACE INTO `limit_platforms` (`platform_id`,`limit_start_timestamp`,`limit_duration`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bindValues(supportSQLiteStatement, (AdImpressionInfo2) obj);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {

            // Only the platform id is bound, because it alone selects the rows to delete; a null
            // id binds NULL, and `= NULL` matches no row.
            public void bindValues(SupportSQLiteStatement supportSQLiteStatement, AdImpressionInfo2 platform) {
                if (platform.getPlatformId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, platform.getPlatformId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `limit_platforms` WHERE `platform_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bindValues(supportSQLiteStatement, (AdImpressionInfo2) obj);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so this clears the same table the other
                // statements write as limit_platforms.
                return "DELETE FROM LIMIT_PLATFORMS";
            }
        };
    }

    @Override
    public void insert(List<AdImpressionInfo2> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is inserted in one transaction, so if one insert throws, none of the
            // entries is kept.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteMultiple(List<AdImpressionInfo2> list) {
        int i = 0;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the total number of rows deleted across all entries; an id with no stored
            // row adds 0, and an empty list returns 0.
            i = this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
            return i;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so the next call can reuse the compiled statement.
        SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(acquire);
        }
    }

    @Override
    public LiveData<List<AdImpressionInfo2>> getAllLive() {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM LIMIT_PLATFORMS ORDER BY PLATFORM_ID", 0);
        // Room reruns the callable whenever LIMIT_PLATFORMS is invalidated while the LiveData is
        // observed; false means the query is not wrapped in a transaction of its own.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"LIMIT_PLATFORMS"}, false, (Callable) new Callable<List<AdImpressionInfo2>>() {

            @Override
            public List<AdImpressionInfo2> call() {
                Cursor query = DBUtil.query(LimitPlatformDaoImpl.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "platform_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "limit_start_timestamp");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "limit_duration");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        AdImpressionInfo2 platform = new AdImpressionInfo2();
                        platform.setPlatformId(query.getString(columnIndexOrThrow));
                        platform.setLimitStartTimestamp(query.getLong(columnIndexOrThrow2));
                        platform.setLimitDuration(query.getLong(columnIndexOrThrow3));
                        arrayList.add(platform);
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here, because every rerun reuses the query object.
                    query.close();
                }
            }

            @Override
            public void finalize() {
                // The pooled query is released only when the callable itself is collected, once
                // nothing can rerun it.
                acquire.release();
            }
        });
    }
}
