/*
 * Runs asynchronous insert, delete and query operations on task rows through TaskDao and reports
 * results to OnRepositoryCallBack listeners. Like CorpusRepository, each method wraps a DAO source
 * with an addDisposable overload that subscribes on the io scheduler, delivers on the Android main
 * thread and records the subscription for clear(). insert and queryFlowableTaskTable prefer a
 * listener passed per call and fall back to the constructor's; every other method reports only to
 * the constructor's listener.
 */
package com.galbetia.magiccollection.room.repository;

import com.google.gson.Gson;
import com.galbetia.magiccollection.room.dao.TaskDao;
import com.galbetia.magiccollection.room.database.AppDataBase;
import com.galbetia.magiccollection.room.listener.OnRepositoryCallBack;
import com.galbetia.magiccollection.room.table.TaskTable;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class TaskRepository {

    /**
     * Fetched once from AppDataBase.getDatabase() in the constructor.
     */
    private final TaskDao taskDao;

    /**
     * Collects all subscriptions. clear() sets it to null, after which every addDisposable call
     * does nothing and no listener is called.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Default listener, possibly null. If it is null, results from methods without their own
     * listener parameter are dropped.
     */
    private final OnRepositoryCallBack<TaskTable> onTaskRepositoryListener;

    public TaskRepository(OnRepositoryCallBack<TaskTable> onTaskRepositoryListener) {
        taskDao = AppDataBase.getDatabase().getTaskDao();
        this.onTaskRepositoryListener = onTaskRepositoryListener;
    }

    /**
     * The overload is picked by the DAO method's static return type. A Flowable calls onNext on
     * the main thread for each emission until an error or clear().
     */
    private <T> void addDisposable(Flowable<T> flowable,
                                   Consumer<T> onNext, Consumer<Throwable> onError) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {

            compositeDisposable.add(flowable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError));
        }
    }

    private <T> void addDisposable(Single<T> single,
                                   Consumer<T> onSuccess, Consumer<Throwable> onError) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(single
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onSuccess, onError));
        }
    }

    private void addDisposable(Completable completable,
                               Action onComplete, Consumer<Throwable> onError) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(completable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onComplete, onError));
        }
    }


    /**
     * Disposing first stops every pending callback. The null guard makes repeated calls harmless,
     * but the instance cannot start new operations.
     */
    public void clear() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    /**
     * The parameter shadows the field: the per-call listener wins, and
     * this.onTaskRepositoryListener is used only when it is null. A null table returns without any
     * callback.
     */
    public void insert(TaskTable table, OnRepositoryCallBack<TaskTable> onTaskRepositoryListener) {
        if (table == null) {
            return;
        }
        // The zero-argument lambda selects the Completable overload, which yields no value. The
        // captured table is what onInsert receives.
        addDisposable(taskDao.insertTaskTable(table), () -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onInsert(table);
                    } else {
                        if (this.onTaskRepositoryListener != null) {
                            this.onTaskRepositoryListener.onInsert(table);
                        }
                    }
                },
                e -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onRoomError(e);
                    } else {
                        if (this.onTaskRepositoryListener != null) {
                            this.onTaskRepositoryListener.onRoomError(e);
                        }
                    }
                });
    }

    public void delete(TaskTable... tables) {
        // Only null is rejected. Calling delete() with no arguments gives an empty array, which
        // still reaches the DAO, unlike delete(List), which also returns on an empty list.
        if (tables == null) {
            return;
        }
        addDisposable(taskDao.deleteTaskTable(tables),
                () -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onDelete();
                    }
                }, e -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onRoomError(e);
                    }
                }
        );
    }

    public void delete(List<TaskTable> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Success calls onDelete with no rows or count attached.
        addDisposable(taskDao.deleteTaskTable(list),
                () -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onDelete();
                    }
                }, e -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onRoomError(e);
                    }
                }
        );
    }

    public void deleteAllTaskTable() {
        // Like the other deletes, this notifies only the constructor's listener.
        addDisposable(taskDao.deleteAllTaskTable(), () -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onDelete();
                    }
                },
                e -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onRoomError(e);
                    }
                }
        );
    }


    public void queryAll() {
        // Forwards each emitted list to onQueryAll.
        addDisposable(taskDao.queryAll(), list -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onQueryAll(list);
                    }
                },
                e -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onRoomError(e);
                    }
                }
        );
    }

    /**
     * Looks up a task by user, project, batch and package ids. The result and any error go only to
     * the constructor's listener.
     */
    public void queryTaskTable(String userId, int projectId, int batchId, int packageId) {

        addDisposable(taskDao.queryTaskTable(userId, projectId, batchId, packageId),
                table -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onQueryTaskTable(table);
                    }
                },
                e -> {
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onRoomError(e);
                    }
                });
    }


    /**
     * Same lookup as queryTaskTable, but a non-null per-call listener overrides the constructor's.
     * Each emitted row is logged as JSON at debug level before delivery.
     */
    public void queryFlowableTaskTable(String userId, int projectId, int batchId, int packageId,OnRepositoryCallBack<TaskTable> onTaskRepositoryListener) {
        addDisposable(taskDao.queryFlowableTaskTable(userId, projectId, batchId, packageId),
                table -> {
                    Timber.d("queryFlowableTaskTable %s",new Gson().toJson(table));
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onQueryTaskTable(table);
                    }else {
                        if (this.onTaskRepositoryListener != null) {
                            this.onTaskRepositoryListener.onQueryTaskTable(table);
                        }
                    }
                },
                e -> {
                    // Only the message is logged here; the full throwable is passed to
                    // onRoomError.
                    Timber.d("queryFlowableTaskTable %s",e.getMessage());
                    if (onTaskRepositoryListener != null) {
                        onTaskRepositoryListener.onRoomError(e);
                    }else {
                        if (this.onTaskRepositoryListener != null) {
                            this.onTaskRepositoryListener.onRoomError(e);
                        }
                    }
                });
    }
}
