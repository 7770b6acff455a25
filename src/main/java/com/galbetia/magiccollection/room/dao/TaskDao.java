/*
 * Room data-access interface for task_table, whose lookups match on user, project, batch and
 * package ids, with RxJava return types for inserts, deletes and reads.
 */
package com.galbetia.magiccollection.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.galbetia.magiccollection.room.table.TaskTable;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface TaskDao {

    @Query("SELECT * FROM task_table")
    Flowable<List<TaskTable>> queryAll();

    @Query("SELECT * FROM task_table WHERE user_Id = :userId AND project_Id = :projectId AND batch_Id = :batchId  AND package_Id = :packageId")
    Single<TaskTable> queryTaskTable(String userId, int projectId, int batchId, int packageId);

    /**
     * Same filter as queryTaskTable, but the Flowable queries again each time task_table changes
     * instead of reading once.
     */
    @Query("SELECT * FROM task_table WHERE user_Id = :userId AND project_Id = :projectId AND batch_Id = :batchId  AND package_Id = :packageId")
    Flowable<TaskTable> queryFlowableTaskTable(String userId, int projectId, int batchId, int packageId);

    /**
     * REPLACE means a row clashing on a unique key is overwritten instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertTaskTable(TaskTable taskTable);

    @Delete
    Completable deleteTaskTable(TaskTable... taskTables);

    @Delete
    Completable deleteTaskTable(List<TaskTable> taskTables);

    @Query("DELETE FROM task_table")
    Completable deleteAllTaskTable();

}
