/*
 * Switches a SeekBar between disabled and fully interactive.
 */
package com.galbetia.magiccollection.action;

import android.widget.SeekBar;

/**
 * description:   禁用或启用SeekBar
 */
public interface SeekBarAction {

    default void disableSeekBar(SeekBar seekBar) {
        seekBar.setEnabled(false);
    }

    /**
     * Also sets the clickable, selected and focusable flags, which disableSeekBar leaves
     * untouched.
     */
    default void enableSeekBar(SeekBar seekBar) {
        seekBar.setClickable(true);
        seekBar.setEnabled(true);
        seekBar.setSelected(true);
        seekBar.setFocusable(true);
    }

}
