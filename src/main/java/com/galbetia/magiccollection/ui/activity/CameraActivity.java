/*
 * Runs one capture round trip. initData asks for CAMERA; a grant starts the camera app with a
 * FileProvider URI for a new timestamped file. The camera's result decides whether the file's path
 * is returned or the file is deleted. A denial or a missing camera app finishes the screen without
 * a result, so start's callback skips the listener.
 */
package com.galbetia.magiccollection.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.PermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kevin.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Takes one photo with the system camera (after asking for CAMERA) into a file of the app's
 * external files dir, shared through the FileProvider, and returns that file.
 */
public class CameraActivity extends AppActivity {

    private static final String INTENT_KEY_FILE = "file";

    public interface OnCameraListener {

        void onSelected(File file);
    }

    /**
     * The file reaches the listener only on RESULT_OK with a path extra. A cancelled capture, a
     * denial or a null listener ends silently.
     */
    public static void start(BaseActivity activity, OnCameraListener listener) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class), (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            String path = data == null ? null : data.getStringExtra(INTENT_KEY_FILE);
            if (resultCode == RESULT_OK && path != null) {
                listener.onSelected(new File(path));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.camera_activity;
    }

    @Override
    protected void initView() {}

    @Override
    protected void initData() {
        // Only a full grant takes the photo.
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            takePhoto();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // The parent shows the denial toast and may open the settings; finishing
                        // afterwards means the caller gets no result.
                        super.onDenied(permissions, never);
                        finish();
                    }
                });
    }

    private void takePhoto() {
        // The name carries the local time down to the second, in yyyyMMdd_HHmmss form, inside the
        // pictures folder of the app's external files.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
        // 通过 FileProvider 把文件交给相机应用写入
        Uri uri = FileProvider.getUriForFile(this, AppConfig.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write through the content URI without any storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, (resultCode, data) -> {
                // The camera writes into the file and returns no data of its own.
                if (resultCode == RESULT_OK && file.length() > 0) {
                    // Success needs both RESULT_OK and a non-empty file; the plain path is
                    // returned, not the URI.
                    setResult(RESULT_OK, new Intent().putExtra(INTENT_KEY_FILE, file.getPath()));
                } else {
                    // A cancelled or failed capture would leave an empty file behind, so it is
                    // removed.
                    file.delete();
                }
                finish();
            });
        } catch (ActivityNotFoundException e) {
            // No app handles ACTION_IMAGE_CAPTURE: the user is told and the screen closes without
            // a result.
            toast(R.string.camera_launch_fail);
            finish();
        }
    }
}
