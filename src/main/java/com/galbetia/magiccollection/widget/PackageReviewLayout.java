/*
 * Shows a three-node review progress track for a work order, inflated from audit_view, and
 * restyles it from a numeric status. setPackageStatus maps each listed status code to one of five
 * private setters. Each setter sets which connecting lines show and whether the center node shows,
 * then sets the icon, text and text color of the center and end nodes. The app language is read
 * once in the constructor and, for the two accepted states, decides whether text comes from string
 * resources or from English literals.
 */
package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.hjq.language.MultiLanguages;
import com.kevin.base.action.ResourcesAction;
import com.galbetia.magiccollection.R;

import java.util.Locale;

/**
 * 工单审核节点
 */
public class PackageReviewLayout extends FrameLayout implements ResourcesAction {

    /**
     * Views of the start, center and end nodes and the lines between them, bound once in initView;
     * no setter here changes the start node's views.
     */
    private RelativeLayout auditNodeStartView;
    private AppCompatImageView auditNodeStartImg;
    private AppCompatTextView auditNodeStartTv;
    private View auditLineCenter;
    private View auditLineLeft;
    private RelativeLayout auditNodeCenterView;
    private AppCompatImageView auditNodeCenterImg;
    private AppCompatTextView auditNodeCenterTv;
    private View auditLineRight;
    private RelativeLayout auditNodeEndView;
    private AppCompatImageView auditNodeEndImg;
    private AppCompatTextView auditNodeEndTv;
    /**
     * Captured once at construction, so switching the app language after the view is built does
     * not change what isChinese() returns for this instance.
     */
    private Locale appLanguage;

    /**
     * Each shorter constructor chains down to the four-argument one with null attrs and zero
     * styles, so all setup happens there.
     */
    public PackageReviewLayout(Context context) {
        this(context, null);
    }

    public PackageReviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageReviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PackageReviewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflation must come before initView, because findViewById only finds the children once
        // audit_view is attached to this layout.
        inflate(context, R.layout.audit_view, this);
        appLanguage = MultiLanguages.getAppLanguage(context);
        initView();
    }

    private void initView() {
        auditNodeStartView = findViewById(R.id.audit_node_start_view);
        auditNodeStartImg = findViewById(R.id.audit_node_start_img);
        auditNodeStartTv = findViewById(R.id.audit_node_start_tv);
        auditLineCenter = findViewById(R.id.audit_line_center);
        auditLineLeft = findViewById(R.id.audit_line_left);
        auditNodeCenterView = findViewById(R.id.audit_node_center_view);
        auditNodeCenterImg = findViewById(R.id.audit_node_center_img);
        auditNodeCenterTv = findViewById(R.id.audit_node_center_tv);
        auditLineRight = findViewById(R.id.audit_line_right);
        auditNodeEndView = findViewById(R.id.audit_node_end_view);
        auditNodeEndImg = findViewById(R.id.audit_node_end_img);
        auditNodeEndTv = findViewById(R.id.audit_node_end_tv);
    }

    /**
     * Compares the stored locale with Locale.CHINESE through MultiLanguages, so the answer is
     * fixed for this view's lifetime.
     */
    public boolean isChinese() {
        return MultiLanguages.equalsLanguage(appLanguage, Locale.CHINESE);
    }

    /**
     * Codes that are not listed fall to default and change nothing, so the view keeps whatever a
     * previous call or the layout left. For example, 115 selects setAcceptedUnqualified: the
     * center node shows with a success icon and the end node shows a fail icon in red. A status of
     * 120 hides the center node and leaves only a green end node.
     */
    public void setPackageStatus(int status) {
        // 根据工单状态切换审核节点的显示
        switch (status) {
            case 60:
            case 70:
            case 90:
            case 100:
            case 150:
            case 160:
            case 180:
            case 190:
                setInReview();
                break;
            case 80:
            case 110:
            case 170:
            case 200:
                setAuditFailed();
                break;
            // These codes show the center node as machine audit passed and the end node as
            // accepted and unqualified.
            case 115:
            case 290:
            case 310:
            case 320:
            case 330:
                setAcceptedUnqualified();
                break;
            case 120:
                setAuditPassed();
                break;
            case 210:
            case 220:
            case 230:
            case 240:
            case 250:
            case 260:
            case 270:
            case 280:
                setAcceptedQualified();
                break;
            default:
                break;
        }
    }

    /**
     * Two-stage look: the left and right lines flank a visible center node and the single center
     * line is hidden. Every setter sets all three lines and the center node's visibility, so no
     * stale line is left from the previous state.
     */
    private void setAcceptedUnqualified() {
        auditLineLeft.setVisibility(VISIBLE);
        auditLineRight.setVisibility(VISIBLE);
        auditLineCenter.setVisibility(GONE);
        auditNodeCenterView.setVisibility(VISIBLE);
        auditNodeCenterImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.audit_success_ic));
        // In a Chinese locale the text comes from resources; otherwise an English literal with an
        // embedded line break is shown.
        auditNodeCenterTv.setText(isChinese() ? getString(R.string.task_details_machine_audit_passed) : "Machine Audit\n Passed");
        auditNodeCenterTv.setTextColor(ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_green_color));
        auditNodeEndImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.audit_fail_ic));
        auditNodeEndTv.setText(isChinese() ? getString(R.string.task_details_accepted_unqualified) : "Accepted\nunqualified");
        auditNodeEndTv.setTextColor(ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_red_color));
    }

    /**
     * Same as setAcceptedUnqualified, except the end node uses the indicator icon, the qualified
     * label and the panda color.
     */
    private void setAcceptedQualified() {
        auditLineLeft.setVisibility(VISIBLE);
        auditLineRight.setVisibility(VISIBLE);
        auditLineCenter.setVisibility(GONE);
        auditNodeCenterView.setVisibility(VISIBLE);
        auditNodeCenterImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.audit_success_ic));
        auditNodeCenterTv.setText(isChinese() ? getString(R.string.task_details_machine_audit_passed) : "Machine Audit\n Passed");
        auditNodeCenterTv.setTextColor(ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_green_color));
        auditNodeEndImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.image_preview_indicator));
        auditNodeEndTv.setText(isChinese() ? getString(R.string.task_details_accepted_qualified) : "Accepted\nqualified");
        auditNodeEndTv.setTextColor(ContextCompat.getColor(getContext(), R.color.panda));
    }

    /**
     * Single-stage look: only the center line shows and the center node is gone, so its old icon
     * and text stay untouched but hidden. End node text here comes from the string resource in
     * every locale.
     */
    private void setAuditPassed() {
        auditLineLeft.setVisibility(GONE);
        auditLineRight.setVisibility(GONE);
        auditLineCenter.setVisibility(VISIBLE);
        auditNodeCenterView.setVisibility(GONE);
        auditNodeEndImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.audit_success_ic));
        auditNodeEndTv.setText(getString(R.string.task_details_machine_audit_passed));
        auditNodeEndTv.setTextColor(ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_green_color));
    }

    /**
     * Like setAuditPassed, but the end node shows the fail icon and the failed text in red.
     */
    private void setAuditFailed() {
        auditLineLeft.setVisibility(GONE);
        auditLineRight.setVisibility(GONE);
        auditLineCenter.setVisibility(VISIBLE);
        auditNodeCenterView.setVisibility(GONE);
        auditNodeEndImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.audit_fail_ic));
        auditNodeEndTv.setText(getString(R.string.task_details_machine_audit_failed));
        auditNodeEndTv.setTextColor(ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_red_color));
    }

    /**
     * Like setAuditPassed, but the end node shows the indicator icon and the review text in the
     * panda color.
     */
    private void setInReview() {
        auditLineLeft.setVisibility(GONE);
        auditLineRight.setVisibility(GONE);
        auditLineCenter.setVisibility(VISIBLE);
        auditNodeCenterView.setVisibility(GONE);
        auditNodeEndImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.image_preview_indicator));
        auditNodeEndTv.setText(getString(R.string.task_details_machine_review));
        auditNodeEndTv.setTextColor(ContextCompat.getColor(getContext(), R.color.panda));
    }
}
