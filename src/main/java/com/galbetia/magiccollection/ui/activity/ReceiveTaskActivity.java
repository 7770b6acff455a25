/*
 * Shows one task handed in as a parcelable extra, loads its details from the server and lets the
 * user claim it. initView binds the views, and initData reads the task and picks an icon. initData
 * then fetches details through loadGetCanBeCollectedProjectDetails for project types 0 and 1, or
 * through findTaskInfo for all other types; pull-to-refresh repeats the same choice. Each fetch
 * result sets the claim button, the remaining-count text and a three-row list. onReceiveClick
 * requires a gender from the user profile, then claims by project type; a successful claim opens
 * TaskDetailsActivity and closes this screen.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.FindTaskInfo;
import com.galbetia.magiccollection.http.api.GetCanBeCollectedProjectDetails;
import com.galbetia.magiccollection.http.api.GetTheTask;
import com.galbetia.magiccollection.http.api.ReceiveTask;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.SpannableUtil;
import com.galbetia.magiccollection.ui.adapter.TaskDataAdapter;
import com.galbetia.magiccollection.ui.dialog.MessageDialog;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * The StatusAction loading, error and complete states are drawn in the layout returned by
 * getStatusLayout, and the refresh listener is this activity's own onRefresh.
 */
public class ReceiveTaskActivity extends AppActivity implements StatusAction, OnRefreshListener {

  /**
   * The Smart refresh layout.
   */
  private SmartRefreshLayout receiveTaskSmartRefreshLayout;
  /**
   * Switched between loading, error and content states by the fetch callbacks.
   */
  private StatusLayout receiveTaskStatusLayout;
  private AppCompatImageView taskItemImg;
  private AppCompatTextView taskItemTitle;
  private AppCompatTextView taskItemDate;
  private AppCompatTextView taskItemSchedule;
  /**
   * Claim button; each fetch result enables it only when the remaining count is non-zero and sets
   * its label.
   */
  private AppCompatButton taskItemBut;
  /**
   * Shows the three label/value rows that each fetch result builds for its project type.
   */
  private RecyclerView taskItemRcv;
  /**
   * Its checked state is sent as the protocol-agreement flag by both claim requests.
   */
  private AppCompatCheckBox receiveTaskCheckbox;
  private AppCompatTextView receiveTaskTv;

  private AppCompatTextView taskItemDetail;

  private TaskDataAdapter taskDataAdapter;
  /**
   * Set once in initData and read by every request; responses also write into it
   * (setAgoraTestTime, setPackageId) before it is passed on to other activities.
   */
  private TaskListBean taskListBean;

  /**
   * Start.
   *
   * @param context the context
   */
  public static void start(Context context, TaskListBean taskListBean) {
    // A null bean is logged and dropped here because initData reads and dereferences the
    // "TASK_MESSAGE" extra without a null check.
    if (taskListBean == null) {
      Timber.e("are you ok TaskListBean == null");
      return;
    }

    // The extra key must match the one read by getParcelable in initData.
    Intent intent = new Intent(context, ReceiveTaskActivity.class);
    intent.putExtra("TASK_MESSAGE", taskListBean);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.receive_task_activity;
  }

  @Override
  protected void initView() {
    receiveTaskSmartRefreshLayout = findViewById(R.id.receive_task_SmartRefreshLayout);
    receiveTaskStatusLayout = findViewById(R.id.receive_task_StatusLayout);

    taskItemImg = findViewById(R.id.task_item_img);
    taskItemTitle = findViewById(R.id.task_item_title);
    taskItemDate = findViewById(R.id.task_item_date);
    taskItemSchedule = findViewById(R.id.task_item_schedule);
    taskItemBut = findViewById(R.id.receive_task_but);
    taskItemRcv = findViewById(R.id.task_info_rcv);

    receiveTaskCheckbox = findViewById(R.id.receive_task_checkbox);
    receiveTaskTv = findViewById(R.id.receive_task_tv_protocol);
    taskItemDetail = findViewById(R.id.task_item_detail);

    // TextView.setTextSize(float) takes scaled pixels, so this is 13sp.
    taskItemDate.setTextSize(13);
    taskItemDate
        .setTextColor(ContextCompat.getColor(getContext(), R.color.task_details_remaining_content_color));

    // A pull-down calls onRefresh, and the onEnd callback of whichever fetch runs stops the
    // refresh spinner.
    receiveTaskSmartRefreshLayout.setOnRefreshListener(this);
  }

  @Override
  public StatusLayout getStatusLayout() {
    return receiveTaskStatusLayout;
  }

  @Override
  protected void initData() {
    // Assumes the activity was opened through start, since nothing below checks the bean for null.
    taskListBean = getParcelable("TASK_MESSAGE");

    taskItemDetail.setVisibility(View.VISIBLE);
    taskItemDetail.setText(taskListBean.getBatchNum());

    Drawable drawable;
    // Types 0 and 1 share the single icon, and 2 and 3 each have their own. Any other value, for
    // example 7, falls back to the single icon.
    if (taskListBean.getProjectType() == 0 || taskListBean.getProjectType() == 1) {
      drawable = getItemDrawable(R.drawable.task_single_item_icon);
    } else if (taskListBean.getProjectType() == 2) {
      drawable = getItemDrawable(R.drawable.task_agora_item_icon);
    } else if (taskListBean.getProjectType() == 3) {
      drawable = getItemDrawable(R.drawable.task_multiplayer_item_icon);
    } else {
      drawable = getItemDrawable(R.drawable.task_single_item_icon);
    }
    taskItemImg.setImageDrawable(drawable);
    // A null or empty name becomes an empty string, so the title never shows "null".
    taskItemTitle.setText(TextUtils.isEmpty(taskListBean.getName()) ? "" : taskListBean.getName());

    // The adapter must exist before the fetch below, because the success callbacks call setData on
    // it.
    taskDataAdapter = new TaskDataAdapter(getContext());
    taskItemRcv.setAdapter(taskDataAdapter);

    // Same type dispatch as in onRefresh: types 0 and 1 use the project-details request, all
    // others the task-info request.
    if (taskListBean.getProjectType() == 0 || taskListBean.getProjectType() == 1) {
      loadGetCanBeCollectedProjectDetails();
    } else {
      findTaskInfo();
    }

    // Builds the protocol notice: a leading section followed by a privacy-statement phrase that
    // opens BrowserActivity with its URL when tapped, and that phrase is tinted with the clause
    // color.
    SpannableUtil.create()
        .addSection(getString(R.string.third_party))
        .setOnClickListener(getString(R.string.microsoft_privacy_statement), new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            BrowserActivity.start(getContext(), getString(R.string.microsoft_privacy_statement_url),
                getString(R.string.microsoft_privacy_statement));
          }

          @Override
          public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
            // Keeps the paint's current color instead of the default link color, and the line
            // above removes the underline.
            ds.setColor(ds.getColor());
          }
        })
        .setForeColor(getString(R.string.microsoft_privacy_statement),
            ContextCompat.getColor(getContext(), R.color.login_tv_clause_color)).showIn(receiveTaskTv);
  }

  private Drawable getItemDrawable(@DrawableRes int resource) {
    return ContextCompat.getDrawable(getContext(), resource);
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    if (taskListBean.getProjectType() == 0 || taskListBean.getProjectType() == 1) {
      loadGetCanBeCollectedProjectDetails();
    } else {
      findTaskInfo();
    }
  }

  /**
   * Maps the stored profile gender to "male" or "female" and accepts either the Chinese or the
   * English word, so "女" gives "female". Null, empty or any other value gives "", which
   * onReceiveClick treats as an incomplete profile. The stored value is looked up again for each
   * comparison.
   */
  private String loadGender() {
    Timber.d("性别：%s", getMKUserGender());
    if (TextUtils.isEmpty(getMKUserGender())) {
      return "";
    } else if ("男".equals(getMKUserGender()) || "male".equals(getMKUserGender())) {
      return "male";
    } else if ("女".equals(getMKUserGender()) || "female".equals(getMKUserGender())) {
      return "female";
    }
    return "";
  }

  private void findTaskInfo() {
    // GET request with the numeric batch id sent as a string; the callback is bound to this
    // activity.
    EasyHttp.get(this)
        .api(new FindTaskInfo().setBatchId(String.valueOf(taskListBean.getBatchId())))
        .request(new HttpCallback<HttpData<FindTaskInfo.Bean>>(this) {
          @Override
          public void onStart(Call call) {
            showLoading();
          }

          @Override
          public void onSucceed(HttpData<FindTaskInfo.Bean> result) {
            super.onSucceed(result);
            // Only code 0 counts as success. Any other code shows the error state, whose retry
            // action calls findTaskInfo again.
            if (result.getCode() == 0) {
              showMultiplayerRecordingTaskInfo(result.getData());
              showComplete();
            } else {
              showError(v -> findTaskInfo());
            }
          }

          @Override
          public void onFail(Exception e) {
            super.onFail(e);
            Timber.e(e);
            showError(v -> findTaskInfo());
          }

          @Override
          public void onEnd(Call call) {
            // onEnd runs after both success and failure. It stops the spinner only when a
            // pull-down started the load, so the first load from initData leaves the refresh
            // layout alone.
            if (receiveTaskSmartRefreshLayout.isRefreshing()) {
              receiveTaskSmartRefreshLayout.finishRefresh();
            }
          }
        });
  }

  /**
   * 对战录音任务信息
   */
  private void showMultiplayerRecordingTaskInfo(FindTaskInfo.Bean taskInfo) {
    // Stores the test time on the shared bean so that the type-2 branch of onReceiveClick can log
    // it and pass it on with the bean.
    taskListBean.setAgoraTestTime(taskInfo.getAgoraTestTime());
    int remainingNumber = taskInfo.getRemainTaskCount();

    // A remaining count of 0 disables the button, so no claim can start.
    taskItemBut.setEnabled(remainingNumber != 0);
    String remainingNumberStr = "" + remainingNumber;
    // The label depends on the count and the type. With 5 remaining, type 2 gets
    // agora_enter_the_project and type 3 gets recieve_task_obtain. With 0 remaining, or a non-zero
    // count with any other type, it gets the staff-full text, and in the second case the button
    // stays enabled.
    taskItemBut.setText(getString(
        remainingNumber != 0 && taskListBean.getProjectType() == 2 ? R.string.agora_enter_the_project
            : remainingNumber != 0 && taskListBean.getProjectType() == 3 ? R.string.recieve_task_obtain
                : R.string.two_people_project_staff_is_full));
    // The remaining count is put into the localized template, for example "5".
    taskItemDate
        .setText(String.format(getString(R.string.recieve_task_remaining_task), remainingNumberStr));

    // 剩余时间
    SpannableUtil.create()
        .addSection(getString(R.string.recieve_task_remaining))
        .addSection(String.format("%s", taskInfo.getRemainDateCount()))
        .setForeColor(String.format("%s", taskInfo.getRemainDateCount()),
            ContextCompat.getColor(getContext(), R.color.task_details_remaining_content_color))
        .addSection(isChinese() ? " 天" : "")
        .showIn(taskItemSchedule);

    // Rows for this kind of task: sampling rate, bit depth and single-audio duration, in that
    // order.
    TaskDataAdapter.TaskData taskData1 = new TaskDataAdapter.TaskData(
        getString(R.string.agora_sampling_rate),
        taskInfo.getSamplingRate());

    TaskDataAdapter.TaskData taskData2 = new TaskDataAdapter.TaskData(
        getString(R.string.agora_bit_depth),
        taskInfo.getBitRate());

    TaskDataAdapter.TaskData taskData3 = new TaskDataAdapter.TaskData(
        getString(R.string.agora_single_audio_duration),
        taskInfo.getAudioTime());

    List<TaskDataAdapter.TaskData> dataList = new ArrayList<>();
    dataList.add(taskData1);
    dataList.add(taskData2);
    dataList.add(taskData3);
    taskDataAdapter.setData(dataList);
  }

  /**
   * 单人录音任务信息
   */
  private void loadGetCanBeCollectedProjectDetails() {
    // GET request with batch id, gender and project id. Gender may be "" when the profile has
    // none, because loadGender is not checked here.
    EasyHttp.get(this)
        .api(new GetCanBeCollectedProjectDetails().setBatchId(taskListBean.getBatchId())
            .setGender(loadGender())
            .setProjectId(taskListBean.getId()))
        .request(new HttpCallback<HttpData<GetCanBeCollectedProjectDetails.Bean>>(this) {
          @Override
          public void onStart(Call call) {
            showLoading();
          }

          @Override
          public void onSucceed(HttpData<GetCanBeCollectedProjectDetails.Bean> result) {
            super.onSucceed(result);
            if (result.getCode() == 0) {
              showSingleRecordingTaskInfo(result.getData());
              showComplete();
            } else {
              showError(v -> loadGetCanBeCollectedProjectDetails());
            }
          }

          @Override
          public void onFail(Exception e) {
            super.onFail(e);
            Timber.e(e);
            showError(v -> loadGetCanBeCollectedProjectDetails());
          }

          @Override
          public void onEnd(Call call) {
            if (receiveTaskSmartRefreshLayout.isRefreshing()) {
              receiveTaskSmartRefreshLayout.finishRefresh();
            }
          }
        });
  }

  /**
   * 单人录音任务信息
   */
  private void showSingleRecordingTaskInfo(GetCanBeCollectedProjectDetails.Bean details) {
    // Same enable rule as for the other task types, but the label is only obtain or staff-full,
    // whatever the type.
    int remainingNumber = details.getRemainingNum();

    taskItemBut.setEnabled(remainingNumber != 0);
    String remainingNumberStr = "" + remainingNumber;
    taskItemBut.setText(
        getString(remainingNumber != 0 ? R.string.recieve_task_obtain : R.string.two_people_project_staff_is_full));
    taskItemDate
        .setText(String.format(getString(R.string.recieve_task_remaining_task), remainingNumberStr));

    TaskDataAdapter.TaskData taskData1 = new TaskDataAdapter.TaskData(
        getString(R.string.recieve_task_native_language),
        details.getCollectRace());

    // Region joins the non-empty parts with hyphens. Nation "A", empty city and area "C" give
    // "A-C". An empty nation with city "B" gives "-B".
    TaskDataAdapter.TaskData taskData2 = new TaskDataAdapter.TaskData(
        getString(R.string.recieve_task_region),
        String.format("%s%s%s",
            TextUtils.isEmpty(details.getNation()) ? "" : details.getNation(),
            TextUtils.isEmpty(details.getCity()) ? "" : "-" + details.getCity(),
            TextUtils.isEmpty(details.getArea()) ? "" : "-" + details.getArea()));

    TaskDataAdapter.TaskData taskData3 = new TaskDataAdapter.TaskData(
        getString(R.string.recieve_task_collection_language),
        details.getCollectLanguages());

    List<TaskDataAdapter.TaskData> dataList = new ArrayList<>();
    dataList.add(taskData1);
    dataList.add(taskData2);
    dataList.add(taskData3);
    taskDataAdapter.setData(dataList);
  }

  /**
   * 点击领取任务
   */
  @CheckNet
  @SingleClick
  public void onReceiveClick(View view) {
    Timber.e("性别 ：mGender:%s", loadGender());
    // Without a usable gender the claim is blocked. The dialog's confirm opens EditResumeActivity,
    // and its callback reloads the details.
    if (TextUtils.isEmpty(loadGender())) {
      new MessageDialog.Builder(getContext())
          .setMessage(getString(R.string.task_details_please_complete_your_personal_information_first))
          .setConfirm(getString(R.string.task_details_to_perfect_the_information))
          .setListener(dialog -> {
            startEditResumeActivity();
          })
          .show();
    } else {
      // Types 0 and 1 POST a single-task claim and type 3 sends a claim request. Any other type,
      // including 2, opens AgoraPairCallerActivity, whose result callback refreshes this screen.
      if (taskListBean.getProjectType() == 0 || taskListBean.getProjectType() == 1) {
        receiveGetTheTask();
      } else if (taskListBean.getProjectType() == 3) {
        receiveTask();
      } else {
        Timber.e("测试通话时长：%s", taskListBean.getAgoraTestTime());
        AgoraPairCallerActivity
            .start(this, taskListBean, result -> onRefresh(receiveTaskSmartRefreshLayout));
      }
    }
  }

  private void startEditResumeActivity() {
    // Reloading after the profile edit re-reads the gender that the project-details request sends.
    EditResumeActivity.start(this, () -> {
        onRefresh(receiveTaskSmartRefreshLayout);
    });
  }

  /**
   * 录音订方 获取对战录音任务
   */
  private void receiveTask() {
    // GET request with the agreement flag and the batch id as a string. There is no onStart
    // override, so no loading state is shown while it runs.
    EasyHttp.get(this)
        .api(new ReceiveTask().setAgreeMicrosoftProtocol(receiveTaskCheckbox.isChecked())
            .setBatchId(String.valueOf(taskListBean.getBatchId())))
        .request(new HttpCallback<HttpData<ReceiveTask.Bean>>(this) {

          @Override
          public void onSucceed(HttpData<ReceiveTask.Bean> result) {
            super.onSucceed(result);
            if (result.getCode() == 0) {
              // The returned package id is copied onto the bean before it goes to
              // TaskDetailsActivity. finish then closes this screen, so Back does not return to a
              // task already claimed.
              taskListBean.setPackageId(result.getData().getPackageId());
              TaskDetailsActivity.start(getActivity(), taskListBean);
              finish();
            } else {
              // A non-zero code shows the server message and leaves the screen as it was, so the
              // user can try again.
              toast(result.getMessage());
            }
          }

          @Override
          public void onFail(Exception e) {
            super.onFail(e);
            toast(e.getMessage());
          }
        });
  }

  /**
   * 录音订方 领取单人采集任务
   */
  private void receiveGetTheTask() {
    // POST request that carries the task identifiers, gender and agreement flag. It also sends
    // device details: app version name, a "brand model Android-version" string, the platform name,
    // and the device id setting as the serial.
    EasyHttp.post(this)
        .api(new GetTheTask().setBatchId(taskListBean.getBatchId())
            .setBatchNum(taskListBean.getBatchNum())
            .setCollectTeamId(taskListBean.getCollectTeamId())
            .setGender(loadGender())
            .setProjectId(taskListBean.getId())
            .setAgreeMicrosoftProtocol(receiveTaskCheckbox.isChecked())// 勾选微软隐私政策
            .setPhoneInfo(new GetTheTask.PhoneInfo().setCurrentVersion(AppConfig.getVersionName())
                .setPhoneInfo(
                    String.format("%s %s %s", android.os.Build.BRAND, android.os.Build.MODEL,
                        getAndroidVersion()))
                .setPhoneModel("Android")
                .setPhoneSn(String.format("%s",
                    Settings.System.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID)))))
        .request(new HttpCallback<HttpData<GetTheTask.Bean>>(this) {

          @Override
          public void onSucceed(HttpData<GetTheTask.Bean> result) {
            super.onSucceed(result);
            if (result.getCode() == 0) {
              // Same success handling as in receiveTask: store the package id, open the details
              // screen and close this one.
              taskListBean.setPackageId(result.getData().getPackageId());
              TaskDetailsActivity.start(getActivity(), taskListBean);
              finish();
            } else {
              toast(result.getMessage());
            }
          }

          @Override
          public void onFail(Exception e) {
            super.onFail(e);
            toast(e.getMessage());
          }
        });
  }
}
