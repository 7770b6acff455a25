package com.galbetia.magiccollection.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.toast.ToastUtils;
import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;

/**
 * 版本更新: the new version's name and update log, with an update button that opens this app's
 * page in an app store. The version check gives no download address, so the store page it is.
 */
public final class AppVersionDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final AppCompatTextView appVersionDialogName;
        private final AppCompatTextView appVersionDialogLog;
        private final AppCompatButton appVersionDialogClose;
        private final AppCompatButton appVersionDialogUpdate;

        private boolean mForceUpdate;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.app_version_dialog);
            appVersionDialogName = findViewById(R.id.app_version_dialog_name);
            appVersionDialogLog = findViewById(R.id.app_version_dialog_log);
            appVersionDialogClose = findViewById(R.id.app_version_dialog_close);
            appVersionDialogUpdate = findViewById(R.id.app_version_dialog_update);
            setOnClickListener(appVersionDialogClose, appVersionDialogUpdate);
        }

        public Builder setVersionName(String name) {
            // The version name is the format string's argument; a null name is printed as "null".
            appVersionDialogName.setText(String.format(getString(R.string.ui_app_version_dialog_name), name));
            return this;
        }

        public Builder setUpdateLog(String log) {
            appVersionDialogLog.setText(log);
            return this;
        }

        /**
         * A forced update has no close button and cannot be cancelled with back or a touch
         * outside, so the dialog stays until the app is updated.
         */
        public Builder setForceUpdate(boolean force) {
            mForceUpdate = force;
            appVersionDialogClose.setVisibility(force ? View.GONE : View.VISIBLE);
            // Not cancelable means neither back nor a touch outside closes the dialog.
            setCancelable(!force);
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == appVersionDialogUpdate) {
                try {
                    // The market: scheme opens whichever installed store handles it, at the page
                    // for this app's package name.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
                    // The context may not be an Activity, and starting an activity from elsewhere
                    // needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles market: links.
                    ToastUtils.show(R.string.app_market_not_detected);
                }
                // A forced update keeps the dialog open, so it is still shown when the user comes
                // back from the store.
                if (!mForceUpdate) {
                    dismiss();
                }
            } else if (view == appVersionDialogClose) {
                dismiss();
            }
        }
    }
}
