/*
 * Implements TaskDao on a RoomDatabase. Each write is wrapped in a Completable that, once
 * subscribed, runs inside a database transaction. Each read binds its arguments into a pooled
 * RoomSQLiteQuery and maps cursor rows to TaskTable objects. The constructor builds three reusable
 * statements (insert, delete and delete-all) that share the one database handle. Reads wrapped by
 * RxRoom.createFlowable watch task_table and run their callable again after changes, while the
 * Single read runs once and fails when no row matches.
 */
package com.galbetia.magiccollection.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetia.magiccollection.room.table.TaskTable;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskDao_Impl implements TaskDao {
  // Database handle shared by every adapter, statement and transaction below.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TaskTable> __insertionAdapterOfTaskTable;

  private final EntityDeletionOrUpdateAdapter<TaskTable> __deletionAdapterOfTaskTable;

  // Shared statement for deleteAllTaskTable; each acquire must be paired with a release so the
  // compiled statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTaskTable;

  public TaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskTable = new EntityInsertionAdapter<TaskTable>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes 1 to 5 used in bind below, so changing one
        // means changing both.
        return "INSERT OR REPLACE INTO `Task_Table` (`user_Id`,`project_Id`,`batch_Id`,`package_Id`,`project_Type`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskTable value) {
        // A null user id is bound as SQL NULL; the int fields are widened to long for bindLong.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        stmt.bindLong(2, value.getProjectId());
        stmt.bindLong(3, value.getBatchId());
        stmt.bindLong(4, value.getPackageId());
        stmt.bindLong(5, value.getProjectType());
      }
    };
    this.__deletionAdapterOfTaskTable = new EntityDeletionOrUpdateAdapter<TaskTable>(__db) {
      @Override
      public String createQuery() {
        // The delete matches on package_Id alone, so deleting one TaskTable removes every task row
        // with that package id, whatever its user, project or batch.
        return "DELETE FROM `Task_Table` WHERE `package_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskTable value) {
        stmt.bindLong(1, value.getPackageId());
      }
    };
    this.__preparedStmtOfDeleteAllTaskTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM task_table";
        return _query;
      }
    };
  }

  @Override
  public Completable insertTaskTable(final TaskTable taskTable) {
    // fromCallable defers the work: nothing touches the database until the Completable is
    // subscribed, and each subscription inserts again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped, endTransaction in finally rolls
        // the change back, and the exception reaches the subscriber as an error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTaskTable.insert(taskTable);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteTaskTable(final TaskTable... taskTables) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the delete once per element, all inside this one transaction, so
          // either every deletion commits or none does.
          __deletionAdapterOfTaskTable.handleMultiple(taskTables);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteTaskTable(final List<TaskTable> taskTables) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Same transaction pattern as the varargs overload; a failure on any element rolls back
          // the deletions already made in this call.
          __deletionAdapterOfTaskTable.handleMultiple(taskTables);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAllTaskTable() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTaskTable.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllTaskTable.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<List<TaskTable>> queryAll() {
    final String _sql = "SELECT * FROM task_table";
    // The query has no arguments, hence a bind count of 0. The statement is kept for the
    // Flowable's whole life and run again on each change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the callable does not run in its own transaction; the table array names
    // task_table as the table whose changes trigger a new emission.
    return RxRoom.createFlowable(__db, false, new String[]{"task_table"}, new Callable<List<TaskTable>>() {
      @Override
      public List<TaskTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, so the table's column order does not
          // matter, and a missing column throws.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_Id");
          final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batch_Id");
          final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Id");
          final int _cursorIndexOfProjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "project_Type");
          // The cursor count pre-sizes the list; with no rows the Flowable emits an empty list.
          final List<TaskTable> _result = new ArrayList<TaskTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskTable _item;
            final String _tmpUserId;
            // user_Id is checked for NULL and kept as a Java null; the other columns are read as
            // ints.
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final int _tmpProjectId;
            _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
            final int _tmpBatchId;
            _tmpBatchId = _cursor.getInt(_cursorIndexOfBatchId);
            final int _tmpPackageId;
            _tmpPackageId = _cursor.getInt(_cursorIndexOfPackageId);
            final int _tmpProjectType;
            _tmpProjectType = _cursor.getInt(_cursorIndexOfProjectType);
            _item = new TaskTable(_tmpUserId,_tmpProjectId,_tmpBatchId,_tmpPackageId,_tmpProjectType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup or read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the callable is garbage collected, because
        // every query the Flowable runs again reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Single<TaskTable> queryTaskTable(String userId, int projectId, int batchId, int packageId) {
    final String _sql = "SELECT * FROM task_table WHERE user_Id = ? AND project_Id = ? AND batch_Id = ?  AND package_Id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Placeholders are numbered from 1 in the order they appear in _sql: user, project, batch,
    // package.
    int _argIndex = 1;
    // A null userId is bound as NULL. Since user_Id = NULL is never true in SQL, such a call
    // matches no row and the Single fails.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, projectId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, batchId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, packageId);
    return RxRoom.createSingle(new Callable<TaskTable>() {
      @Override
      public TaskTable call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_Id");
          final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batch_Id");
          final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Id");
          final int _cursorIndexOfProjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "project_Type");
          final TaskTable _result;
          // Only the first row is read; any further matching rows are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final int _tmpProjectId;
            _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
            final int _tmpBatchId;
            _tmpBatchId = _cursor.getInt(_cursorIndexOfBatchId);
            final int _tmpPackageId;
            _tmpPackageId = _cursor.getInt(_cursorIndexOfPackageId);
            final int _tmpProjectType;
            _tmpProjectType = _cursor.getInt(_cursorIndexOfProjectType);
            _result = new TaskTable(_tmpUserId,_tmpProjectId,_tmpBatchId,_tmpPackageId,_tmpProjectType);
          } else {
            _result = null;
          }
          // An empty result becomes EmptyResultSetException, which the Single delivers as an error
          // instead of a null value, with the SQL text in its message.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<TaskTable> queryFlowableTaskTable(String userId, int projectId, int batchId,
      int packageId) {
    final String _sql = "SELECT * FROM task_table WHERE user_Id = ? AND project_Id = ? AND batch_Id = ?  AND package_Id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, projectId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, batchId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, packageId);
    // Same binding as queryTaskTable, but the callable runs again on every task_table change with
    // the arguments bound once above.
    return RxRoom.createFlowable(__db, false, new String[]{"task_table"}, new Callable<TaskTable>() {
      @Override
      public TaskTable call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_Id");
          final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batch_Id");
          final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Id");
          final int _cursorIndexOfProjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "project_Type");
          final TaskTable _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final int _tmpProjectId;
            _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
            final int _tmpBatchId;
            _tmpBatchId = _cursor.getInt(_cursorIndexOfBatchId);
            final int _tmpPackageId;
            _tmpPackageId = _cursor.getInt(_cursorIndexOfPackageId);
            final int _tmpProjectType;
            _tmpProjectType = _cursor.getInt(_cursorIndexOfProjectType);
            _result = new TaskTable(_tmpUserId,_tmpProjectId,_tmpBatchId,_tmpPackageId,_tmpProjectType);
          } else {
            // Unlike queryTaskTable, no matching row yields null here instead of an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // This DAO needs no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
