/*
 * Room data-access interface for corpus_table rows, returned as RxJava Single, Flowable or
 * Completable so the work runs when a caller subscribes. Queries filter by corpus id, account,
 * package id, corpus type and corpus_status. Most pair a "!= corpusType" form with a "==
 * corpusType" form, so one type is read apart from all others. Reads with ORDER BY RANDOM() come
 * back shuffled on every run.
 */
package com.galbetia.magiccollection.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.galbetia.magiccollection.room.table.CorpusTable;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface CorpusDao {

    @Query("SELECT * FROM corpus_table")
    Single<List<CorpusTable>> queryAll();

    /**
     * With LIMIT 1 the Single gets the first match, or fails with Room's EmptyResultSetException
     * when no row has this id.
     */
    @Query("SELECT * FROM corpus_table WHERE corpus_Id = :corpusId LIMIT 1")
    Single<CorpusTable> queryCorpusTable(String corpusId);

    @Query("SELECT * FROM corpus_table WHERE corpus_Id = :corpusId AND account = :accountId LIMIT 1")
    Single<CorpusTable> querySingleCorpusTable(String corpusId, String accountId);

    @Query("SELECT * FROM corpus_table WHERE package_Id = :packageId")
    Single<List<CorpusTable>> querySingleCorpusTables(int packageId);

    /**
     * Excludes the given corpus type and sorts by corpus_order ascending, while the overload
     * without a type returns every row of the package in no set order.
     */
    @Query("SELECT * FROM corpus_table WHERE package_Id = :packageId AND corpus_type != :corpusType ORDER BY corpus_order")
    Single<List<CorpusTable>> querySingleCorpusTables(int packageId, String corpusType);

    /**
     * The Flowable runs again whenever corpus_table changes, so every emission is a fresh random
     * order.
     */
    @Query("SELECT * FROM corpus_table WHERE package_Id = :packageId AND corpus_type == :corpusType ORDER BY RANDOM()")
    Flowable<List<CorpusTable>> queryFlowableCorpusTables(int packageId, String corpusType);

    @Query("SELECT * FROM corpus_table WHERE account = :account AND package_Id = :packageId AND corpus_type != :corpusType AND corpus_status = 0 ORDER BY RANDOM()")
    Single<List<CorpusTable>> queryAccountAndPackageIdAndCorpusType(String account, int packageId, String corpusType);

    @Query("SELECT * FROM corpus_table WHERE account = :account AND package_Id = :packageId AND corpus_type == :corpusType AND corpus_status = 0 ORDER BY RANDOM()")
    Flowable<List<CorpusTable>> queryAutoUploadCorpusTables(String account, int packageId, String corpusType);

    /**
     * Same filter as queryAccountAndPackageIdAndCorpusType except corpus_status != 0, so the two
     * split this account's rows by status.
     */
    @Query("SELECT * FROM corpus_table WHERE account = :account AND package_Id = :packageId AND corpus_type != :corpusType AND corpus_status != 0 ORDER BY RANDOM()")
    Single<List<CorpusTable>> querySingleUploadingCorpusTables(String account, int packageId, String corpusType);

    //查询account==''且status==0，或者account==‘xxxxx’且status==0或status!=0的语料
    @Query("SELECT * FROM corpus_table WHERE package_Id = :packageId AND corpus_type != :corpusType AND (account = '' AND corpus_status = 0 OR account =:account AND corpus_status IN (0,1)) ORDER BY unread, corpus_order")
    Single<List<CorpusTable>> querySingleCorpusTables(String account, int packageId, String corpusType);

    /**
     * AND binds tighter than OR, so a row passes either as a status-0 row with an empty account or
     * as this account's row with status 0 or 1. Results sort by unread ascending, then
     * corpus_order descending.
     */
    @Query("SELECT * FROM corpus_table WHERE package_Id = :packageId AND corpus_type == :corpusType AND (account = '' AND corpus_status = 0 OR account =:account AND corpus_status IN (0,1)) ORDER BY unread, corpus_order DESC")
    Single<List<CorpusTable>> querySingleCorpusTables(String account, int packageId, String corpusType, int ascending);

    @Insert
    Completable insertCorpusTable(CorpusTable corpusTable);

    @Update
    Completable updateCorpusTable(List<CorpusTable> corpusTables);

    @Update
    Completable updateCorpusTable(CorpusTable... corpusTables);

    /**
     * Unlike the other writes, this runs at once on the calling thread instead of on subscription.
     */
    @Delete
    void delete(CorpusTable... tables);


}
