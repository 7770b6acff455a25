/*
 * Reads and writes rows of the Corpus_Table SQLite table as CorpusTable objects through
 * RoomDatabase. On the way in, each of the 32 columns is bound by position; on the way out, each
 * is looked up by name. Writes go through three adapters built once in the constructor. Each write
 * is wrapped in a begin, mark-successful, end transaction, so a failure part way through rolls the
 * whole call back. Reads take a pooled RoomSQLiteQuery, bind their arguments at once, and hand
 * RxRoom a Callable that opens a cursor, copies every row into a fresh CorpusTable and closes the
 * cursor. All the Rx-returning methods do nothing until subscribed; delete is the one write that
 * runs at once on the caller's thread.
 */
package com.galbetia.magiccollection.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetia.magiccollection.room.table.CorpusTable;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All four fields are final and set in the constructor, and the object keeps no other state of its
 * own. The only per-call state is the cursor and pooled query that each read creates. Column names
 * in the SQL strings, bind positions and cursor lookups must all agree. A renamed or added column
 * has to be changed in the insert SQL, the update SQL, both bind methods and every list of
 * getColumnIndexOrThrow calls below, or values land in the wrong field.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CorpusDao_Impl implements CorpusDao {
  // Database handle behind every transaction and cursor here. It is also given to each adapter,
  // which builds its statement against it, and to RxRoom.createFlowable, which watches it for
  // writes to corpus_table so observers can re-run.
  private final RoomDatabase __db;

  // Writes a whole CorpusTable with INSERT OR REPLACE, so inserting an object whose key clashes
  // with a stored row overwrites that row instead of failing. It is used only by
  // insertCorpusTable.
  private final EntityInsertionAdapter<CorpusTable> __insertionAdapterOfCorpusTable;

  // Deletes by corpus_Id alone. The other 31 fields of the passed object are ignored, so any
  // object carrying the right corpusId removes the row. It is used only by delete.
  private final EntityDeletionOrUpdateAdapter<CorpusTable> __deletionAdapterOfCorpusTable;

  // Rewrites all 32 columns of the row whose corpus_Id equals the object's own corpusId. Both
  // updateCorpusTable overloads share this one adapter.
  private final EntityDeletionOrUpdateAdapter<CorpusTable> __updateAdapterOfCorpusTable;

  // Builds the three write adapters once, so their SQL and binding logic are fixed for the life of
  // this object. Each adapter can reuse one compiled statement across calls. Queries, by contrast,
  // build a fresh RoomSQLiteQuery on every call, because their arguments differ from call to call.
  public CorpusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // An anonymous subclass supplies the two pieces the adapter needs: the SQL text from
    // createQuery and a bind method that fills its placeholders from one CorpusTable.
    this.__insertionAdapterOfCorpusTable = new EntityInsertionAdapter<CorpusTable>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes what each ? means. Position 1 is corpus_Id, 10 is local_File_Size,
        // 11 is upload_State and 17 is upload_Mode, and the list runs to 32. OR REPLACE means a
        // clash on a unique or primary key deletes the old row and inserts this one. Any column
        // the caller did not mean to change must therefore still hold its current value in the
        // object, or it is overwritten.
        return "INSERT OR REPLACE INTO `Corpus_Table` (`corpus_Id`,`corpus_Package_Id`,`corpus_User_Id`,`corpus_Project_Id`,`corpus_Batch_Id`,`corpus_Num`,`corpus_Content`,`local_File_Path`,`local_File_Name`,`local_File_Size`,`upload_State`,`begin_Upload_Time`,`record_Start_Date`,`record_Complete_Date`,`corpus_Type`,`object_Key`,`upload_Mode`,`corpus_Count`,`test_Num`,`audio_duration`,`total_Size`,`current_Size`,`package_Type`,`agora_Record_Frame_File_Name`,`agora_Record_Frame_Duration`,`agora_Record_Frame_File_Size`,`agora_Playback_Frame_Name`,`agora_Playback_Frame_Duration`,`agora_Playback_Frame_File_Size`,`agora_Mixed_Frame_File_Name`,`agora_Mixed_Frame_Duration`,`agora_Mixed_Frame_File_Size`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 32 placeholders in the same order as the column list above. Placeholders are
      // numbered from 1. A new column needs both a name in createQuery and a bind call at the
      // matching position, or every later value shifts one column over.
      @Override
      public void bind(SupportSQLiteStatement stmt, CorpusTable value) {
        // String fields are checked for null and bound as SQL NULL, because bindString does not
        // accept a null String. The numeric fields further down go straight to bindLong with no
        // such check.
        if (value.corpusId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.corpusId);
        }
        // Integer fields such as the package id are bound with bindLong, the only integer binder
        // on the statement, so their column values are stored as SQLite INTEGER.
        stmt.bindLong(2, value.corpusPackageId);
        if (value.corpusUserId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.corpusUserId);
        }
        // Project id and batch id take positions 4 and 5, between the nullable user id at 3 and
        // the nullable corpus number at 6.
        stmt.bindLong(4, value.corpusProjectId);
        stmt.bindLong(5, value.corpusBatchId);
        // Positions 6 to 9 are four nullable strings in a row: corpus number, content, local path
        // and local file name. Each gets its own null test so one missing value does not affect
        // the others.
        if (value.corpusNum == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.corpusNum);
        }
        if (value.corpusContent == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.corpusContent);
        }
        if (value.localFilePath == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.localFilePath);
        }
        if (value.localFileName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.localFileName);
        }
        // Positions 10 to 14 hold the local file size, upload state, upload start time and the two
        // record dates. All are bound as integers with no null handling.
        stmt.bindLong(10, value.localFileSize);
        stmt.bindLong(11, value.uploadState);
        stmt.bindLong(12, value.beginUploadTime);
        stmt.bindLong(13, value.recordStartDate);
        stmt.bindLong(14, value.recordCompleteDate);
        // Corpus type at 15 is the column most queries below filter on. A null here is stored as
        // NULL, and such a row can then never match a corpus_Type = ? filter.
        if (value.corpusType == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.corpusType);
        }
        // Object key at 16 is the last nullable string before the run of integer columns.
        if (value.objectKey == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.objectKey);
        }
        // Positions 17 to 23 are upload mode and six further integer columns ending with package
        // type. upload_Mode and upload_State are the columns the auto-upload and uploading queries
        // test against fixed literals.
        stmt.bindLong(17, value.uploadMode);
        stmt.bindLong(18, value.corpusCount);
        stmt.bindLong(19, value.testNum);
        stmt.bindLong(20, value.audioDuration);
        stmt.bindLong(21, value.totalSize);
        stmt.bindLong(22, value.currentSize);
        stmt.bindLong(23, value.packageType);
        // Positions 24 to 32 form three groups of name, duration and size, for the record,
        // playback and mixed frame files. Only the name in each group is checked for null.
        if (value.agoraRecordFrameFileName == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.agoraRecordFrameFileName);
        }
        // Duration and size of the record-frame group go to 25 and 26, right after its name at 24.
        stmt.bindLong(25, value.agoraRecordFrameDuration);
        stmt.bindLong(26, value.agoraRecordFrameFileSize);
        // The playback-frame group starts at 27. Its name field is spelled without the word File,
        // unlike the other two groups, and the code keeps that name as it stands.
        if (value.agoraPlaybackFrameName == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.agoraPlaybackFrameName);
        }
        stmt.bindLong(28, value.agoraPlaybackFrameDuration);
        stmt.bindLong(29, value.agoraPlaybackFrameFileSize);
        // The mixed-frame group fills the last three placeholders, 30 to 32, which must match the
        // last three names in the insert column list.
        if (value.agoraMixedFrameFileName == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.agoraMixedFrameFileName);
        }
        stmt.bindLong(31, value.agoraMixedFrameDuration);
        stmt.bindLong(32, value.agoraMixedFrameFileSize);
      }
    };
    // Builds the adapter used by delete. Only the key is read from each object, so the rest of the
    // entity need not be loaded first.
    this.__deletionAdapterOfCorpusTable = new EntityDeletionOrUpdateAdapter<CorpusTable>(__db) {
      @Override
      public String createQuery() {
        // Removes the rows whose corpus_Id equals the bound key. If corpusId is null, the test
        // becomes corpus_Id = NULL, which SQL never treats as true, so nothing is deleted and no
        // error is raised.
        return "DELETE FROM `Corpus_Table` WHERE `corpus_Id` = ?";
      }

      // Binds only placeholder 1. This is the one bind method here that reads a single field.
      @Override
      public void bind(SupportSQLiteStatement stmt, CorpusTable value) {
        if (value.corpusId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.corpusId);
        }
      }
    };
    // Builds the adapter shared by both update overloads. It uses the same entity binding as the
    // insert, plus one extra placeholder for the WHERE key.
    this.__updateAdapterOfCorpusTable = new EntityDeletionOrUpdateAdapter<CorpusTable>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops this statement on a constraint violation and undoes just its own
        // change. The exception then makes the wrapping method skip setTransactionSuccessful, so
        // every row already updated in that call is rolled back as well. A corpusId that matches
        // no row updates nothing and raises no error.
        return "UPDATE OR ABORT `Corpus_Table` SET `corpus_Id` = ?,`corpus_Package_Id` = ?,`corpus_User_Id` = ?,`corpus_Project_Id` = ?,`corpus_Batch_Id` = ?,`corpus_Num` = ?,`corpus_Content` = ?,`local_File_Path` = ?,`local_File_Name` = ?,`local_File_Size` = ?,`upload_State` = ?,`begin_Upload_Time` = ?,`record_Start_Date` = ?,`record_Complete_Date` = ?,`corpus_Type` = ?,`object_Key` = ?,`upload_Mode` = ?,`corpus_Count` = ?,`test_Num` = ?,`audio_duration` = ?,`total_Size` = ?,`current_Size` = ?,`package_Type` = ?,`agora_Record_Frame_File_Name` = ?,`agora_Record_Frame_Duration` = ?,`agora_Record_Frame_File_Size` = ?,`agora_Playback_Frame_Name` = ?,`agora_Playback_Frame_Duration` = ?,`agora_Playback_Frame_File_Size` = ?,`agora_Mixed_Frame_File_Name` = ?,`agora_Mixed_Frame_Duration` = ?,`agora_Mixed_Frame_File_Size` = ? WHERE `corpus_Id` = ?";
      }

      // Binds 33 values. The first 32 mirror the insert binding position for position, and the
      // 33rd is the WHERE key.
      @Override
      public void bind(SupportSQLiteStatement stmt, CorpusTable value) {
        if (value.corpusId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.corpusId);
        }
        // Positions 2 to 32 follow the same field order as the insert adapter's bind method. Any
        // change to one binder has to be copied to the other.
        stmt.bindLong(2, value.corpusPackageId);
        if (value.corpusUserId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.corpusUserId);
        }
        stmt.bindLong(4, value.corpusProjectId);
        stmt.bindLong(5, value.corpusBatchId);
        if (value.corpusNum == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.corpusNum);
        }
        if (value.corpusContent == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.corpusContent);
        }
        if (value.localFilePath == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.localFilePath);
        }
        if (value.localFileName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.localFileName);
        }
        // The integer group from local file size to record completion date sits at 10 to 14, the
        // same positions as in the insert.
        stmt.bindLong(10, value.localFileSize);
        stmt.bindLong(11, value.uploadState);
        stmt.bindLong(12, value.beginUploadTime);
        stmt.bindLong(13, value.recordStartDate);
        stmt.bindLong(14, value.recordCompleteDate);
        if (value.corpusType == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.corpusType);
        }
        if (value.objectKey == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.objectKey);
        }
        stmt.bindLong(17, value.uploadMode);
        stmt.bindLong(18, value.corpusCount);
        stmt.bindLong(19, value.testNum);
        stmt.bindLong(20, value.audioDuration);
        stmt.bindLong(21, value.totalSize);
        stmt.bindLong(22, value.currentSize);
        stmt.bindLong(23, value.packageType);
        // The three frame groups again take positions 24 to 32, so the SET list and the bindings
        // stay aligned.
        if (value.agoraRecordFrameFileName == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.agoraRecordFrameFileName);
        }
        stmt.bindLong(25, value.agoraRecordFrameDuration);
        stmt.bindLong(26, value.agoraRecordFrameFileSize);
        if (value.agoraPlaybackFrameName == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.agoraPlaybackFrameName);
        }
        stmt.bindLong(28, value.agoraPlaybackFrameDuration);
        stmt.bindLong(29, value.agoraPlaybackFrameFileSize);
        if (value.agoraMixedFrameFileName == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.agoraMixedFrameFileName);
        }
        stmt.bindLong(31, value.agoraMixedFrameDuration);
        stmt.bindLong(32, value.agoraMixedFrameFileSize);
        // The same corpusId fills both placeholder 1 and placeholder 33, so an update cannot
        // change a row's key. For corpusId c7, the statement reads SET corpus_Id = 'c7', ... WHERE
        // corpus_Id = 'c7'. Changing a row's id therefore takes a delete followed by an insert.
        if (value.corpusId == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.corpusId);
        }
      }
    };
  }

  // Returns a cold Completable: nothing is written until it is subscribed, and every subscription
  // repeats the insert. The transaction makes the single-row write all-or-nothing. When it ends,
  // Room can tell observers such as the Flowable queries that corpus_table changed.
  @Override
  public Completable insertCorpusTable(final CorpusTable corpus) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction is opened before the adapter call, so the delete-then-insert that
        // REPLACE may perform happens as one unit.
        __db.beginTransaction();
        try {
          // Binds the whole object through the insertion adapter and executes it once. A clash on
          // the key replaces the stored row instead of throwing.
          __insertionAdapterOfCorpusTable.insert(corpus);
          // Skipped if the insert throws. endTransaction below then rolls back, and the exception
          // reaches the subscriber through onError.
          __db.setTransactionSuccessful();
        } finally {
          // Runs on both success and failure. Without it, the connection would stay inside an open
          // transaction and later writes on this thread would nest in it.
          __db.endTransaction();
        }
        // Completable.fromCallable ignores the returned value, and null satisfies the Void
        // signature.
        return null;
      }
    });
  }

  // Deletes at once on the calling thread instead of returning an Rx type, so the caller decides
  // which thread does the work. Every object in the varargs array is removed within one
  // transaction, so if any delete throws, none of them take effect. An empty array opens and
  // commits an empty transaction.
  @Override
  public void delete(CorpusTable... corpus) {
    // Throws if this database is inside a suspending transaction, so this blocking transaction is
    // not started in the middle of one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the shared DELETE once per element in array order. The count of affected rows is not
      // returned, so the caller gets no signal when an id was absent.
      __deletionAdapterOfCorpusTable.handleMultiple(corpus);
      __db.setTransactionSuccessful();
    } finally {
      // Commits if setTransactionSuccessful was reached and rolls back otherwise. Either way the
      // transaction is closed before an exception leaves this method.
      __db.endTransaction();
    }
  }

  // Updates every element of the array in one transaction when subscribed, and a constraint
  // failure on any element rolls back all of them. Elements whose corpusId matches no row are
  // passed over with no error. The array is captured now but read only at subscription.
  @Override
  public Completable updateCorpusTable(final CorpusTable... corpus) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds and executes the shared UPDATE once per element, in array order. A later element
          // with the same corpusId as an earlier one overwrites it, so the last one wins.
          __updateAdapterOfCorpusTable.handleMultiple(corpus);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  // Same behaviour as the varargs overload, but for a List. The list is iterated at subscription
  // time, not at this call, so elements added to it in between are also updated.
  @Override
  public Completable updateCorpusTable(final List<CorpusTable> corpus) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The List overload of handleMultiple walks the list in iteration order. Removing
          // elements from the list on another thread while this runs is not guarded here.
          __updateAdapterOfCorpusTable.handleMultiple(corpus);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  // Loads every row of the table once per subscription. An empty table gives an empty list, not an
  // error. Unlike the Flowable queries, it does not emit again when the table changes.
  @Override
  public Single<List<CorpusTable>> queryAll() {
    // The lowercase corpus_table still names Corpus_Table, because SQLite matches table names
    // without regard to case.
    final String _sql = "SELECT * FROM corpus_table";
    // Takes a statement with zero arguments from Room's shared pool. It is given back only in
    // finalize below, so it stays usable if the same Single is subscribed more than once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle defers the Callable until subscription and emits its return value as the single
    // success.
    return RxRoom.createSingle(new Callable<List<CorpusTable>>() {
      @Override
      public List<CorpusTable> call() throws Exception {
        // Runs the query with no cancellation signal. The cursor is closed in the finally block
        // whether mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, not by position, so the column order that SELECT * returns
          // does not matter. Each lookup throws if the column is absent, and the Single then fails
          // before any row is read.
          final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Id");
          final int _cursorIndexOfCorpusPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Package_Id");
          final int _cursorIndexOfCorpusUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_User_Id");
          final int _cursorIndexOfCorpusProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Project_Id");
          final int _cursorIndexOfCorpusBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Batch_Id");
          final int _cursorIndexOfCorpusNum = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Num");
          final int _cursorIndexOfCorpusContent = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Content");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Name");
          final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Size");
          final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_State");
          final int _cursorIndexOfBeginUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_Upload_Time");
          final int _cursorIndexOfRecordStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Start_Date");
          final int _cursorIndexOfRecordCompleteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Complete_Date");
          final int _cursorIndexOfCorpusType = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Type");
          final int _cursorIndexOfObjectKey = CursorUtil.getColumnIndexOrThrow(_cursor, "object_Key");
          final int _cursorIndexOfUploadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_Mode");
          final int _cursorIndexOfCorpusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Count");
          final int _cursorIndexOfTestNum = CursorUtil.getColumnIndexOrThrow(_cursor, "test_Num");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_Size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "current_Size");
          final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Type");
          final int _cursorIndexOfAgoraRecordFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Name");
          final int _cursorIndexOfAgoraRecordFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_Duration");
          final int _cursorIndexOfAgoraRecordFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Size");
          final int _cursorIndexOfAgoraPlaybackFrameName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Name");
          final int _cursorIndexOfAgoraPlaybackFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Duration");
          final int _cursorIndexOfAgoraPlaybackFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_File_Size");
          final int _cursorIndexOfAgoraMixedFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Name");
          final int _cursorIndexOfAgoraMixedFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_Duration");
          final int _cursorIndexOfAgoraMixedFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Size");
          // Presizes the list to the cursor's row count, so adding rows needs no growth. With no
          // rows the list is simply empty.
          final List<CorpusTable> _result = new ArrayList<CorpusTable>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row exactly once.
          // There is no ORDER BY, so SQLite does not promise any particular order.
          while(_cursor.moveToNext()) {
            final CorpusTable _item;
            _item = new CorpusTable();
            // Nullable string columns are tested with isNull, so a SQL NULL becomes a Java null.
            // Integer columns are read directly with getInt or getLong.
            if (_cursor.isNull(_cursorIndexOfCorpusId)) {
              _item.corpusId = null;
            } else {
              _item.corpusId = _cursor.getString(_cursorIndexOfCorpusId);
            }
            _item.corpusPackageId = _cursor.getInt(_cursorIndexOfCorpusPackageId);
            if (_cursor.isNull(_cursorIndexOfCorpusUserId)) {
              _item.corpusUserId = null;
            } else {
              _item.corpusUserId = _cursor.getString(_cursorIndexOfCorpusUserId);
            }
            _item.corpusProjectId = _cursor.getInt(_cursorIndexOfCorpusProjectId);
            _item.corpusBatchId = _cursor.getInt(_cursorIndexOfCorpusBatchId);
            if (_cursor.isNull(_cursorIndexOfCorpusNum)) {
              _item.corpusNum = null;
            } else {
              _item.corpusNum = _cursor.getString(_cursorIndexOfCorpusNum);
            }
            if (_cursor.isNull(_cursorIndexOfCorpusContent)) {
              _item.corpusContent = null;
            } else {
              _item.corpusContent = _cursor.getString(_cursorIndexOfCorpusContent);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _item.localFilePath = null;
            } else {
              _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _item.localFileName = null;
            } else {
              _item.localFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            // The local file size, upload start time and both record dates are read with getLong.
            // The next block of integer columns, from upload mode to package type, is read with
            // getInt.
            _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
            _item.beginUploadTime = _cursor.getLong(_cursorIndexOfBeginUploadTime);
            _item.recordStartDate = _cursor.getLong(_cursorIndexOfRecordStartDate);
            _item.recordCompleteDate = _cursor.getLong(_cursorIndexOfRecordCompleteDate);
            if (_cursor.isNull(_cursorIndexOfCorpusType)) {
              _item.corpusType = null;
            } else {
              _item.corpusType = _cursor.getString(_cursorIndexOfCorpusType);
            }
            if (_cursor.isNull(_cursorIndexOfObjectKey)) {
              _item.objectKey = null;
            } else {
              _item.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
            }
            _item.uploadMode = _cursor.getInt(_cursorIndexOfUploadMode);
            _item.corpusCount = _cursor.getInt(_cursorIndexOfCorpusCount);
            _item.testNum = _cursor.getInt(_cursorIndexOfTestNum);
            _item.audioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            _item.totalSize = _cursor.getInt(_cursorIndexOfTotalSize);
            _item.currentSize = _cursor.getInt(_cursorIndexOfCurrentSize);
            _item.packageType = _cursor.getInt(_cursorIndexOfPackageType);
            // Each frame group is read back as one nullable name followed by two longs for
            // duration and size, the reverse of how the insert adapter bound them.
            if (_cursor.isNull(_cursorIndexOfAgoraRecordFrameFileName)) {
              _item.agoraRecordFrameFileName = null;
            } else {
              _item.agoraRecordFrameFileName = _cursor.getString(_cursorIndexOfAgoraRecordFrameFileName);
            }
            _item.agoraRecordFrameDuration = _cursor.getLong(_cursorIndexOfAgoraRecordFrameDuration);
            _item.agoraRecordFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraRecordFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraPlaybackFrameName)) {
              _item.agoraPlaybackFrameName = null;
            } else {
              _item.agoraPlaybackFrameName = _cursor.getString(_cursorIndexOfAgoraPlaybackFrameName);
            }
            _item.agoraPlaybackFrameDuration = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameDuration);
            _item.agoraPlaybackFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraMixedFrameFileName)) {
              _item.agoraMixedFrameFileName = null;
            } else {
              _item.agoraMixedFrameFileName = _cursor.getString(_cursorIndexOfAgoraMixedFrameFileName);
            }
            _item.agoraMixedFrameDuration = _cursor.getLong(_cursorIndexOfAgoraMixedFrameDuration);
            _item.agoraMixedFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraMixedFrameFileSize);
            // Each row becomes a separate new object. Callers can change the returned items
            // without touching the database until they pass them to an update or insert.
            _result.add(_item);
          }
          // Returned even when empty. createSingle then emits the empty list as a success.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Ties the statement's return to garbage collection of this Callable. While the Single holds
      // the Callable, the bound statement stays valid for further subscriptions; once both are
      // collected, the statement goes back to the pool.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the rows of one package and corpus type on subscription, then again each time Room
  // reports a write to corpus_table. That includes writes to other packages' rows, and each
  // emission is a new list of new objects. A null corpusType never matches, because corpus_Type =
  // NULL is never true, so the Flowable then emits only empty lists.
  @Override
  public Flowable<List<CorpusTable>> queryFlowableCorpusTables(final int packageId,
      final String corpusType) {
    // Uses the same filter as the two-argument querySingleCorpusTables, but is watched
    // continuously instead of read once.
    final String _sql = "SELECT * FROM corpus_table where corpus_Package_Id = ? and corpus_Type = ?";
    // Two placeholders are reserved, and the binds below fill them before the Callable ever runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments are bound once, here, outside the Callable. Every re-run after an invalidation
    // therefore uses the packageId and corpusType given at this call.
    _statement.bindLong(_argIndex, packageId);
    _argIndex = 2;
    // A null corpusType is bound as NULL, because bindString does not accept null.
    if (corpusType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, corpusType);
    }
    // The table-name array tells Room which writes should re-run the Callable. The false argument
    // keeps each run outside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"corpus_table"}, new Callable<List<CorpusTable>>() {
      @Override
      public List<CorpusTable> call() throws Exception {
        // Each re-run opens a fresh cursor from the same bound statement and builds a new list, so
        // earlier emissions are never changed afterwards.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up again on every run, before the loop, so the per-row work
          // is only indexed reads.
          final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Id");
          final int _cursorIndexOfCorpusPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Package_Id");
          final int _cursorIndexOfCorpusUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_User_Id");
          final int _cursorIndexOfCorpusProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Project_Id");
          final int _cursorIndexOfCorpusBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Batch_Id");
          final int _cursorIndexOfCorpusNum = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Num");
          final int _cursorIndexOfCorpusContent = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Content");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Name");
          final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Size");
          final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_State");
          final int _cursorIndexOfBeginUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_Upload_Time");
          final int _cursorIndexOfRecordStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Start_Date");
          final int _cursorIndexOfRecordCompleteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Complete_Date");
          final int _cursorIndexOfCorpusType = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Type");
          final int _cursorIndexOfObjectKey = CursorUtil.getColumnIndexOrThrow(_cursor, "object_Key");
          final int _cursorIndexOfUploadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_Mode");
          final int _cursorIndexOfCorpusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Count");
          final int _cursorIndexOfTestNum = CursorUtil.getColumnIndexOrThrow(_cursor, "test_Num");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_Size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "current_Size");
          final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Type");
          final int _cursorIndexOfAgoraRecordFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Name");
          final int _cursorIndexOfAgoraRecordFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_Duration");
          final int _cursorIndexOfAgoraRecordFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Size");
          final int _cursorIndexOfAgoraPlaybackFrameName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Name");
          final int _cursorIndexOfAgoraPlaybackFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Duration");
          final int _cursorIndexOfAgoraPlaybackFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_File_Size");
          final int _cursorIndexOfAgoraMixedFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Name");
          final int _cursorIndexOfAgoraMixedFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_Duration");
          final int _cursorIndexOfAgoraMixedFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Size");
          // A write that removes the last matching row leads to an emission of an empty list, not
          // to completion of the Flowable.
          final List<CorpusTable> _result = new ArrayList<CorpusTable>(_cursor.getCount());
          // Rows are mapped in the order the cursor returns them. Subscribers that care about
          // order must sort the list themselves.
          while(_cursor.moveToNext()) {
            final CorpusTable _item;
            _item = new CorpusTable();
            if (_cursor.isNull(_cursorIndexOfCorpusId)) {
              _item.corpusId = null;
            } else {
              _item.corpusId = _cursor.getString(_cursorIndexOfCorpusId);
            }
            _item.corpusPackageId = _cursor.getInt(_cursorIndexOfCorpusPackageId);
            if (_cursor.isNull(_cursorIndexOfCorpusUserId)) {
              _item.corpusUserId = null;
            } else {
              _item.corpusUserId = _cursor.getString(_cursorIndexOfCorpusUserId);
            }
            _item.corpusProjectId = _cursor.getInt(_cursorIndexOfCorpusProjectId);
            _item.corpusBatchId = _cursor.getInt(_cursorIndexOfCorpusBatchId);
            if (_cursor.isNull(_cursorIndexOfCorpusNum)) {
              _item.corpusNum = null;
            } else {
              _item.corpusNum = _cursor.getString(_cursorIndexOfCorpusNum);
            }
            if (_cursor.isNull(_cursorIndexOfCorpusContent)) {
              _item.corpusContent = null;
            } else {
              _item.corpusContent = _cursor.getString(_cursorIndexOfCorpusContent);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _item.localFilePath = null;
            } else {
              _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _item.localFileName = null;
            } else {
              _item.localFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
            _item.beginUploadTime = _cursor.getLong(_cursorIndexOfBeginUploadTime);
            _item.recordStartDate = _cursor.getLong(_cursorIndexOfRecordStartDate);
            _item.recordCompleteDate = _cursor.getLong(_cursorIndexOfRecordCompleteDate);
            if (_cursor.isNull(_cursorIndexOfCorpusType)) {
              _item.corpusType = null;
            } else {
              _item.corpusType = _cursor.getString(_cursorIndexOfCorpusType);
            }
            if (_cursor.isNull(_cursorIndexOfObjectKey)) {
              _item.objectKey = null;
            } else {
              _item.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
            }
            _item.uploadMode = _cursor.getInt(_cursorIndexOfUploadMode);
            _item.corpusCount = _cursor.getInt(_cursorIndexOfCorpusCount);
            _item.testNum = _cursor.getInt(_cursorIndexOfTestNum);
            _item.audioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            _item.totalSize = _cursor.getInt(_cursorIndexOfTotalSize);
            _item.currentSize = _cursor.getInt(_cursorIndexOfCurrentSize);
            _item.packageType = _cursor.getInt(_cursorIndexOfPackageType);
            if (_cursor.isNull(_cursorIndexOfAgoraRecordFrameFileName)) {
              _item.agoraRecordFrameFileName = null;
            } else {
              _item.agoraRecordFrameFileName = _cursor.getString(_cursorIndexOfAgoraRecordFrameFileName);
            }
            _item.agoraRecordFrameDuration = _cursor.getLong(_cursorIndexOfAgoraRecordFrameDuration);
            _item.agoraRecordFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraRecordFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraPlaybackFrameName)) {
              _item.agoraPlaybackFrameName = null;
            } else {
              _item.agoraPlaybackFrameName = _cursor.getString(_cursorIndexOfAgoraPlaybackFrameName);
            }
            _item.agoraPlaybackFrameDuration = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameDuration);
            _item.agoraPlaybackFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraMixedFrameFileName)) {
              _item.agoraMixedFrameFileName = null;
            } else {
              _item.agoraMixedFrameFileName = _cursor.getString(_cursorIndexOfAgoraMixedFrameFileName);
            }
            _item.agoraMixedFrameDuration = _cursor.getLong(_cursorIndexOfAgoraMixedFrameDuration);
            _item.agoraMixedFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraMixedFrameFileSize);
            _result.add(_item);
          }
          // Each run's list is handed to RxRoom, which emits it downstream. Nothing here compares
          // it with the previous emission.
          return _result;
        } finally {
          // Closing per run matters here more than in the one-shot queries, since a long-lived
          // subscription may run this Callable many times.
          _cursor.close();
        }
      }

      // Same pooled-statement release as the other queries, but the Flowable may run the Callable
      // many times before it happens.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads every row of one package once per subscription, whatever its user or corpus type. No
  // matching rows gives an empty list.
  @Override
  public Single<List<CorpusTable>> querySingleCorpusTables(final int packageId) {
    // The only filter is corpus_Package_Id, so rows for every user and type in that package are
    // returned together.
    final String _sql = "SELECT * FROM corpus_table where corpus_Package_Id = ?";
    // Asks the pool for a statement sized for one argument, matching the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // packageId is bound as a long at index 1 when this method is called, not when the Single is
    // subscribed.
    _statement.bindLong(_argIndex, packageId);
    return RxRoom.createSingle(new Callable<List<CorpusTable>>() {
      @Override
      public List<CorpusTable> call() throws Exception {
        // The query runs only on subscription, so rows written between this call and subscription
        // are included.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Id");
          final int _cursorIndexOfCorpusPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Package_Id");
          final int _cursorIndexOfCorpusUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_User_Id");
          final int _cursorIndexOfCorpusProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Project_Id");
          final int _cursorIndexOfCorpusBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Batch_Id");
          final int _cursorIndexOfCorpusNum = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Num");
          final int _cursorIndexOfCorpusContent = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Content");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Name");
          final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Size");
          final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_State");
          final int _cursorIndexOfBeginUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_Upload_Time");
          final int _cursorIndexOfRecordStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Start_Date");
          final int _cursorIndexOfRecordCompleteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Complete_Date");
          final int _cursorIndexOfCorpusType = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Type");
          final int _cursorIndexOfObjectKey = CursorUtil.getColumnIndexOrThrow(_cursor, "object_Key");
          final int _cursorIndexOfUploadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_Mode");
          final int _cursorIndexOfCorpusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Count");
          final int _cursorIndexOfTestNum = CursorUtil.getColumnIndexOrThrow(_cursor, "test_Num");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_Size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "current_Size");
          final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Type");
          final int _cursorIndexOfAgoraRecordFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Name");
          final int _cursorIndexOfAgoraRecordFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_Duration");
          final int _cursorIndexOfAgoraRecordFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Size");
          final int _cursorIndexOfAgoraPlaybackFrameName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Name");
          final int _cursorIndexOfAgoraPlaybackFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Duration");
          final int _cursorIndexOfAgoraPlaybackFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_File_Size");
          final int _cursorIndexOfAgoraMixedFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Name");
          final int _cursorIndexOfAgoraMixedFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_Duration");
          final int _cursorIndexOfAgoraMixedFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Size");
          // Sized from the count of the package's rows, which may be zero.
          final List<CorpusTable> _result = new ArrayList<CorpusTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CorpusTable _item;
            _item = new CorpusTable();
            if (_cursor.isNull(_cursorIndexOfCorpusId)) {
              _item.corpusId = null;
            } else {
              _item.corpusId = _cursor.getString(_cursorIndexOfCorpusId);
            }
            _item.corpusPackageId = _cursor.getInt(_cursorIndexOfCorpusPackageId);
            if (_cursor.isNull(_cursorIndexOfCorpusUserId)) {
              _item.corpusUserId = null;
            } else {
              _item.corpusUserId = _cursor.getString(_cursorIndexOfCorpusUserId);
            }
            _item.corpusProjectId = _cursor.getInt(_cursorIndexOfCorpusProjectId);
            _item.corpusBatchId = _cursor.getInt(_cursorIndexOfCorpusBatchId);
            if (_cursor.isNull(_cursorIndexOfCorpusNum)) {
              _item.corpusNum = null;
            } else {
              _item.corpusNum = _cursor.getString(_cursorIndexOfCorpusNum);
            }
            if (_cursor.isNull(_cursorIndexOfCorpusContent)) {
              _item.corpusContent = null;
            } else {
              _item.corpusContent = _cursor.getString(_cursorIndexOfCorpusContent);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _item.localFilePath = null;
            } else {
              _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _item.localFileName = null;
            } else {
              _item.localFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
            _item.beginUploadTime = _cursor.getLong(_cursorIndexOfBeginUploadTime);
            _item.recordStartDate = _cursor.getLong(_cursorIndexOfRecordStartDate);
            _item.recordCompleteDate = _cursor.getLong(_cursorIndexOfRecordCompleteDate);
            if (_cursor.isNull(_cursorIndexOfCorpusType)) {
              _item.corpusType = null;
            } else {
              _item.corpusType = _cursor.getString(_cursorIndexOfCorpusType);
            }
            if (_cursor.isNull(_cursorIndexOfObjectKey)) {
              _item.objectKey = null;
            } else {
              _item.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
            }
            _item.uploadMode = _cursor.getInt(_cursorIndexOfUploadMode);
            _item.corpusCount = _cursor.getInt(_cursorIndexOfCorpusCount);
            _item.testNum = _cursor.getInt(_cursorIndexOfTestNum);
            _item.audioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            _item.totalSize = _cursor.getInt(_cursorIndexOfTotalSize);
            _item.currentSize = _cursor.getInt(_cursorIndexOfCurrentSize);
            _item.packageType = _cursor.getInt(_cursorIndexOfPackageType);
            if (_cursor.isNull(_cursorIndexOfAgoraRecordFrameFileName)) {
              _item.agoraRecordFrameFileName = null;
            } else {
              _item.agoraRecordFrameFileName = _cursor.getString(_cursorIndexOfAgoraRecordFrameFileName);
            }
            _item.agoraRecordFrameDuration = _cursor.getLong(_cursorIndexOfAgoraRecordFrameDuration);
            _item.agoraRecordFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraRecordFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraPlaybackFrameName)) {
              _item.agoraPlaybackFrameName = null;
            } else {
              _item.agoraPlaybackFrameName = _cursor.getString(_cursorIndexOfAgoraPlaybackFrameName);
            }
            _item.agoraPlaybackFrameDuration = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameDuration);
            _item.agoraPlaybackFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraMixedFrameFileName)) {
              _item.agoraMixedFrameFileName = null;
            } else {
              _item.agoraMixedFrameFileName = _cursor.getString(_cursorIndexOfAgoraMixedFrameFileName);
            }
            _item.agoraMixedFrameDuration = _cursor.getLong(_cursorIndexOfAgoraMixedFrameDuration);
            _item.agoraMixedFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraMixedFrameFileSize);
            _result.add(_item);
          }
          // An empty list here is a normal result for a package with no stored rows.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the one-argument statement when this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // This overload also filters on corpus type. It is the one-shot counterpart of
  // queryFlowableCorpusTables and returns an empty list, not an error, when nothing matches.
  @Override
  public Single<List<CorpusTable>> querySingleCorpusTables(final int packageId,
      final String corpusType) {
    // Uses the same filter as queryFlowableCorpusTables. Only the case of the AND keyword differs,
    // which SQL ignores.
    final String _sql = "SELECT * FROM corpus_table where corpus_Package_Id = ? AND corpus_Type = ?";
    // The pool slot is sized for the two placeholders, package id and corpus type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, packageId);
    _argIndex = 2;
    // A null corpusType binds NULL, so this query then returns an empty list whatever packageId
    // is.
    if (corpusType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, corpusType);
    }
    return RxRoom.createSingle(new Callable<List<CorpusTable>>() {
      @Override
      public List<CorpusTable> call() throws Exception {
        // Read once per subscription. Later writes to the table are not reported to this Single.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Id");
          final int _cursorIndexOfCorpusPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Package_Id");
          final int _cursorIndexOfCorpusUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_User_Id");
          final int _cursorIndexOfCorpusProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Project_Id");
          final int _cursorIndexOfCorpusBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Batch_Id");
          final int _cursorIndexOfCorpusNum = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Num");
          final int _cursorIndexOfCorpusContent = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Content");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Name");
          final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Size");
          final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_State");
          final int _cursorIndexOfBeginUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_Upload_Time");
          final int _cursorIndexOfRecordStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Start_Date");
          final int _cursorIndexOfRecordCompleteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Complete_Date");
          final int _cursorIndexOfCorpusType = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Type");
          final int _cursorIndexOfObjectKey = CursorUtil.getColumnIndexOrThrow(_cursor, "object_Key");
          final int _cursorIndexOfUploadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_Mode");
          final int _cursorIndexOfCorpusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Count");
          final int _cursorIndexOfTestNum = CursorUtil.getColumnIndexOrThrow(_cursor, "test_Num");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_Size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "current_Size");
          final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Type");
          final int _cursorIndexOfAgoraRecordFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Name");
          final int _cursorIndexOfAgoraRecordFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_Duration");
          final int _cursorIndexOfAgoraRecordFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Size");
          final int _cursorIndexOfAgoraPlaybackFrameName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Name");
          final int _cursorIndexOfAgoraPlaybackFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Duration");
          final int _cursorIndexOfAgoraPlaybackFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_File_Size");
          final int _cursorIndexOfAgoraMixedFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Name");
          final int _cursorIndexOfAgoraMixedFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_Duration");
          final int _cursorIndexOfAgoraMixedFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Size");
          // Presized from the count of rows matching both package and type.
          final List<CorpusTable> _result = new ArrayList<CorpusTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CorpusTable _item;
            _item = new CorpusTable();
            if (_cursor.isNull(_cursorIndexOfCorpusId)) {
              _item.corpusId = null;
            } else {
              _item.corpusId = _cursor.getString(_cursorIndexOfCorpusId);
            }
            _item.corpusPackageId = _cursor.getInt(_cursorIndexOfCorpusPackageId);
            if (_cursor.isNull(_cursorIndexOfCorpusUserId)) {
              _item.corpusUserId = null;
            } else {
              _item.corpusUserId = _cursor.getString(_cursorIndexOfCorpusUserId);
            }
            _item.corpusProjectId = _cursor.getInt(_cursorIndexOfCorpusProjectId);
            _item.corpusBatchId = _cursor.getInt(_cursorIndexOfCorpusBatchId);
            if (_cursor.isNull(_cursorIndexOfCorpusNum)) {
              _item.corpusNum = null;
            } else {
              _item.corpusNum = _cursor.getString(_cursorIndexOfCorpusNum);
            }
            if (_cursor.isNull(_cursorIndexOfCorpusContent)) {
              _item.corpusContent = null;
            } else {
              _item.corpusContent = _cursor.getString(_cursorIndexOfCorpusContent);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _item.localFilePath = null;
            } else {
              _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _item.localFileName = null;
            } else {
              _item.localFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
            _item.beginUploadTime = _cursor.getLong(_cursorIndexOfBeginUploadTime);
            _item.recordStartDate = _cursor.getLong(_cursorIndexOfRecordStartDate);
            _item.recordCompleteDate = _cursor.getLong(_cursorIndexOfRecordCompleteDate);
            if (_cursor.isNull(_cursorIndexOfCorpusType)) {
              _item.corpusType = null;
            } else {
              _item.corpusType = _cursor.getString(_cursorIndexOfCorpusType);
            }
            if (_cursor.isNull(_cursorIndexOfObjectKey)) {
              _item.objectKey = null;
            } else {
              _item.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
            }
            _item.uploadMode = _cursor.getInt(_cursorIndexOfUploadMode);
            _item.corpusCount = _cursor.getInt(_cursorIndexOfCorpusCount);
            _item.testNum = _cursor.getInt(_cursorIndexOfTestNum);
            _item.audioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            _item.totalSize = _cursor.getInt(_cursorIndexOfTotalSize);
            _item.currentSize = _cursor.getInt(_cursorIndexOfCurrentSize);
            _item.packageType = _cursor.getInt(_cursorIndexOfPackageType);
            if (_cursor.isNull(_cursorIndexOfAgoraRecordFrameFileName)) {
              _item.agoraRecordFrameFileName = null;
            } else {
              _item.agoraRecordFrameFileName = _cursor.getString(_cursorIndexOfAgoraRecordFrameFileName);
            }
            _item.agoraRecordFrameDuration = _cursor.getLong(_cursorIndexOfAgoraRecordFrameDuration);
            _item.agoraRecordFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraRecordFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraPlaybackFrameName)) {
              _item.agoraPlaybackFrameName = null;
            } else {
              _item.agoraPlaybackFrameName = _cursor.getString(_cursorIndexOfAgoraPlaybackFrameName);
            }
            _item.agoraPlaybackFrameDuration = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameDuration);
            _item.agoraPlaybackFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraMixedFrameFileName)) {
              _item.agoraMixedFrameFileName = null;
            } else {
              _item.agoraMixedFrameFileName = _cursor.getString(_cursorIndexOfAgoraMixedFrameFileName);
            }
            _item.agoraMixedFrameDuration = _cursor.getLong(_cursorIndexOfAgoraMixedFrameDuration);
            _item.agoraMixedFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraMixedFrameFileSize);
            _result.add(_item);
          }
          // The list may hold rows of several users, since user id is not part of this filter.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the two-argument statement when this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Watches one user's rows in one package and corpus type whose upload_Mode and upload_State are
  // both 0. It emits a new list on subscription and after every write to corpus_table. When a
  // write moves either column away from 0, the next emission leaves that row out, so subscribers
  // see the set shrink as rows are updated.
  @Override
  public Flowable<List<CorpusTable>> queryAutoUploadCorpusTables(final String userId,
      final int corpusPackageId, final String corpusType) {
    // The two zero tests are literals in the SQL, so there are only three placeholders: user id at
    // 1, package id at 2 and corpus type at 3. The doubled space after corpus_table has no effect
    // on parsing.
    final String _sql = "SELECT * FROM corpus_table  where corpus_User_Id = ? and corpus_Package_Id = ? and corpus_Type = ? and upload_Mode = 0 and upload_State = 0";
    // The pool slot is sized for three arguments. The literal zeros take no slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null userId binds NULL and, like a null corpusType, makes the filter match no rows, so
    // only empty lists are emitted.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    // The package id sits between the two string arguments, both here and in the SQL.
    _statement.bindLong(_argIndex, corpusPackageId);
    _argIndex = 3;
    if (corpusType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, corpusType);
    }
    // Re-queries on any write to corpus_table, not only on writes to rows this filter selects.
    // Inserting a row for another user still causes a fresh emission.
    return RxRoom.createFlowable(__db, false, new String[]{"corpus_table"}, new Callable<List<CorpusTable>>() {
      @Override
      public List<CorpusTable> call() throws Exception {
        // Each run sees the table as it is at that moment, so a row whose upload state was just
        // changed by updateCorpusTable drops out of the next list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Id");
          final int _cursorIndexOfCorpusPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Package_Id");
          final int _cursorIndexOfCorpusUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_User_Id");
          final int _cursorIndexOfCorpusProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Project_Id");
          final int _cursorIndexOfCorpusBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Batch_Id");
          final int _cursorIndexOfCorpusNum = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Num");
          final int _cursorIndexOfCorpusContent = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Content");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Name");
          final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Size");
          final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_State");
          final int _cursorIndexOfBeginUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_Upload_Time");
          final int _cursorIndexOfRecordStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Start_Date");
          final int _cursorIndexOfRecordCompleteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Complete_Date");
          final int _cursorIndexOfCorpusType = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Type");
          final int _cursorIndexOfObjectKey = CursorUtil.getColumnIndexOrThrow(_cursor, "object_Key");
          final int _cursorIndexOfUploadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_Mode");
          final int _cursorIndexOfCorpusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Count");
          final int _cursorIndexOfTestNum = CursorUtil.getColumnIndexOrThrow(_cursor, "test_Num");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_Size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "current_Size");
          final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Type");
          final int _cursorIndexOfAgoraRecordFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Name");
          final int _cursorIndexOfAgoraRecordFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_Duration");
          final int _cursorIndexOfAgoraRecordFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Size");
          final int _cursorIndexOfAgoraPlaybackFrameName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Name");
          final int _cursorIndexOfAgoraPlaybackFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Duration");
          final int _cursorIndexOfAgoraPlaybackFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_File_Size");
          final int _cursorIndexOfAgoraMixedFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Name");
          final int _cursorIndexOfAgoraMixedFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_Duration");
          final int _cursorIndexOfAgoraMixedFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Size");
          // Presized from the number of rows that still pass both zero tests at this run.
          final List<CorpusTable> _result = new ArrayList<CorpusTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CorpusTable _item;
            _item = new CorpusTable();
            if (_cursor.isNull(_cursorIndexOfCorpusId)) {
              _item.corpusId = null;
            } else {
              _item.corpusId = _cursor.getString(_cursorIndexOfCorpusId);
            }
            _item.corpusPackageId = _cursor.getInt(_cursorIndexOfCorpusPackageId);
            if (_cursor.isNull(_cursorIndexOfCorpusUserId)) {
              _item.corpusUserId = null;
            } else {
              _item.corpusUserId = _cursor.getString(_cursorIndexOfCorpusUserId);
            }
            _item.corpusProjectId = _cursor.getInt(_cursorIndexOfCorpusProjectId);
            _item.corpusBatchId = _cursor.getInt(_cursorIndexOfCorpusBatchId);
            if (_cursor.isNull(_cursorIndexOfCorpusNum)) {
              _item.corpusNum = null;
            } else {
              _item.corpusNum = _cursor.getString(_cursorIndexOfCorpusNum);
            }
            if (_cursor.isNull(_cursorIndexOfCorpusContent)) {
              _item.corpusContent = null;
            } else {
              _item.corpusContent = _cursor.getString(_cursorIndexOfCorpusContent);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _item.localFilePath = null;
            } else {
              _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _item.localFileName = null;
            } else {
              _item.localFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            // upload_State is read back into each item even though the filter fixed it at 0, so
            // every item in the list carries that 0.
            _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
            _item.beginUploadTime = _cursor.getLong(_cursorIndexOfBeginUploadTime);
            _item.recordStartDate = _cursor.getLong(_cursorIndexOfRecordStartDate);
            _item.recordCompleteDate = _cursor.getLong(_cursorIndexOfRecordCompleteDate);
            if (_cursor.isNull(_cursorIndexOfCorpusType)) {
              _item.corpusType = null;
            } else {
              _item.corpusType = _cursor.getString(_cursorIndexOfCorpusType);
            }
            if (_cursor.isNull(_cursorIndexOfObjectKey)) {
              _item.objectKey = null;
            } else {
              _item.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
            }
            // upload_Mode is likewise fixed at 0 by the filter for every item read here.
            _item.uploadMode = _cursor.getInt(_cursorIndexOfUploadMode);
            _item.corpusCount = _cursor.getInt(_cursorIndexOfCorpusCount);
            _item.testNum = _cursor.getInt(_cursorIndexOfTestNum);
            _item.audioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            _item.totalSize = _cursor.getInt(_cursorIndexOfTotalSize);
            _item.currentSize = _cursor.getInt(_cursorIndexOfCurrentSize);
            _item.packageType = _cursor.getInt(_cursorIndexOfPackageType);
            if (_cursor.isNull(_cursorIndexOfAgoraRecordFrameFileName)) {
              _item.agoraRecordFrameFileName = null;
            } else {
              _item.agoraRecordFrameFileName = _cursor.getString(_cursorIndexOfAgoraRecordFrameFileName);
            }
            _item.agoraRecordFrameDuration = _cursor.getLong(_cursorIndexOfAgoraRecordFrameDuration);
            _item.agoraRecordFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraRecordFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraPlaybackFrameName)) {
              _item.agoraPlaybackFrameName = null;
            } else {
              _item.agoraPlaybackFrameName = _cursor.getString(_cursorIndexOfAgoraPlaybackFrameName);
            }
            _item.agoraPlaybackFrameDuration = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameDuration);
            _item.agoraPlaybackFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraMixedFrameFileName)) {
              _item.agoraMixedFrameFileName = null;
            } else {
              _item.agoraMixedFrameFileName = _cursor.getString(_cursorIndexOfAgoraMixedFrameFileName);
            }
            _item.agoraMixedFrameDuration = _cursor.getLong(_cursorIndexOfAgoraMixedFrameDuration);
            _item.agoraMixedFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraMixedFrameFileSize);
            _result.add(_item);
          }
          // Emitted as one element of the Flowable. An empty list means no row currently passes
          // all five conditions.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the three-argument statement once the Flowable and its Callable are collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the one row with the given corpus_Id, or fails the Single with EmptyResultSetException
  // when there is none. A null corpusId always fails, since corpus_Id = NULL matches no row.
  @Override
  public Single<CorpusTable> queryCorpusTable(final String corpusId) {
    final String _sql = "SELECT * FROM corpus_table where corpus_Id = ?";
    // One placeholder for the id, taken from the pool for this call only.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL and leads straight to the empty-result exception below.
    if (corpusId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, corpusId);
    }
    return RxRoom.createSingle(new Callable<CorpusTable>() {
      @Override
      public CorpusTable call() throws Exception {
        // Opened on subscription. A row inserted before subscribing is found even if it was absent
        // when this method was called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The full set of 32 lookups runs even though at most one row is read, because the
          // mapping below fills every field.
          final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Id");
          final int _cursorIndexOfCorpusPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Package_Id");
          final int _cursorIndexOfCorpusUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_User_Id");
          final int _cursorIndexOfCorpusProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Project_Id");
          final int _cursorIndexOfCorpusBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Batch_Id");
          final int _cursorIndexOfCorpusNum = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Num");
          final int _cursorIndexOfCorpusContent = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Content");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Name");
          final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Size");
          final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_State");
          final int _cursorIndexOfBeginUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_Upload_Time");
          final int _cursorIndexOfRecordStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Start_Date");
          final int _cursorIndexOfRecordCompleteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Complete_Date");
          final int _cursorIndexOfCorpusType = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Type");
          final int _cursorIndexOfObjectKey = CursorUtil.getColumnIndexOrThrow(_cursor, "object_Key");
          final int _cursorIndexOfUploadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_Mode");
          final int _cursorIndexOfCorpusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Count");
          final int _cursorIndexOfTestNum = CursorUtil.getColumnIndexOrThrow(_cursor, "test_Num");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_Size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "current_Size");
          final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Type");
          final int _cursorIndexOfAgoraRecordFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Name");
          final int _cursorIndexOfAgoraRecordFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_Duration");
          final int _cursorIndexOfAgoraRecordFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Size");
          final int _cursorIndexOfAgoraPlaybackFrameName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Name");
          final int _cursorIndexOfAgoraPlaybackFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Duration");
          final int _cursorIndexOfAgoraPlaybackFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_File_Size");
          final int _cursorIndexOfAgoraMixedFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Name");
          final int _cursorIndexOfAgoraMixedFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_Duration");
          final int _cursorIndexOfAgoraMixedFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Size");
          // Declared final and assigned on both branches, so the compiler can prove it is set
          // exactly once before the null test.
          final CorpusTable _result;
          // moveToFirst reads only the first matching row. If several rows shared the id, the
          // others are ignored, and without ORDER BY it is not fixed which comes first.
          if(_cursor.moveToFirst()) {
            _result = new CorpusTable();
            // The mapping matches the list queries field for field, but fills _result directly,
            // since there is no loop.
            if (_cursor.isNull(_cursorIndexOfCorpusId)) {
              _result.corpusId = null;
            } else {
              _result.corpusId = _cursor.getString(_cursorIndexOfCorpusId);
            }
            _result.corpusPackageId = _cursor.getInt(_cursorIndexOfCorpusPackageId);
            if (_cursor.isNull(_cursorIndexOfCorpusUserId)) {
              _result.corpusUserId = null;
            } else {
              _result.corpusUserId = _cursor.getString(_cursorIndexOfCorpusUserId);
            }
            _result.corpusProjectId = _cursor.getInt(_cursorIndexOfCorpusProjectId);
            _result.corpusBatchId = _cursor.getInt(_cursorIndexOfCorpusBatchId);
            if (_cursor.isNull(_cursorIndexOfCorpusNum)) {
              _result.corpusNum = null;
            } else {
              _result.corpusNum = _cursor.getString(_cursorIndexOfCorpusNum);
            }
            if (_cursor.isNull(_cursorIndexOfCorpusContent)) {
              _result.corpusContent = null;
            } else {
              _result.corpusContent = _cursor.getString(_cursorIndexOfCorpusContent);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _result.localFilePath = null;
            } else {
              _result.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _result.localFileName = null;
            } else {
              _result.localFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            _result.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            _result.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
            _result.beginUploadTime = _cursor.getLong(_cursorIndexOfBeginUploadTime);
            _result.recordStartDate = _cursor.getLong(_cursorIndexOfRecordStartDate);
            _result.recordCompleteDate = _cursor.getLong(_cursorIndexOfRecordCompleteDate);
            if (_cursor.isNull(_cursorIndexOfCorpusType)) {
              _result.corpusType = null;
            } else {
              _result.corpusType = _cursor.getString(_cursorIndexOfCorpusType);
            }
            if (_cursor.isNull(_cursorIndexOfObjectKey)) {
              _result.objectKey = null;
            } else {
              _result.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
            }
            _result.uploadMode = _cursor.getInt(_cursorIndexOfUploadMode);
            _result.corpusCount = _cursor.getInt(_cursorIndexOfCorpusCount);
            _result.testNum = _cursor.getInt(_cursorIndexOfTestNum);
            _result.audioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            _result.totalSize = _cursor.getInt(_cursorIndexOfTotalSize);
            _result.currentSize = _cursor.getInt(_cursorIndexOfCurrentSize);
            _result.packageType = _cursor.getInt(_cursorIndexOfPackageType);
            if (_cursor.isNull(_cursorIndexOfAgoraRecordFrameFileName)) {
              _result.agoraRecordFrameFileName = null;
            } else {
              _result.agoraRecordFrameFileName = _cursor.getString(_cursorIndexOfAgoraRecordFrameFileName);
            }
            _result.agoraRecordFrameDuration = _cursor.getLong(_cursorIndexOfAgoraRecordFrameDuration);
            _result.agoraRecordFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraRecordFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraPlaybackFrameName)) {
              _result.agoraPlaybackFrameName = null;
            } else {
              _result.agoraPlaybackFrameName = _cursor.getString(_cursorIndexOfAgoraPlaybackFrameName);
            }
            _result.agoraPlaybackFrameDuration = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameDuration);
            _result.agoraPlaybackFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraMixedFrameFileName)) {
              _result.agoraMixedFrameFileName = null;
            } else {
              _result.agoraMixedFrameFileName = _cursor.getString(_cursorIndexOfAgoraMixedFrameFileName);
            }
            _result.agoraMixedFrameDuration = _cursor.getLong(_cursorIndexOfAgoraMixedFrameDuration);
            _result.agoraMixedFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraMixedFrameFileSize);
          } else {
            // With no row, null is turned into an exception just below instead of being returned,
            // because a Single cannot emit null.
            _result = null;
          }
          if (_result == null) {
            // The message carries the SQL text with its placeholders, not the bound values, for
            // example: Query returned empty result set: SELECT * FROM corpus_table where corpus_Id
            // = ?. createSingle passes this exception to the subscriber's onError.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Also runs after the throw above, so the cursor is closed on the empty-result path too.
          _cursor.close();
        }
      }

      // Releases the statement only when this Callable is collected, so the Single can be
      // subscribed again with the same bound id.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Like queryCorpusTable, but the stored corpus_Type must also equal corpusType. A row with the
  // right id but a different type gives EmptyResultSetException, not that row.
  @Override
  public Single<CorpusTable> querySingleCorpusTable(final String corpusId, final String corpusType) {
    // corpus_Type= ? without a space parses the same as with one. The id goes to placeholder 1 and
    // the type to placeholder 2.
    final String _sql = "SELECT * FROM corpus_table where corpus_Id = ? AND corpus_Type= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Either argument being null makes its equality test false, and the Single then fails with the
    // empty-result exception.
    if (corpusId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, corpusId);
    }
    _argIndex = 2;
    if (corpusType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, corpusType);
    }
    return RxRoom.createSingle(new Callable<CorpusTable>() {
      @Override
      public CorpusTable call() throws Exception {
        // Executed per subscription. The same bound id and type are reused each time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Id");
          final int _cursorIndexOfCorpusPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Package_Id");
          final int _cursorIndexOfCorpusUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_User_Id");
          final int _cursorIndexOfCorpusProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Project_Id");
          final int _cursorIndexOfCorpusBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Batch_Id");
          final int _cursorIndexOfCorpusNum = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Num");
          final int _cursorIndexOfCorpusContent = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Content");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Name");
          final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Size");
          final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_State");
          final int _cursorIndexOfBeginUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_Upload_Time");
          final int _cursorIndexOfRecordStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Start_Date");
          final int _cursorIndexOfRecordCompleteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Complete_Date");
          final int _cursorIndexOfCorpusType = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Type");
          final int _cursorIndexOfObjectKey = CursorUtil.getColumnIndexOrThrow(_cursor, "object_Key");
          final int _cursorIndexOfUploadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_Mode");
          final int _cursorIndexOfCorpusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Count");
          final int _cursorIndexOfTestNum = CursorUtil.getColumnIndexOrThrow(_cursor, "test_Num");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_Size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "current_Size");
          final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Type");
          final int _cursorIndexOfAgoraRecordFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Name");
          final int _cursorIndexOfAgoraRecordFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_Duration");
          final int _cursorIndexOfAgoraRecordFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Size");
          final int _cursorIndexOfAgoraPlaybackFrameName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Name");
          final int _cursorIndexOfAgoraPlaybackFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Duration");
          final int _cursorIndexOfAgoraPlaybackFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_File_Size");
          final int _cursorIndexOfAgoraMixedFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Name");
          final int _cursorIndexOfAgoraMixedFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_Duration");
          final int _cursorIndexOfAgoraMixedFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Size");
          final CorpusTable _result;
          // As in queryCorpusTable, only the first matching row is mapped.
          if(_cursor.moveToFirst()) {
            _result = new CorpusTable();
            if (_cursor.isNull(_cursorIndexOfCorpusId)) {
              _result.corpusId = null;
            } else {
              _result.corpusId = _cursor.getString(_cursorIndexOfCorpusId);
            }
            _result.corpusPackageId = _cursor.getInt(_cursorIndexOfCorpusPackageId);
            if (_cursor.isNull(_cursorIndexOfCorpusUserId)) {
              _result.corpusUserId = null;
            } else {
              _result.corpusUserId = _cursor.getString(_cursorIndexOfCorpusUserId);
            }
            _result.corpusProjectId = _cursor.getInt(_cursorIndexOfCorpusProjectId);
            _result.corpusBatchId = _cursor.getInt(_cursorIndexOfCorpusBatchId);
            if (_cursor.isNull(_cursorIndexOfCorpusNum)) {
              _result.corpusNum = null;
            } else {
              _result.corpusNum = _cursor.getString(_cursorIndexOfCorpusNum);
            }
            if (_cursor.isNull(_cursorIndexOfCorpusContent)) {
              _result.corpusContent = null;
            } else {
              _result.corpusContent = _cursor.getString(_cursorIndexOfCorpusContent);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _result.localFilePath = null;
            } else {
              _result.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _result.localFileName = null;
            } else {
              _result.localFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            _result.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            _result.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
            _result.beginUploadTime = _cursor.getLong(_cursorIndexOfBeginUploadTime);
            _result.recordStartDate = _cursor.getLong(_cursorIndexOfRecordStartDate);
            _result.recordCompleteDate = _cursor.getLong(_cursorIndexOfRecordCompleteDate);
            if (_cursor.isNull(_cursorIndexOfCorpusType)) {
              _result.corpusType = null;
            } else {
              _result.corpusType = _cursor.getString(_cursorIndexOfCorpusType);
            }
            if (_cursor.isNull(_cursorIndexOfObjectKey)) {
              _result.objectKey = null;
            } else {
              _result.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
            }
            _result.uploadMode = _cursor.getInt(_cursorIndexOfUploadMode);
            _result.corpusCount = _cursor.getInt(_cursorIndexOfCorpusCount);
            _result.testNum = _cursor.getInt(_cursorIndexOfTestNum);
            _result.audioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            _result.totalSize = _cursor.getInt(_cursorIndexOfTotalSize);
            _result.currentSize = _cursor.getInt(_cursorIndexOfCurrentSize);
            _result.packageType = _cursor.getInt(_cursorIndexOfPackageType);
            if (_cursor.isNull(_cursorIndexOfAgoraRecordFrameFileName)) {
              _result.agoraRecordFrameFileName = null;
            } else {
              _result.agoraRecordFrameFileName = _cursor.getString(_cursorIndexOfAgoraRecordFrameFileName);
            }
            _result.agoraRecordFrameDuration = _cursor.getLong(_cursorIndexOfAgoraRecordFrameDuration);
            _result.agoraRecordFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraRecordFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraPlaybackFrameName)) {
              _result.agoraPlaybackFrameName = null;
            } else {
              _result.agoraPlaybackFrameName = _cursor.getString(_cursorIndexOfAgoraPlaybackFrameName);
            }
            _result.agoraPlaybackFrameDuration = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameDuration);
            _result.agoraPlaybackFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraMixedFrameFileName)) {
              _result.agoraMixedFrameFileName = null;
            } else {
              _result.agoraMixedFrameFileName = _cursor.getString(_cursorIndexOfAgoraMixedFrameFileName);
            }
            _result.agoraMixedFrameDuration = _cursor.getLong(_cursorIndexOfAgoraMixedFrameDuration);
            _result.agoraMixedFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraMixedFrameFileSize);
          } else {
            // Reached when no row has both the id and the type. The empty-result check below
            // reports both cases the same way.
            _result = null;
          }
          // Fails instead of returning null, so subscribers must handle onError for a row that is
          // missing or of another type.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed on every path, including after the exception is thrown.
          _cursor.close();
        }
      }

      // Releases the two-argument statement when this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Four-filter overload: user, package, corpus type and an upload state chosen by the caller. The
  // other overloads either fix the state in their SQL or leave it out. For example, user u1,
  // package 5, type t and state 1 selects the same rows as querySingleUploadingCorpusTables(u1, 5,
  // t).
  @Override
  public Single<List<CorpusTable>> querySingleCorpusTables(final String userId,
      final int corpusPackageId, final String corpusType, final int uploadState) {
    // The placeholder order is user, package, type, state, and the bind calls below follow it one
    // to one.
    final String _sql = "SELECT * FROM corpus_table  where  corpus_User_Id = ?  and corpus_Package_Id = ? and corpus_Type = ? and upload_State = ?";
    // The pool slot is sized for four arguments, one per placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null userId binds NULL, which matches no row, so the result is an empty list.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, corpusPackageId);
    _argIndex = 3;
    if (corpusType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, corpusType);
    }
    _argIndex = 4;
    // The caller's uploadState is bound as a long at position 4, so any integer value can be
    // passed, including ones no row holds, which gives an empty list.
    _statement.bindLong(_argIndex, uploadState);
    return RxRoom.createSingle(new Callable<List<CorpusTable>>() {
      @Override
      public List<CorpusTable> call() throws Exception {
        // Runs once per subscription. Later changes to upload_State are not reflected until it is
        // subscribed again.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Id");
          final int _cursorIndexOfCorpusPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Package_Id");
          final int _cursorIndexOfCorpusUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_User_Id");
          final int _cursorIndexOfCorpusProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Project_Id");
          final int _cursorIndexOfCorpusBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Batch_Id");
          final int _cursorIndexOfCorpusNum = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Num");
          final int _cursorIndexOfCorpusContent = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Content");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Name");
          final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Size");
          final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_State");
          final int _cursorIndexOfBeginUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_Upload_Time");
          final int _cursorIndexOfRecordStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Start_Date");
          final int _cursorIndexOfRecordCompleteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Complete_Date");
          final int _cursorIndexOfCorpusType = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Type");
          final int _cursorIndexOfObjectKey = CursorUtil.getColumnIndexOrThrow(_cursor, "object_Key");
          final int _cursorIndexOfUploadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_Mode");
          final int _cursorIndexOfCorpusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Count");
          final int _cursorIndexOfTestNum = CursorUtil.getColumnIndexOrThrow(_cursor, "test_Num");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_Size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "current_Size");
          final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Type");
          final int _cursorIndexOfAgoraRecordFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Name");
          final int _cursorIndexOfAgoraRecordFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_Duration");
          final int _cursorIndexOfAgoraRecordFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Size");
          final int _cursorIndexOfAgoraPlaybackFrameName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Name");
          final int _cursorIndexOfAgoraPlaybackFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Duration");
          final int _cursorIndexOfAgoraPlaybackFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_File_Size");
          final int _cursorIndexOfAgoraMixedFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Name");
          final int _cursorIndexOfAgoraMixedFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_Duration");
          final int _cursorIndexOfAgoraMixedFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Size");
          // Presized from the count of rows matching all four conditions.
          final List<CorpusTable> _result = new ArrayList<CorpusTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CorpusTable _item;
            _item = new CorpusTable();
            if (_cursor.isNull(_cursorIndexOfCorpusId)) {
              _item.corpusId = null;
            } else {
              _item.corpusId = _cursor.getString(_cursorIndexOfCorpusId);
            }
            _item.corpusPackageId = _cursor.getInt(_cursorIndexOfCorpusPackageId);
            if (_cursor.isNull(_cursorIndexOfCorpusUserId)) {
              _item.corpusUserId = null;
            } else {
              _item.corpusUserId = _cursor.getString(_cursorIndexOfCorpusUserId);
            }
            _item.corpusProjectId = _cursor.getInt(_cursorIndexOfCorpusProjectId);
            _item.corpusBatchId = _cursor.getInt(_cursorIndexOfCorpusBatchId);
            if (_cursor.isNull(_cursorIndexOfCorpusNum)) {
              _item.corpusNum = null;
            } else {
              _item.corpusNum = _cursor.getString(_cursorIndexOfCorpusNum);
            }
            if (_cursor.isNull(_cursorIndexOfCorpusContent)) {
              _item.corpusContent = null;
            } else {
              _item.corpusContent = _cursor.getString(_cursorIndexOfCorpusContent);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _item.localFilePath = null;
            } else {
              _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _item.localFileName = null;
            } else {
              _item.localFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            // Every item read here has upload_State equal to the bound argument, since the filter
            // requires it.
            _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
            _item.beginUploadTime = _cursor.getLong(_cursorIndexOfBeginUploadTime);
            _item.recordStartDate = _cursor.getLong(_cursorIndexOfRecordStartDate);
            _item.recordCompleteDate = _cursor.getLong(_cursorIndexOfRecordCompleteDate);
            if (_cursor.isNull(_cursorIndexOfCorpusType)) {
              _item.corpusType = null;
            } else {
              _item.corpusType = _cursor.getString(_cursorIndexOfCorpusType);
            }
            if (_cursor.isNull(_cursorIndexOfObjectKey)) {
              _item.objectKey = null;
            } else {
              _item.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
            }
            _item.uploadMode = _cursor.getInt(_cursorIndexOfUploadMode);
            _item.corpusCount = _cursor.getInt(_cursorIndexOfCorpusCount);
            _item.testNum = _cursor.getInt(_cursorIndexOfTestNum);
            _item.audioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            _item.totalSize = _cursor.getInt(_cursorIndexOfTotalSize);
            _item.currentSize = _cursor.getInt(_cursorIndexOfCurrentSize);
            _item.packageType = _cursor.getInt(_cursorIndexOfPackageType);
            if (_cursor.isNull(_cursorIndexOfAgoraRecordFrameFileName)) {
              _item.agoraRecordFrameFileName = null;
            } else {
              _item.agoraRecordFrameFileName = _cursor.getString(_cursorIndexOfAgoraRecordFrameFileName);
            }
            _item.agoraRecordFrameDuration = _cursor.getLong(_cursorIndexOfAgoraRecordFrameDuration);
            _item.agoraRecordFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraRecordFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraPlaybackFrameName)) {
              _item.agoraPlaybackFrameName = null;
            } else {
              _item.agoraPlaybackFrameName = _cursor.getString(_cursorIndexOfAgoraPlaybackFrameName);
            }
            _item.agoraPlaybackFrameDuration = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameDuration);
            _item.agoraPlaybackFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraMixedFrameFileName)) {
              _item.agoraMixedFrameFileName = null;
            } else {
              _item.agoraMixedFrameFileName = _cursor.getString(_cursorIndexOfAgoraMixedFrameFileName);
            }
            _item.agoraMixedFrameDuration = _cursor.getLong(_cursorIndexOfAgoraMixedFrameDuration);
            _item.agoraMixedFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraMixedFrameFileSize);
            _result.add(_item);
          }
          // An empty list is a success, not an error, for this and the other list-returning
          // queries.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the four-argument statement when this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Three-filter overload with no upload condition. It returns all of one user's rows for a
  // package and type, whatever their upload state. Given the same arguments, it selects the same
  // rows as queryAccountAndPackageIdAndCorpusType.
  @Override
  public Single<List<CorpusTable>> querySingleCorpusTables(final String userId,
      final int corpusPackageId, final String corpusType) {
    // The placeholder order is user at 1, package at 2 and type at 3, the same as the parameter
    // order.
    final String _sql = "SELECT * FROM corpus_table  where  corpus_User_Id = ?  and corpus_Package_Id = ? and corpus_Type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null userId binds NULL, so no row can match and the list comes back empty.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, corpusPackageId);
    _argIndex = 3;
    if (corpusType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, corpusType);
    }
    return RxRoom.createSingle(new Callable<List<CorpusTable>>() {
      @Override
      public List<CorpusTable> call() throws Exception {
        // Read once per subscription, with the arguments bound at call time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Id");
          final int _cursorIndexOfCorpusPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Package_Id");
          final int _cursorIndexOfCorpusUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_User_Id");
          final int _cursorIndexOfCorpusProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Project_Id");
          final int _cursorIndexOfCorpusBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Batch_Id");
          final int _cursorIndexOfCorpusNum = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Num");
          final int _cursorIndexOfCorpusContent = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Content");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Name");
          final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Size");
          final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_State");
          final int _cursorIndexOfBeginUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_Upload_Time");
          final int _cursorIndexOfRecordStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Start_Date");
          final int _cursorIndexOfRecordCompleteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Complete_Date");
          final int _cursorIndexOfCorpusType = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Type");
          final int _cursorIndexOfObjectKey = CursorUtil.getColumnIndexOrThrow(_cursor, "object_Key");
          final int _cursorIndexOfUploadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_Mode");
          final int _cursorIndexOfCorpusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Count");
          final int _cursorIndexOfTestNum = CursorUtil.getColumnIndexOrThrow(_cursor, "test_Num");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_Size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "current_Size");
          final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Type");
          final int _cursorIndexOfAgoraRecordFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Name");
          final int _cursorIndexOfAgoraRecordFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_Duration");
          final int _cursorIndexOfAgoraRecordFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Size");
          final int _cursorIndexOfAgoraPlaybackFrameName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Name");
          final int _cursorIndexOfAgoraPlaybackFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Duration");
          final int _cursorIndexOfAgoraPlaybackFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_File_Size");
          final int _cursorIndexOfAgoraMixedFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Name");
          final int _cursorIndexOfAgoraMixedFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_Duration");
          final int _cursorIndexOfAgoraMixedFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Size");
          // Presized from the count of the user's rows in that package and type.
          final List<CorpusTable> _result = new ArrayList<CorpusTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CorpusTable _item;
            _item = new CorpusTable();
            if (_cursor.isNull(_cursorIndexOfCorpusId)) {
              _item.corpusId = null;
            } else {
              _item.corpusId = _cursor.getString(_cursorIndexOfCorpusId);
            }
            _item.corpusPackageId = _cursor.getInt(_cursorIndexOfCorpusPackageId);
            if (_cursor.isNull(_cursorIndexOfCorpusUserId)) {
              _item.corpusUserId = null;
            } else {
              _item.corpusUserId = _cursor.getString(_cursorIndexOfCorpusUserId);
            }
            _item.corpusProjectId = _cursor.getInt(_cursorIndexOfCorpusProjectId);
            _item.corpusBatchId = _cursor.getInt(_cursorIndexOfCorpusBatchId);
            if (_cursor.isNull(_cursorIndexOfCorpusNum)) {
              _item.corpusNum = null;
            } else {
              _item.corpusNum = _cursor.getString(_cursorIndexOfCorpusNum);
            }
            if (_cursor.isNull(_cursorIndexOfCorpusContent)) {
              _item.corpusContent = null;
            } else {
              _item.corpusContent = _cursor.getString(_cursorIndexOfCorpusContent);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _item.localFilePath = null;
            } else {
              _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _item.localFileName = null;
            } else {
              _item.localFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            // upload_State is copied back into each item as stored. Since this overload does not
            // filter on it, items can differ in that field.
            _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
            _item.beginUploadTime = _cursor.getLong(_cursorIndexOfBeginUploadTime);
            _item.recordStartDate = _cursor.getLong(_cursorIndexOfRecordStartDate);
            _item.recordCompleteDate = _cursor.getLong(_cursorIndexOfRecordCompleteDate);
            if (_cursor.isNull(_cursorIndexOfCorpusType)) {
              _item.corpusType = null;
            } else {
              _item.corpusType = _cursor.getString(_cursorIndexOfCorpusType);
            }
            if (_cursor.isNull(_cursorIndexOfObjectKey)) {
              _item.objectKey = null;
            } else {
              _item.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
            }
            _item.uploadMode = _cursor.getInt(_cursorIndexOfUploadMode);
            _item.corpusCount = _cursor.getInt(_cursorIndexOfCorpusCount);
            _item.testNum = _cursor.getInt(_cursorIndexOfTestNum);
            _item.audioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            _item.totalSize = _cursor.getInt(_cursorIndexOfTotalSize);
            _item.currentSize = _cursor.getInt(_cursorIndexOfCurrentSize);
            _item.packageType = _cursor.getInt(_cursorIndexOfPackageType);
            if (_cursor.isNull(_cursorIndexOfAgoraRecordFrameFileName)) {
              _item.agoraRecordFrameFileName = null;
            } else {
              _item.agoraRecordFrameFileName = _cursor.getString(_cursorIndexOfAgoraRecordFrameFileName);
            }
            _item.agoraRecordFrameDuration = _cursor.getLong(_cursorIndexOfAgoraRecordFrameDuration);
            _item.agoraRecordFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraRecordFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraPlaybackFrameName)) {
              _item.agoraPlaybackFrameName = null;
            } else {
              _item.agoraPlaybackFrameName = _cursor.getString(_cursorIndexOfAgoraPlaybackFrameName);
            }
            _item.agoraPlaybackFrameDuration = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameDuration);
            _item.agoraPlaybackFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraMixedFrameFileName)) {
              _item.agoraMixedFrameFileName = null;
            } else {
              _item.agoraMixedFrameFileName = _cursor.getString(_cursorIndexOfAgoraMixedFrameFileName);
            }
            _item.agoraMixedFrameDuration = _cursor.getLong(_cursorIndexOfAgoraMixedFrameDuration);
            _item.agoraMixedFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraMixedFrameFileSize);
            _result.add(_item);
          }
          // Rows are returned in cursor order with no sorting.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the three-argument statement when this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Selects one user's rows for a package and type whose upload_State is the literal 1, read once
  // per subscription. Compared with queryAutoUploadCorpusTables, it does not test upload_Mode and
  // does not emit again on changes.
  @Override
  public Single<List<CorpusTable>> querySingleUploadingCorpusTables(final String userId,
      final int packageId, final String corpusType) {
    // The state test is written into the SQL, so only three placeholders exist: user, package and
    // type, in that order.
    final String _sql = "SELECT * FROM corpus_table  where  corpus_User_Id = ?  and corpus_Package_Id = ? and corpus_Type = ? and upload_State = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null userId or corpusType gives an empty list, as in the other filtered queries.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, packageId);
    _argIndex = 3;
    if (corpusType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, corpusType);
    }
    return RxRoom.createSingle(new Callable<List<CorpusTable>>() {
      @Override
      public List<CorpusTable> call() throws Exception {
        // Executed on subscription. A row whose state changed to 1 before then is included.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Id");
          final int _cursorIndexOfCorpusPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Package_Id");
          final int _cursorIndexOfCorpusUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_User_Id");
          final int _cursorIndexOfCorpusProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Project_Id");
          final int _cursorIndexOfCorpusBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Batch_Id");
          final int _cursorIndexOfCorpusNum = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Num");
          final int _cursorIndexOfCorpusContent = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Content");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Name");
          final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Size");
          final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_State");
          final int _cursorIndexOfBeginUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_Upload_Time");
          final int _cursorIndexOfRecordStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Start_Date");
          final int _cursorIndexOfRecordCompleteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Complete_Date");
          final int _cursorIndexOfCorpusType = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Type");
          final int _cursorIndexOfObjectKey = CursorUtil.getColumnIndexOrThrow(_cursor, "object_Key");
          final int _cursorIndexOfUploadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_Mode");
          final int _cursorIndexOfCorpusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Count");
          final int _cursorIndexOfTestNum = CursorUtil.getColumnIndexOrThrow(_cursor, "test_Num");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_Size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "current_Size");
          final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Type");
          final int _cursorIndexOfAgoraRecordFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Name");
          final int _cursorIndexOfAgoraRecordFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_Duration");
          final int _cursorIndexOfAgoraRecordFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Size");
          final int _cursorIndexOfAgoraPlaybackFrameName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Name");
          final int _cursorIndexOfAgoraPlaybackFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Duration");
          final int _cursorIndexOfAgoraPlaybackFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_File_Size");
          final int _cursorIndexOfAgoraMixedFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Name");
          final int _cursorIndexOfAgoraMixedFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_Duration");
          final int _cursorIndexOfAgoraMixedFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Size");
          // Presized from the count of rows that have upload_State 1 for this user, package and
          // type.
          final List<CorpusTable> _result = new ArrayList<CorpusTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CorpusTable _item;
            _item = new CorpusTable();
            if (_cursor.isNull(_cursorIndexOfCorpusId)) {
              _item.corpusId = null;
            } else {
              _item.corpusId = _cursor.getString(_cursorIndexOfCorpusId);
            }
            _item.corpusPackageId = _cursor.getInt(_cursorIndexOfCorpusPackageId);
            if (_cursor.isNull(_cursorIndexOfCorpusUserId)) {
              _item.corpusUserId = null;
            } else {
              _item.corpusUserId = _cursor.getString(_cursorIndexOfCorpusUserId);
            }
            _item.corpusProjectId = _cursor.getInt(_cursorIndexOfCorpusProjectId);
            _item.corpusBatchId = _cursor.getInt(_cursorIndexOfCorpusBatchId);
            if (_cursor.isNull(_cursorIndexOfCorpusNum)) {
              _item.corpusNum = null;
            } else {
              _item.corpusNum = _cursor.getString(_cursorIndexOfCorpusNum);
            }
            if (_cursor.isNull(_cursorIndexOfCorpusContent)) {
              _item.corpusContent = null;
            } else {
              _item.corpusContent = _cursor.getString(_cursorIndexOfCorpusContent);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _item.localFilePath = null;
            } else {
              _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _item.localFileName = null;
            } else {
              _item.localFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            // Every item read here holds upload_State 1, as the SQL requires.
            _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
            _item.beginUploadTime = _cursor.getLong(_cursorIndexOfBeginUploadTime);
            _item.recordStartDate = _cursor.getLong(_cursorIndexOfRecordStartDate);
            _item.recordCompleteDate = _cursor.getLong(_cursorIndexOfRecordCompleteDate);
            if (_cursor.isNull(_cursorIndexOfCorpusType)) {
              _item.corpusType = null;
            } else {
              _item.corpusType = _cursor.getString(_cursorIndexOfCorpusType);
            }
            if (_cursor.isNull(_cursorIndexOfObjectKey)) {
              _item.objectKey = null;
            } else {
              _item.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
            }
            _item.uploadMode = _cursor.getInt(_cursorIndexOfUploadMode);
            _item.corpusCount = _cursor.getInt(_cursorIndexOfCorpusCount);
            _item.testNum = _cursor.getInt(_cursorIndexOfTestNum);
            _item.audioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            _item.totalSize = _cursor.getInt(_cursorIndexOfTotalSize);
            _item.currentSize = _cursor.getInt(_cursorIndexOfCurrentSize);
            _item.packageType = _cursor.getInt(_cursorIndexOfPackageType);
            if (_cursor.isNull(_cursorIndexOfAgoraRecordFrameFileName)) {
              _item.agoraRecordFrameFileName = null;
            } else {
              _item.agoraRecordFrameFileName = _cursor.getString(_cursorIndexOfAgoraRecordFrameFileName);
            }
            _item.agoraRecordFrameDuration = _cursor.getLong(_cursorIndexOfAgoraRecordFrameDuration);
            _item.agoraRecordFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraRecordFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraPlaybackFrameName)) {
              _item.agoraPlaybackFrameName = null;
            } else {
              _item.agoraPlaybackFrameName = _cursor.getString(_cursorIndexOfAgoraPlaybackFrameName);
            }
            _item.agoraPlaybackFrameDuration = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameDuration);
            _item.agoraPlaybackFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraMixedFrameFileName)) {
              _item.agoraMixedFrameFileName = null;
            } else {
              _item.agoraMixedFrameFileName = _cursor.getString(_cursorIndexOfAgoraMixedFrameFileName);
            }
            _item.agoraMixedFrameDuration = _cursor.getLong(_cursorIndexOfAgoraMixedFrameDuration);
            _item.agoraMixedFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraMixedFrameFileSize);
            _result.add(_item);
          }
          // An empty list means no row of that user, package and type currently has state 1.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the three-argument statement when this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Filters on the same three columns as the three-argument querySingleCorpusTables, but its SQL
  // lists corpus_Package_Id first. Placeholder 1 therefore takes packageId and placeholder 2 takes
  // userId, even though userId comes first in the parameter list.
  @Override
  public Single<List<CorpusTable>> queryAccountAndPackageIdAndCorpusType(final String userId,
      final int packageId, final String corpusType) {
    // The filters are joined by AND, so their order in the SQL changes only which placeholder each
    // argument fills, not which rows match.
    final String _sql = "SELECT * FROM corpus_table  where corpus_Package_Id = ?  and corpus_User_Id = ? and corpus_Type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The package id is bound first to match its place in the SQL. Swapping these bind calls would
    // compare the user id with corpus_Package_Id.
    _statement.bindLong(_argIndex, packageId);
    _argIndex = 2;
    // The user id goes to position 2 here, unlike the other user-filtered queries, where it takes
    // position 1.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (corpusType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, corpusType);
    }
    return RxRoom.createSingle(new Callable<List<CorpusTable>>() {
      @Override
      public List<CorpusTable> call() throws Exception {
        // Read once per subscription. Rows written later are not reported.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Id");
          final int _cursorIndexOfCorpusPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Package_Id");
          final int _cursorIndexOfCorpusUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_User_Id");
          final int _cursorIndexOfCorpusProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Project_Id");
          final int _cursorIndexOfCorpusBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Batch_Id");
          final int _cursorIndexOfCorpusNum = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Num");
          final int _cursorIndexOfCorpusContent = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Content");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Name");
          final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "local_File_Size");
          final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_State");
          final int _cursorIndexOfBeginUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_Upload_Time");
          final int _cursorIndexOfRecordStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Start_Date");
          final int _cursorIndexOfRecordCompleteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_Complete_Date");
          final int _cursorIndexOfCorpusType = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Type");
          final int _cursorIndexOfObjectKey = CursorUtil.getColumnIndexOrThrow(_cursor, "object_Key");
          final int _cursorIndexOfUploadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_Mode");
          final int _cursorIndexOfCorpusCount = CursorUtil.getColumnIndexOrThrow(_cursor, "corpus_Count");
          final int _cursorIndexOfTestNum = CursorUtil.getColumnIndexOrThrow(_cursor, "test_Num");
          final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_duration");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_Size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "current_Size");
          final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_Type");
          final int _cursorIndexOfAgoraRecordFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Name");
          final int _cursorIndexOfAgoraRecordFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_Duration");
          final int _cursorIndexOfAgoraRecordFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Record_Frame_File_Size");
          final int _cursorIndexOfAgoraPlaybackFrameName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Name");
          final int _cursorIndexOfAgoraPlaybackFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_Duration");
          final int _cursorIndexOfAgoraPlaybackFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Playback_Frame_File_Size");
          final int _cursorIndexOfAgoraMixedFrameFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Name");
          final int _cursorIndexOfAgoraMixedFrameDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_Duration");
          final int _cursorIndexOfAgoraMixedFrameFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "agora_Mixed_Frame_File_Size");
          // Presized from the count of rows matching package, user and type.
          final List<CorpusTable> _result = new ArrayList<CorpusTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CorpusTable _item;
            _item = new CorpusTable();
            if (_cursor.isNull(_cursorIndexOfCorpusId)) {
              _item.corpusId = null;
            } else {
              _item.corpusId = _cursor.getString(_cursorIndexOfCorpusId);
            }
            _item.corpusPackageId = _cursor.getInt(_cursorIndexOfCorpusPackageId);
            if (_cursor.isNull(_cursorIndexOfCorpusUserId)) {
              _item.corpusUserId = null;
            } else {
              _item.corpusUserId = _cursor.getString(_cursorIndexOfCorpusUserId);
            }
            _item.corpusProjectId = _cursor.getInt(_cursorIndexOfCorpusProjectId);
            _item.corpusBatchId = _cursor.getInt(_cursorIndexOfCorpusBatchId);
            if (_cursor.isNull(_cursorIndexOfCorpusNum)) {
              _item.corpusNum = null;
            } else {
              _item.corpusNum = _cursor.getString(_cursorIndexOfCorpusNum);
            }
            if (_cursor.isNull(_cursorIndexOfCorpusContent)) {
              _item.corpusContent = null;
            } else {
              _item.corpusContent = _cursor.getString(_cursorIndexOfCorpusContent);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _item.localFilePath = null;
            } else {
              _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _item.localFileName = null;
            } else {
              _item.localFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
            _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
            _item.beginUploadTime = _cursor.getLong(_cursorIndexOfBeginUploadTime);
            _item.recordStartDate = _cursor.getLong(_cursorIndexOfRecordStartDate);
            _item.recordCompleteDate = _cursor.getLong(_cursorIndexOfRecordCompleteDate);
            if (_cursor.isNull(_cursorIndexOfCorpusType)) {
              _item.corpusType = null;
            } else {
              _item.corpusType = _cursor.getString(_cursorIndexOfCorpusType);
            }
            if (_cursor.isNull(_cursorIndexOfObjectKey)) {
              _item.objectKey = null;
            } else {
              _item.objectKey = _cursor.getString(_cursorIndexOfObjectKey);
            }
            _item.uploadMode = _cursor.getInt(_cursorIndexOfUploadMode);
            _item.corpusCount = _cursor.getInt(_cursorIndexOfCorpusCount);
            _item.testNum = _cursor.getInt(_cursorIndexOfTestNum);
            _item.audioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
            _item.totalSize = _cursor.getInt(_cursorIndexOfTotalSize);
            _item.currentSize = _cursor.getInt(_cursorIndexOfCurrentSize);
            _item.packageType = _cursor.getInt(_cursorIndexOfPackageType);
            if (_cursor.isNull(_cursorIndexOfAgoraRecordFrameFileName)) {
              _item.agoraRecordFrameFileName = null;
            } else {
              _item.agoraRecordFrameFileName = _cursor.getString(_cursorIndexOfAgoraRecordFrameFileName);
            }
            _item.agoraRecordFrameDuration = _cursor.getLong(_cursorIndexOfAgoraRecordFrameDuration);
            _item.agoraRecordFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraRecordFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraPlaybackFrameName)) {
              _item.agoraPlaybackFrameName = null;
            } else {
              _item.agoraPlaybackFrameName = _cursor.getString(_cursorIndexOfAgoraPlaybackFrameName);
            }
            _item.agoraPlaybackFrameDuration = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameDuration);
            _item.agoraPlaybackFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraPlaybackFrameFileSize);
            if (_cursor.isNull(_cursorIndexOfAgoraMixedFrameFileName)) {
              _item.agoraMixedFrameFileName = null;
            } else {
              _item.agoraMixedFrameFileName = _cursor.getString(_cursorIndexOfAgoraMixedFrameFileName);
            }
            _item.agoraMixedFrameDuration = _cursor.getLong(_cursorIndexOfAgoraMixedFrameDuration);
            _item.agoraMixedFrameFileSize = _cursor.getLong(_cursorIndexOfAgoraMixedFrameFileSize);
            _result.add(_item);
          }
          // Returned as the Single's success value, and empty when nothing matches.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the three-argument statement when this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reports no type converters. Every CorpusTable field mapped here is read and written as a plain
  // string or integer, so this data-access class declares no converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
