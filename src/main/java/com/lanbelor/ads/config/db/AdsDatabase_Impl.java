/*
 * Room's concrete implementation of AdsDatabase. It builds the open helper that creates the schema
 * on a fresh install and runs callbacks on create, open and destructive migration. After
 * migrations it checks that both tables match the expected column definitions. It also registers
 * the two tables with the invalidation tracker, clears them on request, and lazily creates one DAO
 * of each kind per database instance.
 */
package com.lanbelor.ads.config.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import ad.dao.AdImpressionDao;
import ad.dao.AdImpressionDaoImpl;
import ad.dao.LimitPlatformDao;
import ad.dao.LimitPlatformDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AdsDatabase_Impl extends AdsDatabase {
  /**
   * Volatile so that the unsynchronised first check in the getter sees a fully published DAO.
   */
  public volatile LimitPlatformDao limitPlatformDao;

  public volatile AdImpressionDao adImpressionInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version, 3, must match the @Database version declared on AdsDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `limit_platforms` (`platform_id` TEXT NOT NULL, `limit_start_timestamp` INTEGER NOT NULL, `limit_duration` INTEGER NOT NULL, PRIMARY KEY(`platform_id`))");
        // Fresh-install schema of AdImpressionInfo. It must agree column for column with the
        // migrated table and with onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AdImpressionInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chain_id` TEXT, `ad_format` INTEGER NOT NULL, `placement_id` TEXT, `platform_id` INTEGER NOT NULL, `unit_id` TEXT, `value` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
        // room_master_table stores the schema identity hash that Room compares when opening the
        // file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '13720760aacd6ea76419207f48733d9c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `limit_platforms`");
        _db.execSQL("DROP TABLE IF EXISTS `AdImpressionInfo`");
        // Called when Room drops the tables instead of migrating them; registered callbacks get
        // onDestructiveMigration once the tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker started before the registered
        // callbacks run, so those callbacks see an initialised database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migrating. This schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLimitPlatforms = new HashMap<String, TableInfo.Column>(3);
        // In each column, true marks NOT NULL, and the fourth argument is the primary key
        // position: 1 for platform_id, 0 for non-key columns.
        _columnsLimitPlatforms.put("platform_id", new TableInfo.Column("platform_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLimitPlatforms.put("limit_start_timestamp", new TableInfo.Column("limit_start_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLimitPlatforms.put("limit_duration", new TableInfo.Column("limit_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLimitPlatforms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLimitPlatforms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLimitPlatforms = new TableInfo("limit_platforms", _columnsLimitPlatforms, _foreignKeysLimitPlatforms, _indicesLimitPlatforms);
        final TableInfo _existingLimitPlatforms = TableInfo.read(_db, "limit_platforms");
        // A mismatch, for example a migration that left a column nullable where NOT NULL is
        // expected, returns a failed result carrying both definitions, and Room does not open the
        // database.
        if (! _infoLimitPlatforms.equals(_existingLimitPlatforms)) {
          return new RoomOpenHelper.ValidationResult(false, "limit_platforms(com.lanbelor.ads.config.db.bean.LimitPlatform).\n"
                  + " Expected:\n" + _infoLimitPlatforms + "\n"
                  + " Found:\n" + _existingLimitPlatforms);
        }
        // Eight columns: the four created by MIGRATION_1_2 plus the four added by MIGRATION_2_3.
        final HashMap<String, TableInfo.Column> _columnsAdImpressionInfo = new HashMap<String, TableInfo.Column>(8);
        _columnsAdImpressionInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("chain_id", new TableInfo.Column("chain_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("ad_format", new TableInfo.Column("ad_format", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("placement_id", new TableInfo.Column("placement_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("platform_id", new TableInfo.Column("platform_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("unit_id", new TableInfo.Column("unit_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdImpressionInfo.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdImpressionInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdImpressionInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdImpressionInfo = new TableInfo("AdImpressionInfo", _columnsAdImpressionInfo, _foreignKeysAdImpressionInfo, _indicesAdImpressionInfo);
        final TableInfo _existingAdImpressionInfo = TableInfo.read(_db, "AdImpressionInfo");
        if (! _infoAdImpressionInfo.equals(_existingAdImpressionInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "AdImpressionInfo(com.lanbelor.ads.config.db.bean.AdImpressionInfo).\n"
                  + " Expected:\n" + _infoAdImpressionInfo + "\n"
                  + " Found:\n" + _existingAdImpressionInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "13720760aacd6ea76419207f48733d9c", "4659e45ff7777d585fd9ecfd5456d59a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the SQLite backend is chosen by the database
    // builder.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These two tables are observed for changes, so writes to either one invalidate queries that
    // read it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "limit_platforms","AdImpressionInfo");
  }

  @Override
  public void clearAllTables() {
    // Room throws if this runs on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so neither table is emptied unless both statements
      // succeed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `limit_platforms`");
      _db.execSQL("DELETE FROM `AdImpressionInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the WAL after the transaction ends. VACUUM then reclaims space, but only
      // outside a transaction, since SQLite does not allow it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LimitPlatformDao getLimitPlatformDao() {
    // Double-checked lazy creation: once the field is set, the fast path skips locking, and the
    // lock ensures only one DAO is built per database.
    if (limitPlatformDao != null) {
      return limitPlatformDao;
    } else {
      synchronized(this) {
        if(limitPlatformDao == null) {
          limitPlatformDao = new LimitPlatformDaoImpl(this);
        }
        return limitPlatformDao;
      }
    }
  }

  @Override
  public AdImpressionDao getAdImpressionInfoDao() {
    // Same lazy, single-instance creation as the limit platform DAO.
    if (adImpressionInfoDao != null) {
      return adImpressionInfoDao;
    } else {
      synchronized(this) {
        if(adImpressionInfoDao == null) {
          adImpressionInfoDao = new AdImpressionDaoImpl(this);
        }
        return adImpressionInfoDao;
      }
    }
  }
}
