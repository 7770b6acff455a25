// Stand-in for ToastUtils (com.hjq.toast): the look of every toast.
package com.hjq.toast;

import android.content.Context;
import android.widget.TextView;

public interface IToastStyle {

    /**
     * A new view for one toast; ToastUtils sets its text.
     */
    TextView createView(Context context);
}
