/*
 * Shows TaskListBean rows in a list in which every row reports the same view type, the one last
 * passed to setItemViewType. onCreateViewHolder uses that type to choose the holder:
 * TO_BE_MODIFIED gets ToBeModifiedTaskViewHolder and any other value gets TaskViewHolder, both
 * built on the task_item layout. Both holders fill the icon, grey mask, type badge, title and
 * finish date in the same way. The to-be-modified holder also uses the error icon set and writes a
 * fixed red status label. setItemViewType must run before rows are created for the holder choice
 * to apply.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.SimpleDateFormatAction;
import com.galbetia.magiccollection.app.AppAdapter;
import com.galbetia.magiccollection.http.reques.TaskListBean;

import java.util.Date;

import timber.log.Timber;

public class TaskAdapter extends AppAdapter<TaskListBean> {

    /**
     * Values for taskType; onCreateViewHolder itself only tests for TO_BE_MODIFIED.
     */
    public static final int HAS_NOT_STARTED = 0;
    public static final int PROCESSING = 1;
    public static final int TO_BE_MODIFIED = 2;
    public static final int COMPLETED = 3;

    /**
     * View type shared by all positions; it stays 0 (HAS_NOT_STARTED) until setItemViewType is
     * called.
     */
    private int taskType;

    public TaskAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position, so every row in the list gets the same holder class.
        return taskType;
    }

    public void setItemViewType(int taskType) {
        this.taskType = taskType;
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.d("onCreateViewHolder %s", viewType);
        // Any value other than 2, including ones outside the constants, falls back to the standard
        // holder.
        if (viewType != TO_BE_MODIFIED) {
            return new TaskViewHolder(R.layout.task_item,viewType);
        } else {
            return new ToBeModifiedTaskViewHolder(R.layout.task_item);
        }
    }

    /**
     * Holder for the normal task row; it never writes the schedule text or progress bar.
     */
    private class TaskViewHolder extends BaseAdapter<?>.ViewHolder implements SimpleDateFormatAction {

        private final AppCompatImageView taskItemImg;
        private final AppCompatTextView taskItemTitle;
        private final AppCompatTextView taskItemDate;
        private final AppCompatTextView taskItemType;
        private final AppCompatTextView taskItemSchedule;
        private final ProgressBar taskItemProgressBar;

        private final AppCompatImageView taskItemMaskView;

        /**
         * viewType is accepted but not stored; it only delegates to the layout-only constructor.
         */
        TaskViewHolder(@LayoutRes int id, int viewType) {
            this(id);
        }

        TaskViewHolder(@LayoutRes int id) {
            super(id);
            // Looks up the views once per holder so binds reuse them instead of searching again.
            taskItemImg = findViewById(R.id.task_item_img);
            taskItemTitle = findViewById(R.id.task_item_title);
            taskItemDate = findViewById(R.id.task_item_date);
            taskItemType = findViewById(R.id.task_item_type);
            taskItemSchedule = findViewById(R.id.task_item_schedule);
            taskItemProgressBar = findViewById(R.id.task_item_progressbar);
            taskItemMaskView = findViewById(R.id.task_item_mask_view);
        }

        @Override
        public void onBindView(int position) {
            final TaskListBean data = getItem(position);
            Timber.d("getItemViewType: %s", getItemViewType());
            Timber.d("TaskListBean: %s", data.toString());
            // Only rows with grayStatus 0 are clickable, with the holder as listener. Setting null
            // on greyed rows clears a listener left from an earlier item, since holders are
            // recycled between positions.
            getItemView().setOnClickListener(data.getGrayStatus() == 0 ? this : null);
            // 设置内容
            if (data.getProjectType() == 0 || data.getProjectType() == 1) {
                // Project types 0, 1 and any value outside 0–3 all use the single icon; 2 and 3
                // have their own icons.
                taskItemImg.setImageDrawable(getDrawable(R.drawable.task_single_item_icon));
            } else if (data.getProjectType() == 2) {
                taskItemImg.setImageDrawable(getDrawable(R.drawable.task_agora_item_icon));
            } else if (data.getProjectType() == 3) {
                taskItemImg.setImageDrawable(getDrawable(R.drawable.task_multiplayer_item_icon));
            } else {
                taskItemImg.setImageDrawable(getDrawable(R.drawable.task_single_item_icon));
            }

            // A non-zero grayStatus shows the mask over the row, matching the rows that lost their
            // click listener above.
            taskItemMaskView.setVisibility(data.getGrayStatus() == 0 ? View.GONE : View.VISIBLE);
            // collectPersonType 2 picks the personal badge background; every other value, 0
            // included, picks the team one.
            taskItemType.setBackground(data.getCollectPersonType() == 2 ? getDrawable(R.drawable.task_item_type_personal_shape) : getDrawable(R.drawable.task_item_type_team_shape));
            // Joins name and batch number with a dash, e.g. name "Read" and batch 4 give "Read-4".
            taskItemTitle.setText(String.format("%s-%s", data.getName(), data.getBatchNum()));
            // finishTime is taken as milliseconds since the epoch by Date and formatted by
            // SimpleDateFormatAction.
            taskItemDate.setText(formatDate(new Date(data.getFinishTime())));
        }
    }

    /**
     * Holder for rows in the to-be-modified state; it binds like TaskViewHolder but with error
     * icons and a status label.
     */
    private class ToBeModifiedTaskViewHolder extends BaseAdapter<?>.ViewHolder implements SimpleDateFormatAction {

        private final AppCompatImageView taskItemImg;
        private final AppCompatTextView taskItemTitle;
        private final AppCompatTextView taskItemDate;
        private final AppCompatTextView taskItemType;
        private final AppCompatTextView taskItemSchedule;
        private final ProgressBar taskItemProgressBar;

        private final AppCompatImageView taskItemMaskView;

        ToBeModifiedTaskViewHolder(@LayoutRes int id) {
            super(id);
            taskItemImg = findViewById(R.id.task_item_img);
            taskItemTitle = findViewById(R.id.task_item_title);
            taskItemDate = findViewById(R.id.task_item_date);
            taskItemType = findViewById(R.id.task_item_type);
            taskItemSchedule = findViewById(R.id.task_item_schedule);
            taskItemProgressBar = findViewById(R.id.task_item_progressbar);
            taskItemMaskView = findViewById(R.id.task_item_mask_view);

            // Set once here because it does not depend on the item: long titles stay on one line
            // and end in an ellipsis instead of wrapping.
            taskItemTitle.setSingleLine(true);
            taskItemTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        @Override
        public void onBindView(int position) {
            final TaskListBean data = getItem(position);
            getItemView().setOnClickListener(data.getGrayStatus() == 0 ? this : null);
            // 设置内容
            if (data.getProjectType() == 0 || data.getProjectType() == 1) {
                // Same type mapping as the normal holder, but each branch uses the error variant
                // of the icon.
                taskItemImg.setImageDrawable(getDrawable(R.drawable.task_single_error_item_icon));
            } else if (data.getProjectType() == 2) {
                taskItemImg.setImageDrawable(getDrawable(R.drawable.task_agora_error_item_icon));
            } else if (data.getProjectType() == 3) {
                taskItemImg.setImageDrawable(getDrawable(R.drawable.task_multiplayer_error_item_icon));
            } else {
                taskItemImg.setImageDrawable(getDrawable(R.drawable.task_single_error_item_icon));
            }

            taskItemMaskView.setVisibility(data.getGrayStatus() == 0 ? View.GONE : View.VISIBLE);
            taskItemType.setBackground(data.getCollectPersonType() == 2 ? getDrawable(R.drawable.task_item_type_personal_shape) : getDrawable(R.drawable.task_item_type_team_shape));
            taskItemTitle.setText(String.format("%s-%s", data.getName(), data.getBatchNum()));
            taskItemDate.setText(formatDate(new Date(data.getFinishTime())));
            // Every row of this holder gets the same "accepted unqualified" text in red, whatever
            // the item holds.
            taskItemSchedule.setText(getString(R.string.task_details_accepted_unqualified));
            taskItemSchedule.setTextColor(ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_red_color));
        }
    }
}
