/*
 * Applies one fixed style to every TitleBar it is given: white background, the back icon, and a
 * 17sp bold title. The left and right views take the same dark grey as the title.
 */
package com.galbetia.magiccollection.other;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galbetia.magiccollection.R;
import com.hjq.bar.ITitleBarInitializer;
import com.hjq.bar.TitleBar;

/**
 * The app's title bar look: white bar, back arrow on the left, bold dark title.
 */
public class TitleBarInitializer implements ITitleBarInitializer {

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftIcon(ContextCompat.getDrawable(titleBar.getContext(), R.drawable.title_bar_back_ic));
        TextView titleView = titleBar.getTitleView();
        // 0xFF333333 is an opaque dark grey; the side views below reuse it so all three texts
        // match.
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleBar.getLeftView().setTextColor(0xFF333333);
        titleBar.getRightView().setTextColor(0xFF333333);
    }
}
