/*
 * Works as a single-choice image picker. Once the read-images permission for the running Android
 * version is granted, the media store is queried on the main thread and the paths fill a
 * three-column grid. mSelected holds the one chosen position; a tap toggles it and redraws every
 * cell. The title bar's right button returns the chosen path in a one-item list, which start
 * passes to the listener only on RESULT_OK. A denial closes the screen without a result.
 */
package com.galbetia.magiccollection.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.app.AppAdapter;
import com.galbetia.magiccollection.other.PermissionCallback;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.hjq.permissions.XXPermissions;
import com.kevin.base.BaseActivity;
import com.kevin.base.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's images (newest first) in a grid; the user picks one and confirms with the
 * title bar's right button, which returns its path.
 */
public class ImageSelectActivity extends AppActivity implements StatusAction, BaseAdapter.OnItemClickListener {

    private static final String INTENT_KEY_PATHS = "picture";

    public interface OnPhotoSelectListener {

        void onSelected(List<String> data);
    }

    public static void start(BaseActivity activity, OnPhotoSelectListener listener) {
        // A result with a missing or empty list, or with any code other than RESULT_OK, never
        // reaches the listener.
        activity.startActivityForResult(new Intent(activity, ImageSelectActivity.class), (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            ArrayList<String> list = data == null ? null : data.getStringArrayListExtra(INTENT_KEY_PATHS);
            if (resultCode == RESULT_OK && list != null && !list.isEmpty()) {
                listener.onSelected(list);
            }
        });
    }

    private StatusLayout imageSelectHint;
    private RecyclerView imageSelectList;
    private ImageSelectAdapter mAdapter;
    /** 选中的位置，-1 为未选 */
    private int mSelected = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.image_select_activity;
    }

    @Override
    protected void initView() {
        imageSelectHint = findViewById(R.id.image_select_hint);
        imageSelectList = findViewById(R.id.image_select_list);
        // Three images per row.
        imageSelectList.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new ImageSelectAdapter(this);
        mAdapter.setOnItemClickListener(this);
        imageSelectList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // From Android 13 (TIRAMISU), image access is granted through READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        XXPermissions.with(this)
                .permission(permission)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            loadImages();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        super.onDenied(permissions, never);
                        finish();
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return imageSelectHint;
    }

    private void loadImages() {
        // One column of one table: quick enough to read on the main thread.
        List<String> list = queryImages();
        mAdapter.setData(list);
        // An empty result shows the empty page instead of a blank grid.
        if (list.isEmpty()) {
            showEmpty();
        }
    }

    /**
     * Paths of the images in the media store that exist as files, newest first.
     */
    private List<String> queryImages() {
        List<String> list = new ArrayList<>();
        // Only the file-path column is read, and the selection drops entries with a recorded size
        // of 0. Try-with-resources closes the cursor; a null cursor skips the loop and yields an
        // empty list.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.SIZE + " > 0", null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Media rows can outlive their files; isFile drops paths that are gone or that
                // point to a directory.
                if (path != null && new File(path).isFile()) {
                    list.add(path);
                }
            }
        }
        return list;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // 单选：再点一次取消
        mSelected = mSelected == position ? -1 : position;
        // The whole list is refreshed so that both the old cell and the new cell redraw their
        // check box.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRightClick(View view) {
        // -1 means nothing is chosen, so the user is told instead of getting an empty result.
        if (mSelected < 0) {
            toast(R.string.image_select_none);
            return;
        }
        // Wrapped in a list so the result has the shape of OnPhotoSelectListener's List parameter.
        ArrayList<String> list = new ArrayList<>();
        list.add(mAdapter.getItem(mSelected));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_PATHS, list));
        finish();
    }

    private final class ImageSelectAdapter extends AppAdapter<String> {

        private ImageSelectAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageViewHolder();
        }

        private final class ImageViewHolder extends ViewHolder {

            private final ImageView imageSelectItemImage;
            private final CheckBox imageSelectItemCheck;

            private ImageViewHolder() {
                super(R.layout.image_select_item);
                imageSelectItemImage = findViewById(R.id.image_select_item_image);
                imageSelectItemCheck = findViewById(R.id.image_select_item_check);
            }

            @Override
            public void onBindView(int position) {
                // Loads the path into the cell, cropped to fill it.
                Glide.with(getContext())
                        .load(getItem(position))
                        .centerCrop()
                        .into(imageSelectItemImage);
                // The check mirrors mSelected alone, so a recycled cell always shows the right
                // mark.
                imageSelectItemCheck.setChecked(position == mSelected);
            }
        }
    }
}
