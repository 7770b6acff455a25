/*
 * Sends text, a resource id or any other object to ToastUtils for display.
 */
package com.galbetia.magiccollection.action;

import com.hjq.toast.ToastUtils;

public interface ToastAction {

    /**
     * 显示一个 Toast
     */
    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(int id) {
        ToastUtils.show(id);
    }

    default void toast(Object object) {
        ToastUtils.show(object);
    }

}
