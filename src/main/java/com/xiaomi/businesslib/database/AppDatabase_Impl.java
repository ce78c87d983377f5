/*
 * Concrete database behind AppDatabase: it builds the SQLite open helper whose callbacks create,
 * drop and check the media and ci tables, tells the invalidation tracker to watch both tables,
 * empties them on request and lazily creates the MediaCiDaoImpl. RoomOpenHelper drives the
 * callbacks: createAllTables on a fresh file, validateMigration after migrations have run, and
 * onOpen each time the file is opened. The column lists in createAllTables and validateMigration
 * must describe the same schema as the entity classes. The identity hash written to
 * room_master_table must match the first hash passed to RoomOpenHelper, or opening fails.
 */
package com.xiaomi.businesslib.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.xiaomi.businesslib.database.dao.MediaCiDaoImpl;
import com.xiaomi.businesslib.database.dao.MediaDao;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO. It is volatile so the unlocked first check in getDownloadDao sees an instance
  // fully built by another thread.
  private volatile MediaDao _downloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, matching version = 1 on AppDatabase. When the file's
    // version differs, RoomOpenHelper applies migrations and then checks the result with
    // validateMigration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // mediaid is the only primary key of media, and one_id that of ci; ci.mediaid links to
        // media by value only, since no foreign key or index is declared on either table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`mediaid` INTEGER NOT NULL, `file_type` INTEGER NOT NULL, `medianame` TEXT, `audience_ages` TEXT, `premiere_date` TEXT, `desc` TEXT, `midtype` INTEGER NOT NULL, `category` TEXT, `genres` TEXT, `rating_info` TEXT, `edu_goals_arry` TEXT, `poster_portrait_url` TEXT, `poster_landscape_url` TEXT, `extJson` TEXT, `count` INTEGER NOT NULL, `cp_name` TEXT, PRIMARY KEY(`mediaid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ci` (`one_id` TEXT NOT NULL, `mediaid` INTEGER NOT NULL, `file_type` INTEGER NOT NULL, `file_path` TEXT, `ci` TEXT, `hotspot` TEXT, `videoname` TEXT, `source` INTEGER NOT NULL, `posterurl` TEXT, `duration` INTEGER NOT NULL, `localCi` INTEGER NOT NULL, `pay_type` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `extJson` TEXT, `sub_cp` TEXT, PRIMARY KEY(`one_id`))");
        // Keeps the schema identity hash in a one-row table. The same string is the first hash
        // given to RoomOpenHelper, which compares the two on each open to catch a schema changed
        // without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b1964aa083996b0936be417ca4ee62c1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays and is overwritten by
        // the INSERT OR REPLACE when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `media`");
        _db.execSQL("DROP TABLE IF EXISTS `ci`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the RoomDatabase.Callback objects registered on the builder and may be
        // null when none were added; each one is told once, when the file is first created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Records the opened connection and sets up the invalidation tracker on it before user
        // onOpen callbacks run, so those callbacks already find a working tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of media, with 16 columns. Each Column gives name, type affinity, NOT
        // NULL flag and position in the primary key: 1 for mediaid, 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(16);
        _columnsMedia.put("mediaid", new TableInfo.Column("mediaid", "INTEGER", true, 1));
        _columnsMedia.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0));
        _columnsMedia.put("medianame", new TableInfo.Column("medianame", "TEXT", false, 0));
        _columnsMedia.put("audience_ages", new TableInfo.Column("audience_ages", "TEXT", false, 0));
        _columnsMedia.put("premiere_date", new TableInfo.Column("premiere_date", "TEXT", false, 0));
        _columnsMedia.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsMedia.put("midtype", new TableInfo.Column("midtype", "INTEGER", true, 0));
        _columnsMedia.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsMedia.put("genres", new TableInfo.Column("genres", "TEXT", false, 0));
        _columnsMedia.put("rating_info", new TableInfo.Column("rating_info", "TEXT", false, 0));
        _columnsMedia.put("edu_goals_arry", new TableInfo.Column("edu_goals_arry", "TEXT", false, 0));
        _columnsMedia.put("poster_portrait_url", new TableInfo.Column("poster_portrait_url", "TEXT", false, 0));
        _columnsMedia.put("poster_landscape_url", new TableInfo.Column("poster_landscape_url", "TEXT", false, 0));
        _columnsMedia.put("extJson", new TableInfo.Column("extJson", "TEXT", false, 0));
        _columnsMedia.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsMedia.put("cp_name", new TableInfo.Column("cp_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedia = new TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        // TableInfo.read asks SQLite for the table's real columns, keys and indices. Any
        // difference throws here, and so does a missing table, which reads back with no columns; a
        // migration that leaves an extra or retyped column keeps the database from opening.
        final TableInfo _existingMedia = TableInfo.read(_db, "media");
        if (! _infoMedia.equals(_existingMedia)) {
          throw new IllegalStateException("Migration didn't properly handle media(com.xiaomi.businesslib.database.entity.MediaEntity).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        // Same check for ci, whose 15 columns have one_id as the sole primary key column.
        final HashMap<String, TableInfo.Column> _columnsCi = new HashMap<String, TableInfo.Column>(15);
        _columnsCi.put("one_id", new TableInfo.Column("one_id", "TEXT", true, 1));
        _columnsCi.put("mediaid", new TableInfo.Column("mediaid", "INTEGER", true, 0));
        _columnsCi.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0));
        _columnsCi.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
        _columnsCi.put("ci", new TableInfo.Column("ci", "TEXT", false, 0));
        _columnsCi.put("hotspot", new TableInfo.Column("hotspot", "TEXT", false, 0));
        _columnsCi.put("videoname", new TableInfo.Column("videoname", "TEXT", false, 0));
        _columnsCi.put("source", new TableInfo.Column("source", "INTEGER", true, 0));
        _columnsCi.put("posterurl", new TableInfo.Column("posterurl", "TEXT", false, 0));
        _columnsCi.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsCi.put("localCi", new TableInfo.Column("localCi", "INTEGER", true, 0));
        _columnsCi.put("pay_type", new TableInfo.Column("pay_type", "INTEGER", true, 0));
        _columnsCi.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0));
        _columnsCi.put("extJson", new TableInfo.Column("extJson", "TEXT", false, 0));
        _columnsCi.put("sub_cp", new TableInfo.Column("sub_cp", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCi = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCi = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCi = new TableInfo("ci", _columnsCi, _foreignKeysCi, _indicesCi);
        final TableInfo _existingCi = TableInfo.read(_db, "ci");
        if (! _infoCi.equals(_existingCi)) {
          throw new IllegalStateException("Migration didn't properly handle ci(com.xiaomi.businesslib.database.entity.CiEntity).\n"
                  + " Expected:\n" + _infoCi + "\n"
                  + " Found:\n" + _existingCi);
        }
      }
    }, "b1964aa083996b0936be417ca4ee62c1", "fcb1cec4d69826d88a5370d664c7d463");
    // The factory from the builder's configuration opens the file under the builder's name, here
    // DatabaseProvider's mitu-media, with the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose writes are tracked, so observers of queries on media or ci are
    // notified after changes.
    return new InvalidationTracker(this, "media","ci");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `media`");
      _db.execSQL("DELETE FROM `ci`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, even if a delete failed. A full WAL checkpoint and VACUUM then shrink the
      // file; VACUUM is skipped while an outer transaction is still open, because SQLite rejects
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MediaDao getDownloadDao() {
    // Double-checked locking: the fast path avoids the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building an instance.
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new MediaCiDaoImpl(this);
        }
        return _downloadDao;
      }
    }
  }
}
