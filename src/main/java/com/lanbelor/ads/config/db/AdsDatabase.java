/*
 * Room database, at version 3, holding ad impression records and per-platform limits. It is opened
 * as one lazily built, process-wide instance. Its two migrations bring files at version 1 or 2 up
 * to the current schema, and the abstract DAO getters give access to the tables.
 */
package com.lanbelor.ads.config.db;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import ad.stats.AdImpressionInfo;
import ad.stats.AdImpressionInfo2;
import ad.dao.AdImpressionDao;
import ad.dao.LimitPlatformDao;

@Database(entities = {AdImpressionInfo2.class, AdImpressionInfo.class}, version = 3)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class AdsDatabase extends RoomDatabase {
    // Creates AdImpressionInfo with only its first four columns; MIGRATION_2_3 then adds the rest.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String createAdImpressionInfo = "CREATE TABLE IF NOT EXISTS `AdImpressionInfo`" +
                    " (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "`unit_id` TEXT," +
                    "`value` REAL NOT NULL," +
                    "`timestamp` INTEGER NOT NULL)";
            database.execSQL(createAdImpressionInfo);
        }
    };
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite requires a default when a NOT NULL column is added to a table that may
            // already have rows. That is why ad_format and platform_id get DEFAULT 0, while the
            // nullable TEXT columns need none.
            String addChainIdColumn = "ALTER TABLE `AdImpressionInfo`" +
                    " ADD COLUMN `chain_id` TEXT";
            database.execSQL(addChainIdColumn);
            String addFormatColumn = "ALTER TABLE `AdImpressionInfo`" +
                    " ADD " +
                    " COLUMN `ad_format` INTEGER DEFAULT 0 NOT NULL";
            database.execSQL(addFormatColumn);
            String addPlacementIdColumn = "ALTER TABLE `AdImpressionInfo`" +
                    " ADD COLUMN `placement_id` TEXT";
            database.execSQL(addPlacementIdColumn);
            String addPlatformField = "ALTER TABLE `AdImpressionInfo`" +
                    " ADD COLUMN `platform_id` INTEGER DEFAULT 0 NOT NULL";
            database.execSQL(addPlatformField);
        }
    };
    public static AdsDatabase instance;
    public static AdsDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AdsDatabase.class) {
                if (instance == null) {
                    // Using the application context keeps the singleton from holding a
                    // shorter-lived context. Both migrations are chained, so a version 1 file runs
                    // 1→2 and then 2→3.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AdsDatabase.class, "_lib_ads" + ".db")
                            .addMigrations(MIGRATION_1_2)
                            .addMigrations(MIGRATION_2_3)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract LimitPlatformDao getLimitPlatformDao();
    public abstract AdImpressionDao getAdImpressionInfoDao();
}
