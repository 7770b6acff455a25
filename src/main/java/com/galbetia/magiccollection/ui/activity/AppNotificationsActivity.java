/*
 * Lists the user's task notices, which are fetched once from the server when the screen opens.
 * StatusLayout shows the list, an empty state, or an error with a retry. For the activity's
 * lifetime a shake listener calls UploadLogManager.zipAndUpload; it is created in initView and
 * stopped in onDestroy. start opens the screen and calls the caller's listener whenever a result
 * comes back. Each row shows a title with the project name colored, the reason, the date with an
 * optional user name, an icon picked by task type and an optional batch package number.
 */
package com.galbetia.magiccollection.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.elvishew.xlog.XLog;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.SimpleDateFormatAction;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.app.AppAdapter;
import com.galbetia.magiccollection.http.api.GetAppNotifications;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.manager.ShakeListener;
import com.galbetia.magiccollection.manager.UploadLogManager;
import com.galbetia.magiccollection.other.SpannableUtil;
import com.galbetia.magiccollection.widget.StatusLayout;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class AppNotificationsActivity extends AppActivity implements StatusAction {

    private TitleBar notificationTitleBar;
    private StatusLayout notificationStatusLayout;
    private RecyclerView notificationRcv;
    private ShakeListener mShakeListener;
    private AppNotificationsAdapter notificationsAdapter;

    @Override
    public StatusLayout getStatusLayout() {
        return notificationStatusLayout;
    }

    /**
     * The result callback ignores both resultCode and data, so the listener runs on any result the
     * callback receives. A null listener is allowed and skipped.
     */
    public static void start(AppActivity activity, OnAppNotificationsListener listener) {
        Intent intent = new Intent(activity, AppNotificationsActivity.class);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener != null) {
                listener.onAppNotificationsCallBack();
            }
        });
    }

    @Override
    protected void initView() {
        notificationTitleBar = findViewById(R.id.notification_title_bar);
        notificationStatusLayout = findViewById(R.id.notification_status_layout);
        notificationRcv = findViewById(R.id.notification_rcv);
        // The adapter is attached empty here and is filled only when the request succeeds.
        notificationsAdapter = new AppNotificationsAdapter(getContext());
        notificationRcv.setAdapter(notificationsAdapter);
        initShake();
    }

    private void initShake() {
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListenerCallBack() {
            @Override
            public void onShake() {
                XLog.tag("摇一摇").i("摇一摇");
                // The outer activity is named explicitly because a plain this inside the anonymous
                // callback would refer to the callback object.
                UploadLogManager.getInstance().zipAndUpload(AppNotificationsActivity.this);
            }
        });
    }

    @Override
    protected void initData() {
        getAppNotifications();
        // resetIsIng is called on the same UploadLogManager the shake handler uses, right after
        // the notification request is queued; the request runs asynchronously.
        UploadLogManager.getInstance().resetIsIng();
    }

    private void getAppNotifications() {
        EasyHttp.get(this)
                .api(new GetAppNotifications())
                .request(new HttpCallback<HttpData<List<GetAppNotifications.Bean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<GetAppNotifications.Bean>> data) {
                        super.onSucceed(data);
                        // Content is shown only for code 0 with a non-empty list. Any other code,
                        // a null list or an empty list leads to the empty state, not the error
                        // state.
                        if (data.getCode() == 0 && data.getData() != null && data.getData().size() > 0) {
                            notificationsAdapter.setData(data.getData());
                            showComplete();
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        Timber.e(e);
                        // The retry button calls getAppNotifications again, and if that fails it
                        // installs a new retry, so retries can repeat any number of times.
                        showError(v -> getAppNotifications());
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mShakeListener is created in initView, so this call relies on initView having run.
        mShakeListener.stop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_notifications;
    }

    public interface OnAppNotificationsListener {
        void onAppNotificationsCallBack();
    }

    /**
     * Binds GetAppNotifications.Bean rows. SimpleDateFormatAction supplies formatTime, which is
     * used for the date line.
     */
    private static class AppNotificationsAdapter extends AppAdapter<GetAppNotifications.Bean> implements SimpleDateFormatAction {

        public AppNotificationsAdapter(@NonNull Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // There is only one view type, so viewType is ignored and every row uses the
            // notifications_item layout.
            return new AppNotificationsViewHolder(R.layout.notifications_item);
        }

        @SuppressLint("SetTextI18n")
        private final class AppNotificationsViewHolder extends ViewHolder {

            private final AppCompatImageView notificationsImg;
            private final AppCompatTextView notificationsItemTitle;
            private final AppCompatTextView notificationsItemReason;
            private final AppCompatTextView notificationsItemDate;
            private final AppCompatTextView notifications_item_bpnum;

            public AppNotificationsViewHolder(int id) {
                super(id);
                notificationsImg = findViewById(R.id.notifications_img);
                notificationsItemTitle = findViewById(R.id.notifications_item_title);
                notificationsItemReason = findViewById(R.id.notifications_item_reason);
                notificationsItemDate = findViewById(R.id.notifications_item_date);
                notifications_item_bpnum = findViewById(R.id.notifications_item_bpnum);
            }

            @Override
            public void onBindView(int position) {

                GetAppNotifications.Bean item = AppNotificationsAdapter.this.getItem(position);

                // The project name is wrapped in parentheses, so "Alpha" becomes "(Alpha)". The
                // same wrapped string is then given to setForeColor, so the accent color is
                // applied to the text with its parentheses.
                String fullProjectName = String.format("(%s)", item.getProjectName());

                //当前信息

                SpannableUtil.SpanBuilder builder = SpannableUtil.create()
                        .addSection(AppNotificationsAdapter.this.getString(R.string.message_center_your_task))
                        .addSection(fullProjectName)
                        .setForeColor(fullProjectName, AppNotificationsAdapter.this.getColor(R.color.common_accent_color));
                // Only action "1" gets the returned text. Every other value, including null, gets
                // the released text.
                if ("1".equals(item.getAction())) {
                    //退回
                    builder.addSection(AppNotificationsAdapter.this.getString(R.string.resume_has_been_returned));

                } else {
                    //释放
                    builder.addSection(AppNotificationsAdapter.this.getString(R.string.resume_has_been_released));

                }
                builder.showIn(notificationsItemTitle);
                // String.format prints a null reason as the word "null" after the label.
                notificationsItemReason.setText(String.format("%s%s", AppNotificationsAdapter.this.getString(R.string.task_details_reason), item.getReason()));//getReason
                // formatTime from SimpleDateFormatAction turns the creation time into the base
                // text of the date line.
                String dateStr = AppNotificationsAdapter.this.formatTime(new Date(item.getCreatedAt()));
                if (item.getBackUserName() != null && !item.getBackUserName().isEmpty()) {
                    // A non-empty back user name is added after two spaces in parentheses, so a
                    // date followed by "  (admin)".
                    dateStr = dateStr + "  (" + item.getBackUserName() + ")";
                }
                // Both branches set visibility because view holders are reused between rows.
                // INVISIBLE keeps the line's space in the row.
                if (dateStr.isEmpty()) {
                    notificationsItemDate.setVisibility(View.INVISIBLE);
                } else {
                    notificationsItemDate.setVisibility(View.VISIBLE);
                }
                notificationsItemDate.setText(dateStr);

                // 未知任务类型显示单人任务图标
                notificationsImg.setImageDrawable(Objects.equals("1", item.getTaskType()) ?
                        AppNotificationsAdapter.this.getDrawable(R.drawable.task_single_item_icon) :
                        (Objects.equals("2", item.getTaskType()) ?
                                AppNotificationsAdapter.this.getDrawable(R.drawable.task_agora_item_icon) :
                                (Objects.equals("3", item.getTaskType()) ?
                                        AppNotificationsAdapter.this.getDrawable(R.drawable.task_multiplayer_item_icon) :
                                        AppNotificationsAdapter.this.getDrawable(R.drawable.task_single_item_icon))));

                // TextUtils.isEmpty treats null and "" the same way. GONE removes the view from
                // the layout, unlike the INVISIBLE used for the date, and the text is set only
                // when the view is shown.
                if (TextUtils.isEmpty(item.getBatchPackageNum())) {
                    notifications_item_bpnum.setVisibility(View.GONE);
                } else {
                    notifications_item_bpnum.setVisibility(View.VISIBLE);
                    notifications_item_bpnum.setText(item.getBatchPackageNum());
                }

            }
        }

    }


}
