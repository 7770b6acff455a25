package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;

import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;

/**
 * Small loading dialog: a spinning progress bar over the message "Loading…". AppActivity keeps one
 * and shows it while requests run.
 */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            // Layout only: no buttons and no click listener are set up here.
            setContentView(R.layout.wait_dialog);
        }
    }
}
