// Stand-in for ToastUtils (com.hjq.toast): short messages shown with android.widget.Toast in the app's style.
package com.hjq.toast;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {

    private static Application sApplication;
    private static IToastStyle sStyle;

    private ToastUtils() {}

    public static void init(Application application, IToastStyle style) {
        sApplication = application;
        sStyle = style;
    }

    /**
     * Shows the text; from any thread.
     */
    public static void show(CharSequence text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        Toast toast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
        if (sStyle != null) {
            TextView view = sStyle.createView(sApplication);
            view.setText(text);
            toast.setView(view);
        }
        toast.show();
    }

    /**
     * Shows the string resource id; a number that is no string resource is shown as it is.
     */
    public static void show(int id) {
        try {
            show(sApplication.getResources().getText(id));
        } catch (Resources.NotFoundException e) {
            show(String.valueOf(id));
        }
    }

    public static void show(Object object) {
        show(String.valueOf(object));
    }
}
