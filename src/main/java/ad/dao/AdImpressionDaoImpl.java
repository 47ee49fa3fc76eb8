/*
 * Stores and reads ad impression entries in the AdImpressionInfo table of the Room database given
 * to the constructor. The constructor builds two reusable statement adapters: one inserts an
 * entry, and one rewrites every column of the row whose id matches. Both adapters bind the same
 * eight fields in the same column order. insert and deleteMultiple each wrap their adapter in a
 * transaction that commits only if no exception escapes, while getAll runs a plain select and maps
 * each cursor row into a new entry.
 */
package ad.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ad.stats.AdImpressionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class AdImpressionDaoImpl implements AdImpressionDao {

    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public AdImpressionDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds the entry's fields to placeholders 1-8 in the column order of createQuery; the
        // three nullable strings are bound as SQL NULL when unset.
        this.insertionAdapter = new EntityInsertionAdapter(database) {

            public void bindValues(SupportSQLiteStatement statement, AdImpressionInfo impressionInfo) {
                statement.bindLong(1, impressionInfo.getImpressionId());
                if (impressionInfo.getChainId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, impressionInfo.getChainId());
                }
                statement.bindLong(3, impressionInfo.getAdFormat());
                if (impressionInfo.getPlacementId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, impressionInfo.getPlacementId());
                }
                statement.bindLong(5, impressionInfo.getPlatformId());
                if (impressionInfo.getUnitId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, impressionInfo.getUnitId());
                }
                statement.bindDouble(7, impressionInfo.getValue());
                statement.bindLong(8, impressionInfo.getTimestamp());
            }

            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL before it reaches the id column, e.g. an entry
                // with id 0 stores NULL while one with id 7 stores 7. OR ABORT makes a constraint
                // conflict throw, so the surrounding transaction is never marked successful and
                // rolls back.
                return "INSERT OR ABORT INTO `AdImpressionInfo` (`id`,`chain_id`,`ad_format`,`placement_id`,`platform_id`,`unit_id`,`value`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bindValues(supportSQLiteStatement, (AdImpressionInfo) obj);
            }
        };
        // Writes all eight fields back over an existing row, so the id column is set to the value
        // it already has.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {

            public void bindValues(SupportSQLiteStatement statement, AdImpressionInfo impressionInfo) {
                statement.bindLong(1, impressionInfo.getImpressionId());
                if (impressionInfo.getChainId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, impressionInfo.getChainId());
                }
                statement.bindLong(3, impressionInfo.getAdFormat());
                if (impressionInfo.getPlacementId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, impressionInfo.getPlacementId());
                }
                statement.bindLong(5, impressionInfo.getPlatformId());
                if (impressionInfo.getUnitId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, impressionInfo.getUnitId());
                }
                statement.bindDouble(7, impressionInfo.getValue());
                statement.bindLong(8, impressionInfo.getTimestamp());
                // Placeholder 9 is the WHERE id; left unbound it would be NULL, and `id = NULL`
                // matches no row.
                statement.bindLong(9, impressionInfo.getImpressionId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `AdImpressionInfo` SET `id` = ?,`chain_id` = ?,`ad_format` = ?,`placement_id` = ?,`platform_id` = ?,`unit_id` = ?,`value` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bindValues(supportSQLiteStatement, (AdImpressionInfo) obj);
            }
        };
    }

    @Override
    public void insert(AdImpressionInfo impressionInfo) {
        this.database.assertNotSuspendingTransaction();
        // The transaction begins after the assert, so a call from the wrong context fails before a
        // transaction is opened. endTransaction in finally commits only if
        // setTransactionSuccessful was reached, and otherwise rolls the insert back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(impressionInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<AdImpressionInfo> getAll() {
        // The pooled query takes no arguments and goes back to the pool in finally, after the
        // cursor is closed.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM AdImpressionInfo", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Columns are looked up by name once, before the loop, so the column order of SELECT *
            // does not matter; a missing column throws instead of reading the wrong field.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "chain_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "ad_format");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "placement_id");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "platform_id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "unit_id");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "value");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
            // The list is presized to the row count; an empty table gives an empty list, not null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                AdImpressionInfo adImpressionInfo = new AdImpressionInfo();
                adImpressionInfo.setImpressionId(query.getLong(columnIndexOrThrow));
                // A NULL chain, placement or unit id comes back as null, mirroring how the
                // adapters bind them.
                adImpressionInfo.setChainId(query.getString(columnIndexOrThrow2));
                adImpressionInfo.setAdFormat(query.getInt(columnIndexOrThrow3));
                adImpressionInfo.setPlacementId(query.getString(columnIndexOrThrow4));
                adImpressionInfo.setPlatformId(query.getInt(columnIndexOrThrow5));
                adImpressionInfo.setUnitId(query.getString(columnIndexOrThrow6));
                adImpressionInfo.setValue(query.getDouble(columnIndexOrThrow7));
                adImpressionInfo.setTimestamp(query.getLong(columnIndexOrThrow8));
                arrayList.add(adImpressionInfo);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int deleteMultiple(Set<AdImpressionInfo> set) {
        int i = 0;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the update once per entry and sums the changed-row counts, so an
            // entry whose id matches no row adds 0. For example, three entries of which two ids
            // are stored return 2, and an empty set returns 0.
            i = this.updateAdapter.handleMultiple(set);
            this.database.setTransactionSuccessful();
            // The count is returned only after the transaction is marked successful; if any update
            // throws, the whole batch rolls back.
            return i;
        } finally {
            this.database.endTransaction();
        }
    }
}
