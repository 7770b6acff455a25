/*
 * Gives Room the concrete database behind AppDataBase: how to create, check, clear and track its
 * two tables, plus the two DAO implementations. createOpenHelper wraps a schema-version-5 delegate
 * in a RoomOpenHelper. On a new file createAllTables builds both tables and stores an identity
 * hash, and after migrations onValidateSchema compares each live table with the expected column
 * set. onOpen keeps the opened database and starts invalidation tracking over the table names
 * listed in createInvalidationTracker. Each DAO is built lazily, once per database object, and
 * reaches SQLite through this object.
 */
package com.galbetia.magiccollection.room.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galbetia.magiccollection.room.dao.CorpusDao;
import com.galbetia.magiccollection.room.dao.CorpusDao_Impl;
import com.galbetia.magiccollection.room.dao.TaskDao;
import com.galbetia.magiccollection.room.dao.TaskDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Volatile for the unlocked fast path in the getters below: a thread that reads a non-null DAO
   * sees it fully constructed.
   */
  private volatile TaskDao _taskDao;

  private volatile CorpusDao _corpusDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 5 is the schema version Room compares with the file's stored version to decide whether to
    // create the tables, run migrations or open the file as it is.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a new file. These column definitions must match the expected ones in
        // onValidateSchema column for column, or a freshly created database would fail its own
        // check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Task_Table` (`user_Id` TEXT NOT NULL, `project_Id` INTEGER NOT NULL, `batch_Id` INTEGER NOT NULL, `package_Id` INTEGER NOT NULL, `project_Type` INTEGER NOT NULL, PRIMARY KEY(`package_Id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Corpus_Table` (`corpus_Id` TEXT NOT NULL, `corpus_Package_Id` INTEGER NOT NULL, `corpus_User_Id` TEXT, `corpus_Project_Id` INTEGER NOT NULL, `corpus_Batch_Id` INTEGER NOT NULL, `corpus_Num` TEXT, `corpus_Content` TEXT, `local_File_Path` TEXT, `local_File_Name` TEXT, `local_File_Size` INTEGER NOT NULL, `upload_State` INTEGER NOT NULL, `begin_Upload_Time` INTEGER NOT NULL, `record_Start_Date` INTEGER NOT NULL, `record_Complete_Date` INTEGER NOT NULL, `corpus_Type` TEXT, `object_Key` TEXT, `upload_Mode` INTEGER NOT NULL, `corpus_Count` INTEGER NOT NULL, `test_Num` INTEGER NOT NULL, `audio_duration` INTEGER NOT NULL, `total_Size` INTEGER NOT NULL, `current_Size` INTEGER NOT NULL, `package_Type` INTEGER NOT NULL, `agora_Record_Frame_File_Name` TEXT, `agora_Record_Frame_Duration` INTEGER NOT NULL, `agora_Record_Frame_File_Size` INTEGER NOT NULL, `agora_Playback_Frame_Name` TEXT, `agora_Playback_Frame_Duration` INTEGER NOT NULL, `agora_Playback_Frame_File_Size` INTEGER NOT NULL, `agora_Mixed_Frame_File_Name` TEXT, `agora_Mixed_Frame_Duration` INTEGER NOT NULL, `agora_Mixed_Frame_File_Size` INTEGER NOT NULL, PRIMARY KEY(`corpus_Id`))");
        // room_master_table keeps one row at id 42, which INSERT OR REPLACE overwrites. The stored
        // hash must equal the first hash passed to RoomOpenHelper, which Room compares when
        // opening the file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8198deadc36afceec4f3cb23f0311394')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room discards data instead of migrating: both tables are dropped, then every
        // registered callback is told. mCallbacks is null when none were added.
        _db.execSQL("DROP TABLE IF EXISTS `Task_Table`");
        _db.execSQL("DROP TABLE IF EXISTS `Corpus_Table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables, so callbacks see both tables already in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database for RoomDatabase and sets up invalidation tracking on it before
        // any user onOpen callback runs.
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
        // Removes Room's full-text-search sync triggers before any migration statement runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Empty, since no full-text tables are declared here and no triggers need recreating after
      // migrating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column holds the name, type affinity, NOT NULL flag, position in the primary key (0
        // when not part of it), default value and origin. package_Id is the sole key column at
        // position 1, matching PRIMARY KEY(package_Id) in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsTaskTable = new HashMap<String, TableInfo.Column>(5);
        _columnsTaskTable.put("user_Id", new TableInfo.Column("user_Id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTable.put("project_Id", new TableInfo.Column("project_Id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTable.put("batch_Id", new TableInfo.Column("batch_Id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTable.put("package_Id", new TableInfo.Column("package_Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskTable.put("project_Type", new TableInfo.Column("project_Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskTable = new TableInfo("Task_Table", _columnsTaskTable, _foreignKeysTaskTable, _indicesTaskTable);
        // Reads the live table's columns, foreign keys and indices from the file.
        final TableInfo _existingTaskTable = TableInfo.read(_db, "Task_Table");
        // Any difference fails the check, for example a column stored as TEXT where INTEGER is
        // expected, or nullable where NOT NULL is expected. Room turns a false result into an
        // exception carrying this Expected/Found text. Corpus_Table is not checked once Task_Table
        // has failed.
        if (! _infoTaskTable.equals(_existingTaskTable)) {
          return new RoomOpenHelper.ValidationResult(false, "Task_Table(com.galbetia.magiccollection.room.table.TaskTable).\n"
                  + " Expected:\n" + _infoTaskTable + "\n"
                  + " Found:\n" + _existingTaskTable);
        }
        // Sized for the 32 columns put below; corpus_Id is the only key column.
        final HashMap<String, TableInfo.Column> _columnsCorpusTable = new HashMap<String, TableInfo.Column>(32);
        _columnsCorpusTable.put("corpus_Id", new TableInfo.Column("corpus_Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("corpus_Package_Id", new TableInfo.Column("corpus_Package_Id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("corpus_User_Id", new TableInfo.Column("corpus_User_Id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("corpus_Project_Id", new TableInfo.Column("corpus_Project_Id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("corpus_Batch_Id", new TableInfo.Column("corpus_Batch_Id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("corpus_Num", new TableInfo.Column("corpus_Num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("corpus_Content", new TableInfo.Column("corpus_Content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("local_File_Path", new TableInfo.Column("local_File_Path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("local_File_Name", new TableInfo.Column("local_File_Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("local_File_Size", new TableInfo.Column("local_File_Size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("upload_State", new TableInfo.Column("upload_State", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("begin_Upload_Time", new TableInfo.Column("begin_Upload_Time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("record_Start_Date", new TableInfo.Column("record_Start_Date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("record_Complete_Date", new TableInfo.Column("record_Complete_Date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("corpus_Type", new TableInfo.Column("corpus_Type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("object_Key", new TableInfo.Column("object_Key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("upload_Mode", new TableInfo.Column("upload_Mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("corpus_Count", new TableInfo.Column("corpus_Count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("test_Num", new TableInfo.Column("test_Num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("audio_duration", new TableInfo.Column("audio_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("total_Size", new TableInfo.Column("total_Size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("current_Size", new TableInfo.Column("current_Size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("package_Type", new TableInfo.Column("package_Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("agora_Record_Frame_File_Name", new TableInfo.Column("agora_Record_Frame_File_Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("agora_Record_Frame_Duration", new TableInfo.Column("agora_Record_Frame_Duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("agora_Record_Frame_File_Size", new TableInfo.Column("agora_Record_Frame_File_Size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("agora_Playback_Frame_Name", new TableInfo.Column("agora_Playback_Frame_Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("agora_Playback_Frame_Duration", new TableInfo.Column("agora_Playback_Frame_Duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("agora_Playback_Frame_File_Size", new TableInfo.Column("agora_Playback_Frame_File_Size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("agora_Mixed_Frame_File_Name", new TableInfo.Column("agora_Mixed_Frame_File_Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("agora_Mixed_Frame_Duration", new TableInfo.Column("agora_Mixed_Frame_Duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCorpusTable.put("agora_Mixed_Frame_File_Size", new TableInfo.Column("agora_Mixed_Frame_File_Size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCorpusTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCorpusTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCorpusTable = new TableInfo("Corpus_Table", _columnsCorpusTable, _foreignKeysCorpusTable, _indicesCorpusTable);
        final TableInfo _existingCorpusTable = TableInfo.read(_db, "Corpus_Table");
        if (! _infoCorpusTable.equals(_existingCorpusTable)) {
          return new RoomOpenHelper.ValidationResult(false, "Corpus_Table(com.galbetia.magiccollection.room.table.CorpusTable).\n"
                  + " Expected:\n" + _infoCorpusTable + "\n"
                  + " Found:\n" + _existingCorpusTable);
        }
        // Both tables matched, so opening goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8198deadc36afceec4f3cb23f0311394", "088d42d5ae74b8ccb979fdf0cba7f3ed");
    // Passes the file name and the callback above to the SQLite helper factory the builder
    // configured. The helper opens the file lazily, and only then do the callback's create,
    // upgrade or open steps run.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty, and observers are notified only
    // of writes to Task_Table and Corpus_Table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Task_Table","Corpus_Table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, if one fails,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Task_Table`");
      _db.execSQL("DELETE FROM `Corpus_Table`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE throws, and in that case rolls back because
      // setTransactionSuccessful was not reached. The checkpoint then moves WAL pages into the
      // main file, and VACUUM shrinks the file.
      super.endTransaction();
      // The cursor is closed at once because only the checkpoint's side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When clearAllTables is called within an outer
      // transaction, endTransaction above closes only the nested level, inTransaction stays true
      // and VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type-converter classes its implementation reports needing, so
    // Room can match them against the converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TaskDao.class, TaskDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CorpusDao.class, CorpusDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked lazy creation: the first call builds the DAO under this object's lock, and
   * later calls return the cached one without locking.
   */
  @Override
  public TaskDao getTaskDao() {
    if (_taskDao != null) {
      return _taskDao;
    } else {
      synchronized(this) {
        if(_taskDao == null) {
          _taskDao = new TaskDao_Impl(this);
        }
        return _taskDao;
      }
    }
  }

  /**
   * Same pattern as getTaskDao, for the corpus DAO.
   */
  @Override
  public CorpusDao getCorpusDao() {
    if (_corpusDao != null) {
      return _corpusDao;
    } else {
      synchronized(this) {
        if(_corpusDao == null) {
          _corpusDao = new CorpusDao_Impl(this);
        }
        return _corpusDao;
      }
    }
  }
}
