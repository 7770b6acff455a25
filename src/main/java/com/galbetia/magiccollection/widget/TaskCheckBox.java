package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box that a click does not toggle: the screen reacts to the click (e.g. opens the
 * signature page) and sets the state itself with setChecked.
 */
public class TaskCheckBox extends AppCompatCheckBox {

    public TaskCheckBox(Context context) {
        super(context);
    }

    public TaskCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A click reaches here through the check box's own click handling, so the click listener still
     * fires while the state stays as it was.
     */
    @Override
    public void toggle() {
        // Only setChecked changes the state.
    }
}
