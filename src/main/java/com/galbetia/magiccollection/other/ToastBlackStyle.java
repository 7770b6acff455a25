/*
 * Gives the toast library a TextView built in code. A GradientDrawable supplies the rounded
 * translucent fill, and the corner radius and padding scale with screen density.
 */
package com.galbetia.magiccollection.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.hjq.toast.IToastStyle;

/**
 * Toasts as white text on a rounded, nearly black background.
 */
public class ToastBlackStyle implements IToastStyle {

    /**
     * The context is not kept; each view is built from the context passed to createView.
     */
    public ToastBlackStyle(Context context) {
    }

    @Override
    public TextView createView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xB3 is 179 of 255, about 70% opacity over black.
        background.setColor(0xB3000000);
        background.setCornerRadius(8 * density);
        TextView view = new TextView(context);
        view.setBackground(background);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        view.setPadding((int) (24 * density), (int) (12 * density), (int) (24 * density), (int) (12 * density));
        return view;
    }
}
