/*
 * Wraps a PackageReviewLayout from package_review_cardview and uses a status code to decide
 * whether it is shown. setPackageStatus hides the card for the same codes that hide
 * PackageResultCardView. Any other code makes the card visible and passes the status on to the
 * inner layout.
 */
package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galbetia.magiccollection.R;

public class PackageReviewCardView extends FrameLayout {
    private View auditLineCenter;
    private View auditLineLeft;
    private View auditLineRight;
    private AppCompatImageView auditNodeCenterImg;
    private AppCompatTextView auditNodeCenterTv;
    private RelativeLayout auditNodeCenterView;
    private AppCompatImageView auditNodeEndImg;
    private AppCompatTextView auditNodeEndTv;
    private RelativeLayout auditNodeEndView;
    private AppCompatImageView auditNodeStartImg;
    private AppCompatTextView auditNodeStartTv;
    private RelativeLayout auditNodeStartView;
    /**
     * Looked up once after inflation. setPackageStatus needs it to be non-null, so
     * package_review_cardview must contain task_details_package_review_layout.
     */
    private final PackageReviewLayout taskDetailsPackageReviewLayout;

    public PackageReviewCardView(Context context) {
        this(context, null);
    }

    public PackageReviewCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageReviewCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PackageReviewCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr,defStyleRes);

        inflate(context, R.layout.package_review_cardview, this);

        taskDetailsPackageReviewLayout = findViewById(R.id.task_details_package_review_layout);

    }

    /**
     * 更新任务包的审核进展状态
     *
     * @param status 状态
     */
    public void setPackageStatus(int status) {
        // Hidden codes return before the inner layout is updated, so it keeps the last status it
        // was given. For example, 300 hides the card, while 120 shows it and forwards 120.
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
        setVisibility(VISIBLE);
        taskDetailsPackageReviewLayout.setPackageStatus(status);
    }

}
