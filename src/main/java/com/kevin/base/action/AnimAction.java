package com.kevin.base.action;

import com.galbetia.magiccollection.R;

/**
 * Window animation styles for dialogs (style resource ids).
 */
public interface AnimAction {

    /** 底部弹出 */
    int ANIM_BOTTOM = R.style.BottomAnimStyle;
}
