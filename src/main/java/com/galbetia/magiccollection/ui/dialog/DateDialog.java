package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.widget.AppCompatButton;

import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;

import java.util.Calendar;

/**
 * Year / month / day pickers covering the last hundred years up to this year; the day range follows
 * the picked month and year.
 */
public final class DateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final NumberPicker dateDialogYear;
        private final NumberPicker dateDialogMonth;
        private final NumberPicker dateDialogDay;
        private final AppCompatButton dateDialogCancel;
        private final AppCompatButton dateDialogConfirm;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.date_dialog);
            dateDialogYear = findViewById(R.id.date_dialog_year);
            dateDialogMonth = findViewById(R.id.date_dialog_month);
            dateDialogDay = findViewById(R.id.date_dialog_day);
            dateDialogCancel = findViewById(R.id.ui_dialog_cancel);
            dateDialogConfirm = findViewById(R.id.ui_dialog_confirm);

            int thisYear = Calendar.getInstance().get(Calendar.YEAR);
            // Covers thisYear - 100 through thisYear inclusive, 101 values; setDate relies on the
            // picker keeping the year inside it.
            dateDialogYear.setMinValue(thisYear - 100);
            dateDialogYear.setMaxValue(thisYear);
            dateDialogMonth.setMinValue(1);
            dateDialogMonth.setMaxValue(12);
            // Only the minimum is fixed here; refreshDayRange sets the maximum for the picked
            // month.
            dateDialogDay.setMinValue(1);
            // A day change never alters the day range, so only year and month get this listener.
            NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> refreshDayRange();
            dateDialogYear.setOnValueChangedListener(listener);
            dateDialogMonth.setOnValueChangedListener(listener);
            // 默认今天
            setDate(System.currentTimeMillis());
            setOnClickListener(dateDialogCancel, dateDialogConfirm);
        }

        /**
         * Shows the date of the given time; a year outside the range is clamped to it.
         */
        public Builder setDate(long millis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            dateDialogYear.setValue(calendar.get(Calendar.YEAR));
            dateDialogMonth.setValue(calendar.get(Calendar.MONTH) + 1);
            // setValue does not fire the change listener, so the range is refreshed by hand. It
            // must come before the day is set, or day 31 would be cut to the previous month's
            // maximum.
            refreshDayRange();
            dateDialogDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Days run to the last day of the picked month, so 29 February only shows in leap years; a
         * day past the end moves back to it.
         */
        private void refreshDayRange() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // Calendar months are 0-based. Day 1 keeps a lenient calendar from rolling into the
            // next month; February gives 29 in leap years, else 28.
            calendar.set(dateDialogYear.getValue(), dateDialogMonth.getValue() - 1, 1);
            dateDialogDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onClick(View view) {
            if (view == dateDialogConfirm) {
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(getDialog(), dateDialogYear.getValue(), dateDialogMonth.getValue(), dateDialogDay.getValue());
                }
            } else if (view == dateDialogCancel) {
                dismiss();
            }
        }
    }

    public interface OnListener {

        /**
         * 选择完日期后回调，month 从 1 开始
         */
        void onSelected(BaseDialog dialog, int year, int month, int day);
    }
}
