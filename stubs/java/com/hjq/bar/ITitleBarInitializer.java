// Stand-in for TitleBar (com.hjq.bar): the app-wide default look of every title bar.
package com.hjq.bar;

public interface ITitleBarInitializer {

    /**
     * Called in each TitleBar's constructor, before its XML attributes are applied.
     */
    void initTitleBar(TitleBar titleBar);
}
