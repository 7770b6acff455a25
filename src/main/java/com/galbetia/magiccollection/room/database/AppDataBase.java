/*
 * Defines the app's Room database as an abstract class with two DAO accessors, two hand-written
 * schema migrations and one lazily built shared instance. getDatabase creates the instance on its
 * first call, using the application context that ActivityManager holds, and names the file
 * "MagicData_Collection". It registers both migrations so Room can apply them in order to an older
 * file when it first opens it. The concrete subclass supplies the DAO objects and the schema
 * checks that run after migrating.
 */
package com.galbetia.magiccollection.room.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.kevin.base.ActivityManager;
import com.galbetia.magiccollection.room.dao.CorpusDao;
import com.galbetia.magiccollection.room.dao.TaskDao;

public abstract class AppDataBase extends RoomDatabase {

    /**
     * Volatile so a thread that reads a non-null value on the unlocked path in getDatabase also
     * sees a fully built database, not a partly constructed one.
     */
    private static volatile AppDataBase INSTANCE;

    /**
     * Rebuilds both tables by creating a new table, copying the rows, dropping the old table and
     * renaming the new one. SQLite's ALTER TABLE cannot change an existing column's type, its
     * nullability or the table's primary key.
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The new table makes package_Id the primary key and the other columns NOT NULL. A
            // NULL in user_Id, project_Id, batch_Id or project_Type, or two rows sharing a
            // package_Id, makes the copy below fail with a constraint error.
            database.execSQL("CREATE TABLE Task_Table_new (user_Id TEXT NOT NULL, project_Id INTEGER NOT NULL, batch_Id INTEGER NOT NULL, package_Id INTEGER NOT NULL, project_Type INTEGER NOT NULL, PRIMARY KEY(package_Id))");
            // Both column lists are written out, so the copy does not depend on the column order
            // of either table; a column added to the new table needs an entry in both lists.
            database.execSQL("INSERT INTO Task_Table_new (user_Id, project_Id, batch_Id,package_Id,project_Type) " +
                    "SELECT user_Id, project_Id, batch_Id,package_Id,project_Type FROM Task_Table");
            // The old table must be dropped before the rename, which needs the name Task_Table to
            // be free.
            database.execSQL("DROP TABLE Task_Table");
            database.execSQL("ALTER TABLE Task_Table_new RENAME TO Task_Table");

            // Same rebuild for Corpus_Table, keyed on corpus_Id; only the columns declared without
            // NOT NULL may hold NULL.
            database.execSQL("CREATE TABLE Corpus_Table_new (" +
                    "corpus_Id TEXT NOT NULL, " +
                    "corpus_Package_Id INTEGER NOT NULL, " +
                    "corpus_User_Id TEXT, " +
                    "corpus_Project_Id INTEGER NOT NULL, " +
                    "corpus_Batch_Id INTEGER NOT NULL, " +
                    "corpus_Num TEXT, " +
                    "corpus_Content TEXT, " +
                    "local_File_Path TEXT, " +
                    "local_File_Name TEXT, " +
                    "local_File_Size TEXT, " +
                    "upload_State INTEGER NOT NULL, " +
                    "begin_Upload_Time INTEGER NOT NULL, " +
                    "record_Start_Date INTEGER NOT NULL, " +
                    "record_Complete_Date INTEGER NOT NULL, " +
                    "corpus_Type TEXT, " +
                    "object_Key TEXT, " +
                    "call_Type TEXT, " +
                    "upload_Mode INTEGER NOT NULL, " +
                    "corpus_Count INTEGER NOT NULL, " +
                    "test_Num INTEGER NOT NULL, " +
                    "audio_duration INTEGER NOT NULL, "+
                    "total_Size INTEGER NOT NULL, " +
                    "current_Size INTEGER NOT NULL, " +
                    "package_Type INTEGER NOT NULL, " +
                    "is_Automatic_Upload INTEGER NOT NULL, " +
                    "PRIMARY KEY(corpus_Id))");
            // The INSERT list and the SELECT list pair up by position, so they must name the same
            // columns in the same order. A different count fails the statement, and a swap
            // silently stores values in the wrong columns.
            database.execSQL("INSERT INTO Corpus_Table_new (" +
                    "corpus_Id, "+
                    "corpus_Package_Id,"+
                    "corpus_User_Id,"+
                    "corpus_Project_Id,"+
                    "corpus_Batch_Id,"+
                    "corpus_Num,"+
                    "corpus_Content,"+
                    "local_File_Path,"+
                    "local_File_Name,"+
                    "local_File_Size,"+
                    "upload_State,"+
                    "begin_Upload_Time,"+
                    "record_Start_Date,"+
                    "record_Complete_Date,"+
                    "corpus_Type,"+
                    "object_Key,"+
                    "call_Type,"+
                    "upload_Mode,"+
                    "corpus_Count,"+
                    "test_Num,"+
                    "audio_duration,"+
                    "total_Size,"+
                    "current_Size,"+
                    "package_Type,"+
                    "is_Automatic_Upload"+
                    ") " + "" +
                    "SELECT " +
                    "corpus_Id, "+
                    "corpus_Package_Id,"+
                    "corpus_User_Id,"+
                    "corpus_Project_Id,"+
                    "corpus_Batch_Id,"+
                    "corpus_Num,"+
                    "corpus_Content,"+
                    "local_File_Path,"+
                    "local_File_Name,"+
                    "local_File_Size,"+
                    "upload_State,"+
                    "begin_Upload_Time,"+
                    "record_Start_Date,"+
                    "record_Complete_Date,"+
                    "corpus_Type,"+
                    "object_Key,"+
                    "call_Type,"+
                    "upload_Mode,"+
                    "corpus_Count,"+
                    "test_Num,"+
                    "audio_duration,"+
                    "total_Size,"+
                    "current_Size,"+
                    "package_Type,"+
                    "is_Automatic_Upload"+
                    " FROM Corpus_Table");

            database.execSQL("DROP TABLE Corpus_Table");
            database.execSQL("ALTER TABLE Corpus_Table_new RENAME TO Corpus_Table");
        }
    };

    /**
     * Adds nine columns in place instead of rebuilding the table. SQLite needs a default for an
     * added NOT NULL column, so existing rows get 0 in each new INTEGER column and NULL in each
     * new TEXT column.
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Corpus_Table ADD COLUMN apora_Record_Frame_File_Name TEXT");
            database.execSQL("ALTER TABLE Corpus_Table ADD COLUMN apora_Record_Frame_Duration INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Corpus_Table ADD COLUMN apora_Record_Frame_File_Size INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Corpus_Table ADD COLUMN apora_Playback_Frame_Name TEXT");
            database.execSQL("ALTER TABLE Corpus_Table ADD COLUMN apora_Playback_Frame_Duration INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Corpus_Table ADD COLUMN apora_Playback_Frame_File_Size INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Corpus_Table ADD COLUMN apora_Mixed_Frame_File_Name TEXT");
            database.execSQL("ALTER TABLE Corpus_Table ADD COLUMN apora_Mixed_Frame_Duration INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Corpus_Table ADD COLUMN apora_Mixed_Frame_File_Size INTEGER NOT NULL DEFAULT 0");
        }
    };

    public abstract TaskDao getTaskDao();

    public abstract CorpusDao getCorpusDao();

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building a database. The lock is
     * the ActivityManager class object.
     */
    public static AppDataBase getDatabase() {
        if (INSTANCE == null) {
            synchronized (ActivityManager.class) {
                if (INSTANCE == null) {
                    // Needs ActivityManager to already hold the Application. build() does not open
                    // the file, so the migrations run later, on the first database access.
                    INSTANCE = Room.databaseBuilder(ActivityManager.getInstance().getApplication(),
                            AppDataBase.class, "MagicData_Collection")
                            .addMigrations(MIGRATION_2_3,MIGRATION_3_4)
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
