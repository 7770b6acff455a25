/*
 * Shows a task package from the intent, loads its state from the server and, on the bottom button,
 * opens the matching recording screen. Types 0 and 1 load the in-progress detail into four list
 * rows; other types load package info into three, and the task status sets row 0, the button, the
 * consent row and the isTest and isReRecord flags. Starting work may upload a signed consent image
 * to OSS and save it, needs a local task row (found at load or inserted), fetches corpus items,
 * deletes matching local rows when re-recording, and opens a recording screen whose return
 * triggers a refresh.
 */
package com.galbetia.magiccollection.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResultException;
import com.hjq.http.listener.HttpCallback;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.OssAction;
import com.galbetia.magiccollection.action.SimpleDateFormatAction;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.Permissions;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.FindCorpus;
import com.galbetia.magiccollection.http.api.GetInProgressDetail;
import com.galbetia.magiccollection.http.api.GetTaskList;
import com.galbetia.magiccollection.http.api.PkgInfo;
import com.galbetia.magiccollection.http.api.SaveTheAgreement;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.manager.ThreadPoolManager;
import com.galbetia.magiccollection.oss.OssManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.SpannableUtil;
import com.galbetia.magiccollection.room.listener.OnRepositoryCallBack;
import com.galbetia.magiccollection.room.listener.OnRepositoryListener;
import com.galbetia.magiccollection.room.repository.CorpusRepository;
import com.galbetia.magiccollection.room.repository.TaskRepository;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.room.table.TaskTable;
import com.galbetia.magiccollection.ui.adapter.TaskDataAdapter;
import com.galbetia.magiccollection.ui.dialog.MultiplayerPairDialog;
import com.galbetia.magiccollection.widget.PackageResultCardView;
import com.galbetia.magiccollection.widget.PackageReviewCardView;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.galbetia.magiccollection.widget.TaskCheckBox;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

public class TaskDetailsActivity extends AppActivity implements OssAction, StatusAction, SimpleDateFormatAction, OnRefreshListener {

    private static final String TAG = "TaskDetailsActivity";

    /**
     * Both repositories are created in initData and cleared in onDestroy, so they exist only
     * between those two calls.
     */
    private CorpusRepository corpusRepository;
    private TaskRepository taskRepository;

    /**
     * Read from the "TASK_MESSAGE" extra in initData; its project type picks the request, the list
     * layout and the recording screen in almost every method below.
     */
    private TaskListBean mTaskListBean;
    /**
     * Set only by showTaskDetails, which runs only for project types 0 and 1; it stays null for
     * other types and when the detail request fails, which is why startWorkPage checks it before
     * reading the test count.
     */
    private GetInProgressDetail.Bean mTaskDetailBean;
    /**
     * Local Room row for this user and package, filled asynchronously by queryFlowableTaskTable;
     * while it is null the start paths insert a new row instead of reusing it.
     */
    private TaskTable mTaskTable;
    /**
     * Set by showPkgInfoTaskDetails for types other than 0 and 1; its isPair value chooses the
     * pairing or direct multiplayer path, and it is handed to both multi-person recording screens.
     */
    private PkgInfo.Bean mPkgInfoTaskBean;


    /**
     * Rows are addressed by position, so the order added in initData is a contract: for types 0
     * and 1 row 0 is status, 1 quota, 2 qualification rate, 3 deadline; otherwise row 0 is status,
     * 1 deadline, 2 max duration.
     */
    private TaskDataAdapter taskDataAdapter;

    //agora 双人声网回调 异常
    private static final int EXCEPTION_CODE_4000 = 4000;
    /**
     * When a failed request carries HttpData with either of these codes, both load handlers show a
     * disabled button with the server message and zeroed rows instead of the error page with
     * retry.
     */
    private static final int EXCEPTION_CODE_5000 = 5000;
    //任务状态
    private static final int TASK_STATUS_30 = 30;
    //2双人声网通道  3 多人通道
    private static final int PROJECT_TYPE_2 = 2;
    /**
     * Status 10 is handled like 300: shown as completed, button disabled, consent row hidden, and
     * progress taken from the formal counts.
     */
    private static final int TASK_STATUS_10 = 10;

    private AppCompatImageView taskItemImg;
    private AppCompatTextView taskItemTitle;
    private AppCompatTextView taskItemDetail;
    private TaskCheckBox taskDetailsCheckBox;
    private AppCompatTextView taskItemDate;
    private AppCompatTextView taskItemSchedule;

    private PackageReviewCardView taskDetailsPackageReviewCardView;
    private PackageResultCardView taskDetailsPackageResultCardView;

    private AppCompatButton taskDetailsBut;

    private RelativeLayout taskDetailsProtocolView;
    private SmartRefreshLayout taskDetailsSmartRefreshLayout;
    private StatusLayout taskDetailsStatusLayout;
    /**
     * isTest picks the test or formal branch in startSingleShortVoiceIntercept; isReRecord decides
     * whether stale local corpus rows are deleted before recording and is passed on to the
     * single-person screen. Both are rewritten on each status render.
     */
    private boolean isTest;
    private boolean isReRecord;

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public boolean isReRecord() {
        return isReRecord;
    }

    public void setReRecord(boolean reRecord) {
        isReRecord = reRecord;
    }

    /**
     * 启动当前 Activity
     */
    public static void start(Context context, TaskListBean bean) {
        // A null bean starts nothing; initData reads the extra without a check, so this is the
        // guard that keeps it non-null.
        if (bean == null) {
            Timber.e("are you ok TaskListBean == null");
            return;
        }
        Intent intent = new Intent(context, TaskDetailsActivity.class);
        // The key must match the one read by getParcelable in initData.
        intent.putExtra("TASK_MESSAGE", bean);
        context.startActivity(intent);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return taskDetailsStatusLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_details_activity;
    }

    /**
     * Runs before initData, which needs the adapter created at the end of this method before it
     * can add rows.
     */
    @Override
    protected void initView() {
        taskItemImg = findViewById(R.id.task_item_img);
        taskItemTitle = findViewById(R.id.task_item_title);
        taskDetailsCheckBox = findViewById(R.id.task_details_checkbox);
        taskItemDate = findViewById(R.id.task_item_date);
        taskItemSchedule = findViewById(R.id.task_item_schedule);
        taskDetailsPackageReviewCardView = findViewById(R.id.task_details_packageReviewCardView);
        taskDetailsPackageResultCardView = findViewById(R.id.task_details_packageResultCardView);
        taskItemDetail = findViewById(R.id.task_item_detail);
        RecyclerView rcvTaskDetails = findViewById(R.id.task_details_rcv);
        taskDetailsBut = findViewById(R.id.task_details_but);
        AppCompatTextView tvTaskDetailsProtocol = findViewById(R.id.task_details_tv_protocol);
        taskDetailsProtocolView = findViewById(R.id.task_details_protocol_view);
        taskDetailsStatusLayout = findViewById(R.id.task_details_status_layout);
        taskDetailsSmartRefreshLayout = findViewById(R.id.task_details_SmartRefreshLayout);
        taskDetailsSmartRefreshLayout.setOnRefreshListener(this);
        // getDimension already returns pixels, so the unit is given as pixels to avoid a second
        // scale-density conversion.
        taskItemDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_10));
        taskItemDate.setTextColor(ContextCompat.getColor(getContext(), R.color.task_details_remaining_content_color));
        // Builds the consent sentence: a plain prefix followed by the consent-form title, which is
        // coloured and opens the agreement URL in the in-app browser when tapped.
        SpannableUtil.create()
                .addSection(getString(R.string.login_i_have_read_and_agree))
                .setOnClickListener(getString(R.string.task_details_project_participation_consent_form_of_magic_data), new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        BrowserActivity.start(getContext(), AppConfig.getPartinAgreement(), getString(R.string.task_details_project_participation_consent_form_of_magic_data));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Not calling super skips the default link underline and link colour;
                        // setColor with the paint's own colour leaves it unchanged, so the
                        // foreground colour section supplies the visible colour.
                        ds.setUnderlineText(false);// 是否显示下划线
                        ds.setColor(ds.getColor()); // 设置文字颜色
                    }
                })
                .setForeColor(getString(R.string.task_details_project_participation_consent_form_of_magic_data), ContextCompat.getColor(getContext(), R.color.login_tv_clause_color))
                .showIn(tvTaskDetailsProtocol);
        // A transparent highlight stops the text view from painting a selection background when
        // the clickable span is pressed.
        tvTaskDetailsProtocol.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        // These three views all route to onClick, which tells them apart by reference.
        setOnClickListener(taskDetailsBut, taskDetailsPackageResultCardView, taskDetailsCheckBox);
        rcvTaskDetails.setAdapter(taskDataAdapter = new TaskDataAdapter(getContext()));

    }

    @Override
    protected void initData() {
        // No null check here; start refuses a null bean, so this relies on the screen being opened
        // through start.
        mTaskListBean = getParcelable("TASK_MESSAGE");
        //任务信息
        taskItemTitle.setText(mTaskListBean.getName());
        taskRepository = new TaskRepository(new OnRepositoryCallBack<>(null));
        corpusRepository = new CorpusRepository(null);
        // Started before any request so the local row is likely loaded by the time the user taps
        // start; the result arrives asynchronously into mTaskTable.
        queryFlowableTaskTable();
        // Types 0, 1 and any unlisted value fall to the single-person icon; only 2 and 3 get their
        // own icons.
        switch (mTaskListBean.getProjectType()) {
            case 0:
            default:
                //单人
                taskItemImg.setImageDrawable(getItemDrawable(R.drawable.task_single_item_icon));
                break;
            case 1:
                taskItemImg.setImageDrawable(getItemDrawable(R.drawable.task_single_item_icon));
                break;
            case PROJECT_TYPE_2:
                //双人声网
                taskItemImg.setImageDrawable(getItemDrawable(R.drawable.task_agora_item_icon));
                break;
            case 3:
                taskItemImg.setImageDrawable(getItemDrawable(R.drawable.task_multiplayer_item_icon));
                break;
        }
        // An unlisted project type gets the single icon above but the three-row layout and the
        // package info request below, because only 0 and 1 take the first branch.
        if (mTaskListBean.getProjectType() == 0 || mTaskListBean.getProjectType() == 1) {
            // Rows start with empty content and are filled by index once the response arrives; the
            // deadline row is created with the accent colour.
            taskDataAdapter.addItem(new TaskDataAdapter.TaskData(getString(R.string.task_details_task_status), ""));
            taskDataAdapter.addItem(new TaskDataAdapter.TaskData(getString(R.string.task_details_quota), ""));
            taskDataAdapter.addItem(new TaskDataAdapter.TaskData(getString(R.string.task_details_qualification_rate), ""));
            taskDataAdapter.addItem(new TaskDataAdapter.TaskData(getString(R.string.task_details_deadline), "", R.color.common_accent_color));
            sendGetInProgressDetail();
        } else if (mTaskListBean.getProjectType() == PROJECT_TYPE_2) {
            //双人声网
            taskDataAdapter.addItem(new TaskDataAdapter.TaskData(getString(R.string.task_details_task_status), ""));
            taskDataAdapter.addItem(new TaskDataAdapter.TaskData(getString(R.string.task_details_deadline), "", R.color.common_accent_color));
            taskDataAdapter.addItem(new TaskDataAdapter.TaskData(getString(R.string.agora_max_duration), "", R.color.common_accent_color));
            pkgInfo();
        } else  {
            //多人声网
            taskDataAdapter.addItem(new TaskDataAdapter.TaskData(getString(R.string.task_details_task_status), ""));
            taskDataAdapter.addItem(new TaskDataAdapter.TaskData(getString(R.string.task_details_deadline), "", R.color.common_accent_color));
            taskDataAdapter.addItem(new TaskDataAdapter.TaskData(getString(R.string.agora_max_duration), "", R.color.common_accent_color));
            pkgInfo();
        }
    }

    private Drawable getItemDrawable(int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    //双人 多人任务获取信息
    private void pkgInfo() {
        EasyHttp.get(this)
                .api(new PkgInfo()
                        .setBatchId(mTaskListBean.getBatchId())
                        .setPakId(String.valueOf(mTaskListBean.getPackageId())))
                .request(new HttpCallback<HttpData<PkgInfo.Bean>>(this) {

            @Override
            public void onStart(Call call) {
                super.onStart(call);
                // Loading stays until setPkgInfoTaskStatusAndBottomButton calls showComplete at
                // the end of the success path, or the failure path shows complete or error.
                showLoading();
            }

            @Override
            public void onSucceed(HttpData<PkgInfo.Bean> result) {
                super.onSucceed(result);
                //请求成功
                if (result.getCode() == 0 && result.getData() != null) {
                    showPkgInfoTaskDetails(result.getData());
                } else {
                    //请求失败
                    showError(v -> pkgInfo());
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Only a ResultException whose data is HttpData with code 4000 or 5000 gets the
                // disabled state; every other failure, including a plain network exception, shows
                // the retry error page.
                if (e instanceof ResultException) {
                    ResultException exception = (ResultException) e;
                    if (exception.getData() != null && exception.getData() instanceof HttpData<?>) {
                        HttpData<?> result = (HttpData<?>) exception.getData();
                        if (result.getCode() == EXCEPTION_CODE_4000 || result.getCode() == EXCEPTION_CODE_5000) {
                            taskDetailsBut.setEnabled(false);
                            taskDetailsBut.setText(result.getMessage());
                            // Rows 0 to 2 here match the three-row layout: status not started,
                            // deadline from the list bean, and max duration shown as "0".
                            taskItemDate.setText(String.format(getString(R.string.recieve_task_remaining_task), "0"));
                            taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.task_details_not_started)));
                            taskDataAdapter.setItem(1, taskDataAdapter.getItem(1).setContent(formatTime(new Date(mTaskListBean.getFinishTime()))));
                            taskDataAdapter.setItem(2, taskDataAdapter.getItem(2).setContent("0"));
                            // The review and result cards receive the error code itself as their
                            // package status.
                            taskDetailsPackageReviewCardView.setPackageStatus(result.getCode());
                            taskDetailsPackageResultCardView.setPackageStatus(result.getCode());
                            showComplete();
                        } else {
                            showError(v -> pkgInfo());
                        }
                    } else {
                        showError(v -> pkgInfo());
                    }
                } else {
                    showError(v -> pkgInfo());
                }

            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                // onEnd runs after the first load too, so the refresh indicator is only finished
                // when a pull-to-refresh is actually in progress.
                if (taskDetailsSmartRefreshLayout.isRefreshing()) {
                    taskDetailsSmartRefreshLayout.finishRefresh();
                }
            }
        });
    }

    //双人声网或多人任务显示信息
    private void showPkgInfoTaskDetails(PkgInfo.Bean bean) {
        // Row 0 is not set here; setTaskStatusBut fills it from the status. The detail line joins
        // batch number and package number with a dash, for example "B3" and "7" give "B3-7".
        mPkgInfoTaskBean = bean;
        Timber.e("双人声网或多人任务详情:%s", new Gson().toJson(bean));
        taskItemDetail.setVisibility(View.VISIBLE);
        taskItemDetail.setText(mTaskListBean.getBatchNum()
                + "-" + mPkgInfoTaskBean.getPackageNum());
        // The remaining task count is concatenated into a string before formatting, so a count of
        // 4 is inserted as "4".
        taskItemDate.setText(String.format(getString(R.string.recieve_task_remaining_task), mPkgInfoTaskBean.getRemainTaskCount() + ""));
        // The finish time from the list bean is wrapped in a Date, so it is read as epoch
        // milliseconds before formatting.
        taskDataAdapter.setItem(1, taskDataAdapter.getItem(1).setContent(formatTime(new Date(mTaskListBean.getFinishTime()))));
        taskDataAdapter.setItem(2, taskDataAdapter.getItem(2).setContent(mPkgInfoTaskBean.getMaxConversationTime()));
        taskDetailsPackageReviewCardView.setPackageStatus(bean.getTaskStatus());
        taskDetailsPackageResultCardView.setPackageStatus(bean.getTaskStatus());
        //根据任务状态显示用户协议并设置底部按钮 双人声网
        setPkgInfoTaskStatusAndBottomButton(bean);


    }


    /**
     * 查询此任务包的任务信息
     */
    private void queryFlowableTaskTable() {
        //查询该任务包
        Timber.d("查询该任务包 %s  %s", getMKUserAccount(), getMKUserId());
        // The lookup is keyed by user id, project id, batch id and package id; on a Room error
        // mTaskTable is left as it was, so the start paths fall back to inserting a row.
        taskRepository.queryFlowableTaskTable(getMKUserId(), mTaskListBean.getId(), mTaskListBean.getBatchId(), mTaskListBean.getPackageId(), new OnRepositoryCallBack<>(new OnRepositoryListener<TaskTable>() {
            @Override
            public void onQueryTaskTable(TaskTable bean) {
                Timber.d("  该任务包已经存在数据库: %s", new Gson().toJson(bean));
                mTaskTable = bean;
            }

            @Override
            public void onRoomError(Throwable throwable) {
                Timber.d("    该任务包不存在数据库: %s", throwable.getMessage());
                Timber.e(throwable);
            }
        }));
    }


    /**
     * 插入任务
     */
    private void insertTaskTable(TaskTable taskTable) {
        // On success the inserted row, not mTaskTable, is handed to startWorkPage; on a Room error
        // the dialog is hidden and no screen opens.
        taskRepository.insert(taskTable, new OnRepositoryCallBack<>(new OnRepositoryListener<TaskTable>() {
            @Override
            public void onInsert(TaskTable table) {
                Timber.i("该任务包插入数据库: %s", new Gson().toJson(table));
                // hideDialog runs on both callbacks so the progress dialog shown by startWork is
                // dismissed whatever the outcome.
                hideDialog();
                startWorkPage(table);

            }

            @Override
            public void onRoomError(Throwable throwable) {
                Timber.i("任务包插入数据库失败: %s", throwable.getMessage());
                hideDialog();
            }
        }));
    }

    //电子签名
    private String mBitMapPath;

    private void startSignatureActivity() {
        // On agree the image path is stored and the box checked, which is the state startWork
        // needs to take the upload branch.
        SignatureActivity.start(this, getMKUserId(), mTaskListBean.getPackageId(), new SignatureActivity.OnSignatureListener() {
            @Override
            public void onAgree(String bitMapPath) {
                mBitMapPath = bitMapPath;
                taskDetailsCheckBox.setChecked(true);

            }


        });
    }


    /**
     * 日常单人任务包信息
     */
    private  void sendGetInProgressDetail() {
        // Requests the in-progress detail with batch, package and project ids; code 0 with data
        // fills the screen, any other response shows the error page whose retry calls this method
        // again.
        EasyHttp.get(this)
                .api(new GetInProgressDetail()
                        .setBatchId(mTaskListBean.getBatchId())
                        .setPackageId(mTaskListBean.getPackageId())
                        .setProjectId(mTaskListBean.getId()))
                .request(new HttpCallback<HttpData<GetInProgressDetail.Bean>>(this) {

            @Override
            public void onStart(Call call) {
                super.onStart(call);
                showLoading();
            }

            @Override
            public void onSucceed(HttpData<GetInProgressDetail.Bean> result) {
                super.onSucceed(result);
                //请求成功
                if (result.getCode() == 0 && result.getData() != null) {
                    //初始化显示
                    showTaskDetails(result.getData());

                    // Unlike the package info path, showComplete is called here after
                    // showTaskDetails rather than inside it.
                    showComplete();
                } else {
                    showError(v -> sendGetInProgressDetail());
                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

                //请求失败
                if (e instanceof ResultException) {
                    ResultException exception = (ResultException) e;

                    if (exception.getData() != null && exception.getData() instanceof HttpData<?>) {
                        HttpData<?> result = (HttpData<?>) exception.getData();
                        // Same two codes as in pkgInfo, but filling the four-row layout: status
                        // not started, quota "0", rate "0%", and the deadline; the remaining
                        // recording time is shown as "0".
                        if (result.getCode() == EXCEPTION_CODE_4000 || result.getCode() == EXCEPTION_CODE_5000) {
                            taskDetailsBut.setEnabled(false);
                            taskDetailsBut.setText(result.getMessage());
                            taskItemDate.setText(String.format(getString(R.string.task_details_remaining_recording_time), "0"));
                            taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.task_details_not_started)));
                            taskDataAdapter.setItem(1, taskDataAdapter.getItem(1).setContent("0"));
                            taskDataAdapter.setItem(2, taskDataAdapter.getItem(2).setContent("0%"));
                            taskDataAdapter.setItem(3, taskDataAdapter.getItem(3).setContent(formatTime(new Date(mTaskListBean.getFinishTime()))));
                            taskDetailsPackageReviewCardView.setPackageStatus(result.getCode());
                            taskDetailsPackageResultCardView.setPackageStatus(result.getCode());
                            showComplete();
                        } else {
                            showError(v -> sendGetInProgressDetail());
                        }


                    } else {
                        showError(v -> sendGetInProgressDetail());
                    }
                } else {
                    showError(v -> sendGetInProgressDetail());
                }
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                if (taskDetailsSmartRefreshLayout.isRefreshing()) {
                    taskDetailsSmartRefreshLayout.finishRefresh();
                }
            }
        });
    }

    private void showTaskDetails(GetInProgressDetail.Bean bean) {
        mTaskDetailBean = bean;
        taskItemDetail.setVisibility(View.VISIBLE);
        taskItemDetail.setText(mTaskListBean.getBatchNum()
                + "-" + mTaskDetailBean.getPackageNum());
        taskItemDate.setText(String.format(getString(R.string.task_details_remaining_recording_time), bean.getRemainingRecordingTime() + ""));
        // Quota comes from the corpus count and the rate gets a percent sign appended, for example
        // a check rate of 85 shows "85%".
        taskDataAdapter.setItem(1, taskDataAdapter.getItem(1).setContent(bean.getCorpusCount() + ""));
        taskDataAdapter.setItem(2, taskDataAdapter.getItem(2).setContent(bean.getManCheckRate() + "%"));
        // Row 3 is the deadline in the four-row layout; the same value sits in row 1 for the
        // three-row layout.
        taskDataAdapter.setItem(3, taskDataAdapter.getItem(3).setContent(formatTime(new Date(mTaskListBean.getFinishTime()))));
        taskDetailsPackageReviewCardView.setPackageStatus(bean.getTaskStatus());
        taskDetailsPackageResultCardView.setPackageStatus(bean.getTaskStatus());
        //根据任务状态显示用户协议并设置底部按钮
        setTaskStatusAndBottomButton(bean);
    }

    private void setTaskStatusAndBottomButton(GetInProgressDetail.Bean bean) {
        //根据任务状态显示用户协议并设置底部按钮
        if (bean.getTaskStatus() == TASK_STATUS_10) {
            taskDetailsProtocolView.setVisibility(View.INVISIBLE);
        } else if (bean.getTaskStatus() <= TASK_STATUS_30) {
            taskDetailsProtocolView.setVisibility(View.VISIBLE);
        } else {
            taskDetailsProtocolView.setVisibility(View.INVISIBLE);
        }
        // Progress uses the test counts only when the status is below 120, not 10, and the package
        // has test items; for example 3 of 5 test recordings shows "3/5" and sets isTest, while
        // status 120 or above shows formal progress.
        if (bean.getTaskStatus() == TASK_STATUS_10) {
            setTest(false);
            taskItemSchedule.setText(String.format("%s/%s", bean.getFormalAudioNum(), bean.getCorpusCount()));
        } else if (bean.getTaskStatus() < 120) {
            //未测试完成
            if (bean.getTestNum() == 0) {
                //无测试语料
                setTest(false);
                taskItemSchedule.setText(String.format("%s/%s", bean.getFormalAudioNum(), bean.getCorpusCount()));
            } else {
                //有测试语料
                setTest(true);
                taskItemSchedule.setText(String.format("%s/%s", bean.getTestAudioNum(), bean.getTestNum()));
            }
        } else {
            //已经测试完成，展示正式语料的录制进度
            setTest(false);
            taskItemSchedule.setText(String.format("%s/%s", bean.getFormalAudioNum(), bean.getCorpusCount()));
        }
        // Reset before setTaskStatusBut, which sets it back to true only for the redo and retest
        // statuses, so a refresh never keeps a true value from an earlier status.
        setReRecord(false);
        setTaskStatusBut(bean.getTaskStatus());
    }

    /**
     * Maps the status to row 0 text and the button's enabled state, colour and label; statuses not
     * listed blank row 0 and leave the button as it was.
     */
    private void setTaskStatusBut(int taskStatus) {
        XLog.tag("TaskDetailsActivity").i("当前任务状态" + taskStatus);
        switch (taskStatus) {
            case TASK_STATUS_10:
            case 300:
                taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.task_details_completed)));
                taskDetailsBut.setEnabled(false);
                taskDetailsBut.setTextColor(ContextCompat.getColor(getContext(), R.color.task_details_but_disable_color));
                taskDetailsBut.setText(getString(R.string.task_details_completed_task));
                break;
            case 40:
            case 50:
            case 130:
            case 140:
                taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.home_processing)));
                taskDetailsBut.setEnabled(true);
                taskDetailsBut.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                taskDetailsBut.setText(getString(R.string.task_details_continue));
                break;
            case 70:
                taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.home_processing)));
                taskDetailsBut.setEnabled(false);
                taskDetailsBut.setTextColor(ContextCompat.getColor(getContext(), R.color.task_details_but_disable_color));
                taskDetailsBut.setText(getString(R.string.task_details_test_task));
                break;
            case 120:
                taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.task_details_test_completed)));
                taskDetailsBut.setEnabled(true);
                taskDetailsBut.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                taskDetailsBut.setText(getString(R.string.two_people_start_the_official_mission));
                break;
            case 20:
            case 80:
                // Statuses 20 and 80 show a dialog with no cancel button that cannot be dismissed
                // by an outside tap; its listener closes this screen.
                new MultiplayerPairDialog.Builder(getContext())
                        .setCanceledOnTouchOutside(false)
                        .setButCancelVisibility(View.GONE)
                        .setContent(getString(R.string.two_people_your_task_has_been_released_please_redeem_it))
                        .setOnMultiplayerPairListener(this::finish)
                        .show();
                break;

            case TASK_STATUS_30:
                //双人多人任务为开始正式任务  单人任务无测试语料――开始正式  有测试语料-开始测试
                if (mTaskListBean.getProjectType() == 0 || mTaskListBean.getProjectType() == 1) {

                    // With no test items the button starts the formal task; otherwise it starts
                    // the test task. Both cases show the processing text and an enabled white
                    // button.
                    if (mTaskDetailBean.getTestNum() == 0) {
                        taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.home_processing)));
                        taskDetailsBut.setEnabled(true);
                        taskDetailsBut.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        taskDetailsBut.setText(getString(R.string.two_people_start_the_official_mission));
                    } else {
                        taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.home_processing)));
                        taskDetailsBut.setEnabled(true);
                        taskDetailsBut.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        taskDetailsBut.setText(getString(R.string.task_details_test_task));
                    }
                } else {
                    taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.home_processing)));
                    taskDetailsBut.setEnabled(true);
                    taskDetailsBut.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    taskDetailsBut.setText(getString(R.string.two_people_start_the_official_mission));
                }
                break;
            // Statuses 60, 90 and 100 show test completed with the test button disabled.
            case 60:
            case 90:
            case 100:
                taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.task_details_test_completed)));
                taskDetailsBut.setEnabled(false);
                taskDetailsBut.setTextColor(ContextCompat.getColor(getContext(), R.color.task_details_but_disable_color));
                taskDetailsBut.setText(getString(R.string.task_details_test_task));
                break;
            case 115:
            case 110:
                // Statuses 110 and 115 enable a retest button and mark the run as a re-record, so
                // stale local rows are deleted when work starts.
                taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.task_details_not_started)));
                taskDetailsBut.setEnabled(true);
                taskDetailsBut.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                taskDetailsBut.setText(getString(R.string.task_details_retest));
                setReRecord(true);
                break;
            case 200:
            case 290:
            case 310:
            case 320:
            case 330:
                //重新做任务
                taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.task_details_not_started)));
                taskDetailsBut.setEnabled(true);
                taskDetailsBut.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                taskDetailsBut.setText(getString(R.string.two_people_redo_task));
                setReRecord(true);
                break;
            case 210:
            case 220:
            case 230:
            case 240:
            case 250:
            case 260:
            case 270:
            case 280:
            case 150:
            case 160:
            case 170:
            case 180:
            case 190:
                // These statuses show processing with a disabled formal-task button, so the user
                // cannot start work from here.
                taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(getString(R.string.home_processing)));
                taskDetailsBut.setEnabled(false);
                taskDetailsBut.setTextColor(ContextCompat.getColor(getContext(), R.color.task_details_but_disable_color));
                taskDetailsBut.setText(getString(R.string.task_details_formal_task));
                break;


            default:
                taskDataAdapter.setItem(0, taskDataAdapter.getItem(0).setContent(""));
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //判断单人和多人任务
        if (mTaskListBean.getProjectType() == 0 || mTaskListBean.getProjectType() == 1) {
            // Also used as the return callback of every recording screen, so finishing a recording
            // reloads the status and button.
            sendGetInProgressDetail();
        } else {
            pkgInfo();
        }
    }

    //双人声网或多人任务根据任务状态显示用户协议并设置底部按钮
    private void setPkgInfoTaskStatusAndBottomButton(PkgInfo.Bean bean) {
        if (bean.getTaskStatus() == TASK_STATUS_10) {
            taskDetailsProtocolView.setVisibility(View.INVISIBLE);
        } else if (bean.getTaskStatus() <= TASK_STATUS_30 && mTaskListBean.getProjectType() != PROJECT_TYPE_2) {
            taskDetailsProtocolView.setVisibility(View.VISIBLE);
        } else {
            taskDetailsProtocolView.setVisibility(View.INVISIBLE);
        }
        setReRecord(false);
        setTaskStatusBut(bean.getTaskStatus());
        // Ends the loading state started in pkgInfo's onStart.
        showComplete();

    }


    //上传协议
    private void uploadAgreement(int protId, int packageId, int batchId, String bitMapPath) {
        // A missing or nonexistent signature file ends the flow quietly: the dialog is hidden and
        // nothing else happens besides logging.
        if (TextUtils.isEmpty(bitMapPath) || !new File(bitMapPath).exists()) {
            Timber.d("上传签名协议失败: 未找到签名协议 -> %s", bitMapPath);
            XLog.tag("TaskDetailsActivity").i("上传签名协议失败: 未找到签名协议 -> %s", bitMapPath);
            hideDialog();
            return;
        }
        Timber.i("packageId:%s", packageId);
        Timber.i("mBitMapPath:%s", bitMapPath);
        // The object key prefix is built from the bucket path and fixed segments plus the project
        // and batch ids; the file name is then appended to it directly.
        String oss = OssManager.createObjectKey(AppConfig.getOssBucketPath(), "data-collect", "images", "sign_img", String.valueOf(protId), String.valueOf(batchId));
        Timber.i("协议oss存储地址：%s", oss);
        try {
            File portraitFile = new File(bitMapPath);
            String portraitUrl = oss + portraitFile.getName();
            //判断签名文件是否存在
            if (doesObjectExist(AppConfig.getOssBucketName(), portraitUrl)) {
                Timber.i("查看OSS对象到存在:%s", portraitFile.getName());
                // The expiry passed is the current time plus 315360000000 ms, which is ten 365-day
                // years (31536000000 ms per year times 10).
                saveTheAgreement(packageId, presignConstrainedObjectURL(AppConfig.getOssBucketName(), portraitUrl, new Date(System.currentTimeMillis() + 315360000000L).getTime()));
            } else {
                Timber.i("objectKey: %s", oss + portraitFile.getName());

                // 构造上传请求。
                PutObjectRequest put = new PutObjectRequest(AppConfig.getOssBucketName(), oss + portraitFile.getName(), portraitFile.getAbsolutePath());

                // 设置流文件的Content-Type。
                ObjectMetadata metadata = new ObjectMetadata();
                // The metadata sets the content type stored with the object to image/jpg.
                metadata.setContentType("image/jpg");
                put.setMetadata(metadata);

                // 异步上传。
                asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        try {
                            Timber.i("保存协议成功");
                            saveTheAgreement(packageId, presignConstrainedObjectURL(AppConfig.getOssBucketName(), portraitUrl, new Date(System.currentTimeMillis() + 315360000000L).getTime()));
                        } catch (ClientException e) {
                            Timber.i("保存协议异常:%s", e.getMessage());
                            XLog.tag("TaskDetailsActivity").e("保存协议异常:e" + e.getMessage());
                            hideDialog();
                        }

                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // Either exception may be null; each one that is present is logged before
                        // the dialog is hidden.
                        if (clientExcepion != null) {
                            Timber.i("保存协议异常:%s", clientExcepion.getMessage());
                        }
                        if (serviceException != null) {
                            Timber.i("保存协议异常:%s", serviceException.getMessage());
                        }

                        if (serviceException != null) {
                            XLog.tag("TaskDetailsActivity").e("保存协议异常:serviceException" + serviceException.getMessage());
                        }
                        if (clientExcepion != null) {
                            XLog.tag("TaskDetailsActivity").e("保存协议异常:clientExcepion" + clientExcepion.getMessage());
                        }

                        hideDialog();

                    }
                });
            }
        } catch (ClientException | ServiceException e) {
            // 捕获异常，例如网络异常等。
            if (e instanceof ClientException) {
                XLog.tag("TaskDetailsActivity").e("上传客户端异常:" + e.getMessage());
                Timber.e("客户端异常%s", e.getMessage());
            } else {
                //上传OSS异常
                XLog.tag("TaskDetailsActivity").e("上传服务异常:" + e.getMessage());
                Timber.e("服务异常%s", e.getMessage());
            }
            hideDialog();

        }
    }

    //保存协议
    private void saveTheAgreement(int packageId, String presignConstrainedObjectURL) {
        //非单人任务
        int testNumber = 0;
        // Project types other than 0 and 1 send a test number of 0; types 0 and 1 send the
        // package's test count from the detail bean.
        if (mTaskListBean.getProjectType() == 0 || mTaskListBean.getProjectType() == 1) {
            testNumber = mTaskDetailBean.getTestNum();
        }
        EasyHttp.post(this)
                .api(new SaveTheAgreement()
                        .setId(packageId)
                        .setTestNum(testNumber)
                        .setUserAgreementOssUrl(presignConstrainedObjectURL)).request(new HttpCallback<HttpData<Object>>(this) {
            // onStart and onEnd are overridden empty, so the base callback's start and end
            // handling is skipped; the dialog shown by startWork stays until a branch below hides
            // it.
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<Object> result) {
                super.onSucceed(result);
                if (result.getCode() == 0) {
                    // A task row is inserted first when no local row exists; either way the dialog
                    // is hidden and the work page opened.
                    if (mTaskTable == null) {
                        Timber.i("mTaskTable == null");
                        //插入任务
                        insertTaskTable(new TaskTable(getMKUserId(), mTaskListBean.getId(), mTaskListBean.getBatchId(), mTaskListBean.getPackageId(), mTaskListBean.getProjectType()));
                    } else {
                        Timber.i("mTaskTable != null");
                        hideDialog();
                        startWorkPage(mTaskTable);
                    }
                } else {
                    // A non-zero code hides the dialog and opens nothing; the user stays on this
                    // screen with the box still checked.
                    XLog.tag("TaskDetailsActivity").i("SaveTheAgreement保存失败,错误码：" + result.getCode());
                    hideDialog();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                XLog.tag("TaskDetailsActivity").i("SaveTheAgreement保存失败" + e.getMessage());
                hideDialog();
            }

            @Override
            public void onEnd(Call call) {

            }
        });
    }

    //---------------------------------------------开始录制的部分页面-------------------------------------------------------

    @SingleClick
    @Override
    public void onClick(View view) {
        // A click on the checkbox when it is already checked does nothing here; only an unchecked
        // box opens the signing screen.
        if (view == taskDetailsBut) {
            XLog.tag("TaskDetailsActivity").i("点击了开始任务");
            startWork();
        } else if (view == taskDetailsPackageResultCardView) {
            // The result card opens the screen for this package's audio, keyed by package id.
            ErrorAudioActivity.start(getActivity(), mTaskListBean.getPackageId());
        } else if (view == taskDetailsCheckBox && !taskDetailsCheckBox.isChecked()) {
            //未签名时进入签名页面
            startSignatureActivity();
        }
    }

    //开始任务
    @CheckNet
    @Permissions(Manifest.permission.RECORD_AUDIO)
    private void startWork() {
        //判断网络
        //动态申请录音权限
        if (taskDetailsProtocolView.getVisibility() == View.VISIBLE && taskDetailsCheckBox.isChecked()) {
            // The dialog shown here is hidden by whichever step of the upload, save or insert
            // chain ends the flow.
            showDialog();
            XLog.tag("TaskDetailsActivity").i("开始上传协议");
            uploadAgreement(mTaskListBean.getId(), mTaskListBean.getPackageId(), mTaskListBean.getBatchId(), mBitMapPath);
        } else if (taskDetailsProtocolView.getVisibility() == View.VISIBLE && !taskDetailsCheckBox.isChecked()) {
            //需要签名 但是没有勾选协议
            toast(getString(R.string.two_people_please_check_the_agreement));
        } else {
            //不需要签名
            if (mTaskTable != null) {
                startWorkPage(mTaskTable);
            } else {
                Timber.e("插入任务表 == getAccount:%s", getMKUserAccount());
                Timber.e("插入任务表 == getId:%s", mTaskListBean.getId());
                Timber.e("插入任务表 == getBatchId:%s", mTaskListBean.getBatchId());
                Timber.e("插入任务表 == getPackageId:%s", mTaskListBean.getPackageId());
                Timber.e("插入任务表 == getProjectType:%s", mTaskListBean.getProjectType());
                //插入任务
                insertTaskTable(new TaskTable(getMKUserId(), mTaskListBean.getId(), mTaskListBean.getBatchId(), mTaskListBean.getPackageId(), mTaskListBean.getProjectType()));
            }

        }

    }




    /**
     * 不同的语音进入不同的页面
     */
    private void startWorkPage(TaskTable taskTable) {
        // Each guard logs and returns without opening anything; at that point the progress dialog
        // has already been hidden by the caller.
        if (mTaskListBean == null) {
            Timber.e("进入工作页面 -> TaskListBean == null");
            XLog.tag("TaskDetailsActivity").i("进入工作页面 -> TaskListBean == null");
            return;
        }
        if (taskTable == null) {
            Timber.e("进入工作页面 -> TaskTable == null");
            XLog.tag("TaskDetailsActivity").i("进入工作页面 -> TaskTable == null");
            return;
        }
        if (mTaskListBean.getProjectType() == 0 || mTaskListBean.getProjectType() == 1) {
            // For types 0 and 1 the detail bean supplies the test count; it is null when the
            // detail request failed, so nothing opens.
            if (mTaskDetailBean == null) {
                Timber.e("进入工作页面 -> TaskDetailBean == null");
                XLog.tag("TaskDetailsActivity").i("进入工作页面 -> TaskDetailBean == null");
                return;
            }
            //单人
            getTaskList(taskTable.getPackageId(), mTaskDetailBean.getTestNum(), taskTable);
        } else {
            //多人
            findCorpus(taskTable);
        }
    }


    /**
     * Fetches corpus items by package id; code 0 dispatches to the two-person path for type 2 and
     * the multi-person path for type 3, and any other type does nothing.
     */
    private void findCorpus(TaskTable taskTable) {
        EasyHttp.get(this)
                .api(new FindCorpus()
                        .setPkgId(String.valueOf(taskTable.getPackageId())))
                .request(new HttpCallback<HttpData<ArrayList<FindCorpus.Bean>>>(this) {

            @Override
            public void onSucceed(HttpData<ArrayList<FindCorpus.Bean>> result) {
                super.onSucceed(result);
                Timber.i("语料为：%s", new Gson().toJson(result));
                if (result.getCode() == 0) {
                    if (mTaskListBean.getProjectType() == PROJECT_TYPE_2) {
                        XLog.tag("TaskDetailsActivity").i("FindCorpus:startAgoraCallingIntercept");
                        startAgoraCallingIntercept(taskTable, result);
                    } else if (mTaskListBean.getProjectType() == 3) {
                        XLog.tag("TaskDetailsActivity").i("FindCorpus:startMultiplayerIntercept");
                        startMultiplayerIntercept(taskTable, result);
                    }

                } else {
                    //请求失败
                    toast(result.getMessage());
                    XLog.tag("TaskDetailsActivity").i("FindCorpus-FAIL" + result.getMessage() + "===" + result.getCode());

                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                //请求失败
                XLog.tag("TaskDetailsActivity").i("FindCorpus-FAIL" + e.getMessage());
                // The exception message itself is shown as the toast text.
                toast(e.getMessage());
            }
        });
    }



    /**
     * Deletes the stale rows on a pool thread, then starts the recording screen back on the main
     * thread, so that screen sees none of them.
     */
    private void deleteThenStart(List<CorpusTable> stale, Runnable start) {
        ThreadPoolManager.getInstance().execute(() -> {
            corpusRepository.deleteCorpusTable(stale.toArray(new CorpusTable[0]));
            post(start);
        });
    }

    /**
     * 处理完数据后跳入录制页面
     */
    private void startMultiplayerIntercept(TaskTable taskTable, HttpData<ArrayList<FindCorpus.Bean>> result) {

        Timber.e("是否是重新录制：%s", isReRecord());
        if (isReRecord()) {
            // A local row is stale when a server item with the same corpus id has status 0; for
            // example local ids a, b, c against server a (status 0) and b (status 1) delete only
            // a.
            corpusRepository.querySingleCorpusTables(getMKUserId(), taskTable.getPackageId(), "2", 2, new OnRepositoryCallBack<>(new OnRepositoryListener<CorpusTable>() {
                @Override
                public void onQueryTaskTables(List<CorpusTable> tasks) {
                    List<CorpusTable> stale = new ArrayList<>();
                    //本地语料
                    for (CorpusTable task : tasks) {
                        String corpusId = task.getCorpusId();
                        //网络语料
                        for (FindCorpus.Bean item : result.getData()) {

                            if (item.getStatus() == 0 && item.getId().equals(corpusId)) {
                                Timber.i("删除%s", corpusId);
                                stale.add(task);
                            }
                        }


                    }
                    // Deleting and starting happen in that order so the recording screen does not
                    // see rows the server reports as status 0.
                    deleteThenStart(stale, () -> startMultiplayer(mPkgInfoTaskBean.getIsPair(), taskTable, result));
                }

                @Override
                public void onRoomError(Throwable throwable) {
                    // On a Room error nothing is deleted and the recording screen opens anyway, so
                    // a failed cleanup does not block recording.
                    startMultiplayer(mPkgInfoTaskBean.getIsPair(), taskTable, result);
                }
            }));
        } else {
            startMultiplayer(mPkgInfoTaskBean.getIsPair(), taskTable, result);
        }
    }

    /**
     * 处理完数据后跳入录制页面
     */
    private void startAgoraCallingIntercept(TaskTable taskTable, HttpData<ArrayList<FindCorpus.Bean>> result) {
        Timber.e("是否是重新录制：%s", isReRecord());
         if (isReRecord()) {
            corpusRepository.querySingleCorpusTables(getMKUserId(), taskTable.getPackageId(), "2", 2, new OnRepositoryCallBack<>(new OnRepositoryListener<CorpusTable>() {
                @Override
                public void onQueryTaskTables(List<CorpusTable> tasks) {
                    List<CorpusTable> stale = new ArrayList<>();
                    //本地语料
                    for (CorpusTable task : tasks) {
                        String corpusId = task.getCorpusId();
                        //网络语料
                        for (FindCorpus.Bean item : result.getData()) {

                            if (item.getCurrentUserAudioStatus() == 0  && item.getId().equals(corpusId)) {
                                Timber.i("删除%s", corpusId);
                                stale.add(task);
                            }
                        }


                    }
                    deleteThenStart(stale, () -> startAgoraCalling(taskTable, result));
                }

                @Override
                public void onRoomError(Throwable throwable) {
                    startAgoraCalling(taskTable, result);
                }
            }));
         } else {
            startAgoraCalling(taskTable, result);
         }
    }

    /**
     * 处理完数据后跳入录制页面
     */
    private void startAgoraCalling(TaskTable taskTable, HttpData<ArrayList<FindCorpus.Bean>> result) {
        // When the two-person screen reports back, whatever the result, this screen reloads its
        // status.
        AgoraCallingActivity.start(this, taskTable, mTaskListBean, mPkgInfoTaskBean, result.getData(), isSuccess -> onRefresh(taskDetailsSmartRefreshLayout));
    }

    /**
     * 处理完数据后跳入录制页面
     */
    private void startMultiplayer(int isPair, TaskTable taskTable, HttpData<ArrayList<FindCorpus.Bean>> result) {
        Timber.d("多人语料1 bean: %s", new Gson().toJson(result.getData()));
        // isPair 0 opens the pairing screen first; an empty theme returned from it means no theme
        // was chosen, so the status is reloaded instead of recording.
        if (isPair == 0) {
            //弹窗选择主题
            MultiplayerPairActivity.start(this, taskTable, mTaskListBean, mPkgInfoTaskBean, result.getData(), (theme, bean) -> {
                if (TextUtils.isEmpty(theme)) {
                    onRefresh(taskDetailsSmartRefreshLayout);
                } else {
                    startMultiplayerRecordingActivity(theme, taskTable, mTaskListBean, bean, result.getData());
                }
            });
        } else {
            // With isPair not 0 the theme is taken from the first corpus item; an empty corpus list
            // has none, and the recording screen's start opens nothing for it.
            startMultiplayerRecordingActivity(result.getData().isEmpty() ? "" : result.getData().get(0).getTheme(), taskTable, mTaskListBean, mPkgInfoTaskBean, result.getData());
        }
    }

    /**
     * The mTaskListBean parameter shadows the field; callers pass the field, and the pairing
     * callback's bean replaces mPkgInfoTaskBean when a theme is chosen.
     */
    public void startMultiplayerRecordingActivity(String theme, TaskTable taskTable, TaskListBean mTaskListBean, PkgInfo.Bean bean, ArrayList<FindCorpus.Bean> data) {
        Timber.d("多人语料2 bean: %s", new Gson().toJson(data));
        MultiplayerRecordingActivity.start(this, theme, taskTable, mTaskListBean, bean, data, isSuccess -> onRefresh(taskDetailsSmartRefreshLayout));
    }


    /**
     * The test number is passed through as given, so whatever count startWorkPage read from the
     * detail bean decides between test and formal items.
     */
    private void getTaskList(int packageId, int testNumber, TaskTable taskTable) {
        EasyHttp.get(this)
                .api(new GetTaskList()
                        .setPackageId(packageId)
                        //0-正式   n-测试
                        .setTestNum(testNumber)
                )
                .request(new HttpCallback<HttpData<ArrayList<GetTaskList.Bean>>>(this) {

            @Override
            public void onSucceed(HttpData<ArrayList<GetTaskList.Bean>> result) {
                super.onSucceed(result);
                // Code 0 moves on to cleanup and recording; any other code shows the server
                // message and opens nothing.
                if (result.getCode() == 0) {
                    startSingleShortVoiceIntercept(taskTable, result.getData());
                } else {
                    //请求失败
                    toast(result.getMessage());


                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                //请求失败
                XLog.tag("TaskDetailsActivity").i("GetTaskList-FAIL" + e.getMessage());
                // Unlike findCorpus, the exception itself is handed to toast rather than its
                // message.
                toast(e);
            }
        });
    }

    /**
     * 处理完数据后跳入录制页面
     */
    private void startSingleShortVoiceIntercept(TaskTable taskTable, ArrayList<GetTaskList.Bean> data) {
        // isTest, set by the last status render, picks the branch: test runs query with "1" and
        // match on the test status, formal runs query with "2" and match on the formal status.
        if (isTest()) {
            if (isReRecord()) {
                corpusRepository.querySingleCorpusTables(getMKUserId(), taskTable.getPackageId(), "1", 2, new OnRepositoryCallBack<>(new OnRepositoryListener<CorpusTable>() {
                    @Override
                    public void onQueryTaskTables(List<CorpusTable> tasks) {
                        Timber.i("应该删除数量：%s", tasks.size());
                        List<CorpusTable> stale = new ArrayList<>();
                        //本地语料
                        for (CorpusTable task : tasks) {
                            String corpusId = task.getCorpusId();
                            Timber.i("corpusId：%s", corpusId);
                            //网络语料
                            for (GetTaskList.Bean item : data) {
                                // A local row is removed only when a server item has the same id
                                // and a test status of 0, so rows for items with another test
                                // status are kept.
                                if (item.getTestStatus() == 0 && item.getId().equals(corpusId)) {
                                    Timber.i("删除掉了%s", corpusId);
                                    stale.add(task);
                                }
                            }


                        }
                        // The recording screen starts once the stale rows are deleted, and also on
                        // a Room error so a failed cleanup does not block recording.
                        deleteThenStart(stale, () -> startSingleShortVoiceActivity(taskTable, data));
                    }

                    @Override
                    public void onRoomError(Throwable throwable) {
                        startSingleShortVoiceActivity(taskTable, data);
                    }
                }));
            } else {
                // Without a re-record nothing is deleted and the recording screen opens with the
                // fetched items as they are.
                startSingleShortVoiceActivity(taskTable, data);
            }


        } else {
            if (isReRecord()) {
                corpusRepository.querySingleCorpusTables(getMKUserId(), taskTable.getPackageId(), "2", 2, new OnRepositoryCallBack<>(new OnRepositoryListener<CorpusTable>() {
                    @Override
                    public void onQueryTaskTables(List<CorpusTable> tasks) {
                        List<CorpusTable> stale = new ArrayList<>();
                        //本地语料
                        for (CorpusTable task : tasks) {
                            String corpusId = task.getCorpusId();
                            //网络语料
                            for (GetTaskList.Bean item : data) {

                                if (item.getStatus() == 0 && item.getId().equals(corpusId)) {
                                    Timber.i("删除掉了%s", corpusId);
                                    stale.add(task);
                                }
                            }


                        }
                        deleteThenStart(stale, () -> startSingleShortVoiceActivity(taskTable, data));
                    }

                    @Override
                    public void onRoomError(Throwable throwable) {
                        // As in the test branch, a Room error skips deletion and still opens the
                        // recording screen.
                        startSingleShortVoiceActivity(taskTable, data);
                    }
                }));
            } else {
                startSingleShortVoiceActivity(taskTable, data);
            }
        }

    }

    /**
     * 处理完数据后跳入录制页面
     */
    private void startSingleShortVoiceActivity(TaskTable taskTable, ArrayList<GetTaskList.Bean> data) {
        // Passes the user's gender, the fetched items and the isReRecord flag, and reloads this
        // screen's status when the recording screen reports back.
        SingleShortVoiceActivity.start(this, taskTable, mTaskListBean, mTaskDetailBean, getMKUserGender(), data, isReRecord(), isSuccess -> onRefresh(taskDetailsSmartRefreshLayout));
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both repositories are created in initData, so clearing them here assumes initData ran
        // before the screen was destroyed.
        taskRepository.clear();
        corpusRepository.clear();
    }


}
