/*
 * Shows a one-line review result for a task package, driven only by an integer status code.
 * setPackageStatus first hides the card for a fixed set of codes. Every other code goes to
 * setPackageResult, which sets the text, its color and whether the card is clickable, and then the
 * card is made visible. Only the two groups whose text ends in " >" make the card clickable.
 * getPackageTvResult reads back whatever text the last shown status left, which is empty for codes
 * that match no group.
 */
package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.kevin.base.action.ResourcesAction;
import com.galbetia.magiccollection.R;

public class PackageResultCardView extends FrameLayout implements ResourcesAction {

    private final AppCompatTextView packageTvResult;

    public PackageResultCardView(Context context) {
        this(context, null);
    }

    public PackageResultCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageResultCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PackageResultCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, R.layout.package_result_cardview, this);

        packageTvResult = findViewById(R.id.package_tv_result);
    }

    public String getPackageTvResult() {
        return packageTvResult.getText().toString();
    }

    /**
     * 更新任务包的审核状态
     * @param status 状态
     */
    public void setPackageStatus(int status) {
        // Codes in this list hide the card and return before the text is touched, so the previous
        // text stays in the view while it is hidden.
        switch (status) {
            case 10:
            case 20:
            case 30:
            case 40:
            case 50:
            case 130:
            case 140:
            case 300:
            case 4000:
            case 5000:
                setVisibility(GONE);
                return;
        }
        // The result is written before the card becomes visible. For example, 80 is not in the
        // hide list, so the text becomes the failed string plus " >", the card turns clickable,
        // and then it shows.
        setPackageResult(status);
        setVisibility(VISIBLE);
    }

    /**
     * 设置任务包的审核状态
     * @param result 状态
     */
    private void setPackageResult(int result) {
        // Every branch sets clickability itself, because the same card may carry a clickable state
        // left by an earlier status.
        switch (result) {
            //审核中
            case 60:
            case 70:
            case 90:
            case 100:
            case 150:
            case 160:
            case 180:
            case 190:
                setClickable(false);
                packageTvResult.setText(getString(R.string.task_details_machine_review));
                packageTvResult.setTextColor(Color.parseColor("#FFCE44"));
                break;
            //审核拒绝
            case 80:
            case 110:
            case 170:
                setClickable(true);
                // The " >" suffix appears only on the clickable states.
                packageTvResult.setText(String.format("%s >", getString(R.string.task_details_machine_audit_failed)));
                packageTvResult.setTextColor(Color.parseColor("#F93822"));
                break;
            //验收不合格
            case 115:
            case 200:
            case 290:
            case 310:
            case 320:
            case 330:
                setClickable(true);
                packageTvResult.setText(String.format("%s >", getString(R.string.task_details_accepted_unqualified)));
                packageTvResult.setTextColor(Color.parseColor("#F93822"));
                packageTvResult.setTextColor(ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_red_color));
                break;
            //双人验收 两人审核通过
            case 120:
                setClickable(false);
                packageTvResult.setText(getString(R.string.two_people_pass_the_test));
                packageTvResult.setTextColor(Color.parseColor("#06B554"));
                break;
            //双人验收 人工验收
            case 210:
            case 220:
            case 230:
            case 240:
            case 250:
            case 260:
            case 270:
            case 280:
                setClickable(false);
                packageTvResult.setText(getString(R.string.two_people_manual_acceptance));
                packageTvResult.setTextColor(Color.parseColor("#FFCE44"));
                break;
            // Codes that match no group, such as 0 or 65, clear the text and turn clickability
            // off. setPackageStatus still makes the card visible, so it shows empty.
            default:
                setClickable(false);
                packageTvResult.setText("");
                break;
        }
    }

}
