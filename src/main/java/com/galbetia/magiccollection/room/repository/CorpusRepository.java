/*
 * Runs asynchronous insert, update and query operations on corpus rows through CorpusDao and
 * reports results to OnRepositoryCallBack listeners. Each public method except deleteCorpusTable
 * builds an Rx source from the DAO and passes it to one of the addDisposable overloads. These
 * subscribe on the io scheduler, deliver on the Android main thread and keep the subscription in a
 * shared CompositeDisposable. Most query methods and the list update accept a per-call listener
 * that takes precedence over the constructor's; the rest report only to the constructor's
 * listener. clear() should be called when the owner is done, and after it every later operation is
 * skipped without any callback.
 */
package com.galbetia.magiccollection.room.repository;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galbetia.magiccollection.room.dao.CorpusDao;
import com.galbetia.magiccollection.room.database.AppDataBase;
import com.galbetia.magiccollection.room.listener.OnRepositoryCallBack;
import com.galbetia.magiccollection.room.table.CorpusTable;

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

/**
 * 数据库 CorpusTable 表格操作
 */
public class CorpusRepository {
    /**
     * Fetched once from AppDataBase.getDatabase() in the constructor and shared by all operations.
     */
    private final CorpusDao corpusDao;

    public CorpusRepository(OnRepositoryCallBack<CorpusTable> listener) {
        corpusDao = AppDataBase.getDatabase().getCorpusDao();
        this.onRepositoryCallBack = listener;
    }

    /**
     * Holds every live subscription so clear() can cancel them together. clear() sets it to null,
     * which turns all later addDisposable calls into no-ops.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Default listener, used by methods without a listener parameter or when the passed one is
     * null. It may itself be null, and then results are dropped.
     */
    private final OnRepositoryCallBack<CorpusTable> onRepositoryCallBack;

    /**
     * The overload is chosen by the static return type of the DAO method passed in. With a
     * Flowable, onNext may run once per emission, on the main thread, until an error ends the
     * stream or clear() disposes it.
     */
    private <T> void addDisposable(Flowable<T> flowable,
                                   Consumer<T> onNext, Consumer<Throwable> onError) {
        // Once clear() has run, this check fails and the operation never starts, so the caller
        // gets no success or error callback.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            Timber.e("添加事件订阅");
            compositeDisposable.add(flowable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError));
        }
    }

    /**
     * Single variant: exactly one of onSuccess or onError is called, on the main thread.
     */
    private <T> void addDisposable(Single<T> single,
                                   Consumer<T> onSuccess, Consumer<Throwable> onError) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {

            compositeDisposable.add(single
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onSuccess, onError));
        }
    }

    /**
     * Completable variant for writes: onComplete carries no value, so callers capture the row
     * themselves, as insert does.
     */
    private void addDisposable(Completable completable,
                               Action onComplete, Consumer<Throwable> onError) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(completable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onComplete, onError));
        }
    }

    /**
     * 存入数据
     */
    public void insert(CorpusTable table) {
        // Rejects a null table before touching the database. This early return and the corpus-id
        // check below notify no listener.
        if (table == null) {
            Timber.e("table == null");
            return;
        }

        // TextUtils.isEmpty is true for both a null and an empty corpus id, so either case stops
        // the insert.
        if (TextUtils.isEmpty(table.getCorpusId())) {
            Timber.e("table.getCorpusId() == null");
            return;
        }
        // Serialises the whole row with Gson only for this log line.
        Timber.i("存入的数据：%s", new Gson().toJson(table));

        // The zero-argument lambda selects the Completable overload. It captures table so onInsert
        // can hand back the exact object that was written.
        addDisposable(corpusDao.insertCorpusTable(table), () -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onInsert(table);
                    }
                },
                e -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onRoomError(e);
                    }
                }
        );

    }


    /**
     * 更新数据
     */
    public void update(CorpusTable table) {
        // A null table returns quietly. Only the constructor listener hears about the outcome.
        if (table == null) {
            return;
        }
        addDisposable(corpusDao.updateCorpusTable(table),
                () -> {
                    Timber.e("更新成功");
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onUpdate();
                    }

                }, e -> {
                    Timber.e("更新失败%s", e.getMessage());
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onRoomError(e);
                    }
                }
        );
    }

    /**
     * 更新数据库
     */
    public void update(List<CorpusTable> tables, OnRepositoryCallBack<CorpusTable> onRepositoryCallBack) {
        // The parameter shadows the field, so the lambdas check the per-call listener first and
        // fall back to this.onRepositoryCallBack only when it is null. A null list returns without
        // notifying anyone.
        if (tables == null) {
            return;
        }
        // All rows go to the DAO in one call, so a single onUpdate or onRoomError reports on the
        // whole batch.
        addDisposable(corpusDao.updateCorpusTable(tables),
                () -> {
                    Timber.e("更新成功");
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onUpdate();
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onUpdate();
                        }
                    }
                }, e -> {
                    Timber.e("更新失败%s", e.getMessage());
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onRoomError(e);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onRoomError(e);
                        }
                    }
                }
        );
    }


    /**
     * 查询所有语料列表
     */
    public void queryAll() {
        // Each emission is logged in full as JSON on the main thread before it is forwarded to
        // onQueryAll.
        addDisposable(corpusDao.queryAll(), list -> {
                    Timber.i("查询所有：%s", new Gson().toJson(list));
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onQueryAll(list);
                    }
                },
                e -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onRoomError(e);
                    }
                }
        );
    }


    /**
     * @param corpusPackageId 语料包id
     * @param isCompleted     是否完成；   true：完成； false ： 未完成；
     */
    public void queryFlowableCorpusTables(int corpusPackageId, boolean isCompleted, OnRepositoryCallBack<CorpusTable> onRepositoryCallBack) {
        // The boolean is turned into the string the DAO receives: true becomes "1" and false
        // becomes "2". So completed rows of package 7 are requested as (7, "1").
        addDisposable(corpusDao.queryFlowableCorpusTables(corpusPackageId, isCompleted ? "1" : "2"),
                list -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onQueryTaskTables(list);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onQueryTaskTables(list);
                        }
                    }
                }, e -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onRoomError(e);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onRoomError(e);
                        }
                    }
                }
        );
    }


    /**
     * 查询多语种的语料
     *
     * @param corpusPackageId      语料包id
     */
    public void querySingleCorpusTables(int corpusPackageId, OnRepositoryCallBack<CorpusTable> onRepositoryCallBack) {
        // Results arrive through onQueryTaskTables, using the per-call listener if given and
        // otherwise the constructor's.
        addDisposable(corpusDao.querySingleCorpusTables(corpusPackageId),
                list -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onQueryTaskTables(list);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onQueryTaskTables(list);
                        }
                    }
                }, e -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onRoomError(e);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onRoomError(e);
                        }
                    }

                }
        );
    }


    /**
     * 查询数据是否可以合并/自动上传;
     *
     * @param account              当前账号
     * @param corpusPackageId      语料表 科目ID
     * @param corpusType           语料录制的状态
     */
    public void queryAutoUploadCorpusTables(String account, int corpusPackageId, String corpusType, OnRepositoryCallBack<CorpusTable> onRepositoryCallBack) {
        // Account and corpusType must be non-null and non-empty; the int package id needs no
        // check. On failure, onRoomError gets a NullPointerException right away on the caller's
        // thread. Nothing is thrown and no query starts.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(corpusType)) {
            Timber.i("the query condition cannot be empty");
            if (onRepositoryCallBack != null) {
                onRepositoryCallBack.onRoomError(new NullPointerException("the query condition cannot be empty"));
            } else {
                if (this.onRepositoryCallBack != null) {
                    this.onRepositoryCallBack.onRoomError(new NullPointerException("the query condition cannot be empty"));
                }
            }
            return;
        }

        Timber.i("根据上传类型查询:  account = %s corpusPackageId= %s , corpusType = %s", account, corpusPackageId, corpusType);
        // Matching rows arrive through onQueryTaskTables, the same callback the other list queries
        // use. A listener shared by several of these queries therefore receives them all in one
        // method.
        addDisposable(corpusDao.queryAutoUploadCorpusTables(account, corpusPackageId, corpusType),
                list -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onQueryTaskTables(list);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onQueryTaskTables(list);
                        }
                    }
                }, e -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onRoomError(e);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onRoomError(e);
                        }
                    }
                }
        );
    }


    /**
     * 查询正在上传的语料
     *
     * @param account              当前账号
     * @param corpusPackageId      语料表 科目ID
     * @param corpusType           语料录制的状态
     */
    public void querySingleUploadingCorpusTables(String account, int corpusPackageId, String corpusType, OnRepositoryCallBack<CorpusTable> onRepositoryCallBack) {
        // Same empty-argument guard as queryAutoUploadCorpusTables, with the error delivered at
        // once on the calling thread.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(corpusType)) {
            Timber.i("the query condition cannot be empty");
            if (onRepositoryCallBack != null) {
                onRepositoryCallBack.onRoomError(new NullPointerException("the query condition cannot be empty"));
            } else {
                if (this.onRepositoryCallBack != null) {
                    this.onRepositoryCallBack.onRoomError(new NullPointerException("the query condition cannot be empty"));
                }
            }
            return;
        }
        addDisposable(corpusDao.querySingleUploadingCorpusTables(account, corpusPackageId, corpusType),
                list -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onQueryTaskTables(list);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onQueryTaskTables(list);
                        }
                    }
                }, e -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onRoomError(e);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onRoomError(e);
                        }
                    }
                }
        );
    }


    /**
     * 根据主键查询
     *
     * @param corpusId             语料id
     */
    public void querySingleCorpusTable(String corpusId, String account, OnRepositoryCallBack<CorpusTable> onRepositoryCallBack) {
        // corpusId and account are passed to the DAO as given. The single result is delivered
        // through onQueryTaskTable rather than as a list.
        addDisposable(corpusDao.querySingleCorpusTable(corpusId, account),
                table -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onQueryTaskTable(table);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onQueryTaskTable(table);
                        }
                    }
                }, e -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onRoomError(e);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onRoomError(e);
                        }
                    }
                }
        );

    }


    /**
     * Overload that also filters on isCompleted, passed to the DAO as a plain int, whereas
     * queryFlowableCorpusTables maps a boolean to a string.
     */
    public void querySingleCorpusTables(String account, int corpusPackageId, String corpusType, int isCompleted, OnRepositoryCallBack<CorpusTable> onRepositoryCallBack) {
        addDisposable(corpusDao.querySingleCorpusTables(account, corpusPackageId, corpusType, isCompleted),
                list -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onQueryTaskTables(list);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onQueryTaskTables(list);
                        }
                    }
                }, e -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onRoomError(e);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onRoomError(e);
                        }
                    }
                }
        );
    }


    /**
     * 查询列表
     */
    public void querySingleCorpusTables(String account, int corpusPackageId, String corpusType, OnRepositoryCallBack<CorpusTable> onRepositoryCallBack) {

        // Same query without the completion filter. The arguments reach the DAO without the empty
        // checks the upload queries apply.
        addDisposable(corpusDao.querySingleCorpusTables(account, corpusPackageId, corpusType),
                list -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onQueryTaskTables(list);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onQueryTaskTables(list);
                        }
                    }
                }, e -> {
                    if (onRepositoryCallBack != null) {
                        onRepositoryCallBack.onRoomError(e);
                    } else {
                        if (this.onRepositoryCallBack != null) {
                            this.onRepositoryCallBack.onRoomError(e);
                        }
                    }
                }
        );

    }


    /**
     * 删除一条或多条数据
     */
    public void deleteCorpusTable(CorpusTable... tables) {
        // Calls the DAO directly on the caller's thread instead of through addDisposable. No
        // scheduler switch, subscription tracking or listener callback is involved.
        corpusDao.delete(tables);
    }


    /**
     * Disposing cancels every pending subscription, so no callback fires afterwards, and nulling
     * the field leaves the instance unable to run further operations. The guard makes a second
     * call harmless.
     */
    public void clear() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            Timber.e("compositeDisposable 销毁订阅事件");
            compositeDisposable.dispose();
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }


}
