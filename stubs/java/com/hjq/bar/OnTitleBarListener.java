// Stand-in for TitleBar (com.hjq.bar): clicks on the title bar's left and right views.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    default void onLeftClick(View view) {}

    default void onRightClick(View view) {}
}
