package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The app's seek bar; the debug screen clears its focus when touching outside it.
 */
public class EasySeekBar extends AppCompatSeekBar {

    /**
     * Constructors pass straight to AppCompatSeekBar; this class adds no behaviour of its own.
     */
    public EasySeekBar(Context context) {
        super(context);
    }

    public EasySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
