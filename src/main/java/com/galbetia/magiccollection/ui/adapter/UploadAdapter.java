/*
 * Lists CorpusTable records with their upload status. Each record's packageType is its view type,
 * yet every type is built with the same UploadViewHolder and upload_rcv_item layout. Each new
 * holder is stored as a tag on its item view, so code holding only the view can get the holder
 * back. The holder is also kept in a field that always holds the most recently created one.
 * Binding derives the date label, size, progress bar, title, icon and result text from
 * packageType, uploadState and the progress fields.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.action.SimpleDateFormatAction;
import com.galbetia.magiccollection.app.AppAdapter;
import com.galbetia.magiccollection.room.table.CorpusTable;

import java.util.Date;

public class UploadAdapter extends AppAdapter<CorpusTable> {

    /**
     * Overwritten on every onCreateViewHolder call, so it refers only to the holder created last.
     */
    private UploadViewHolder uploadViewHolder;

    public UploadAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getPackageType();
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        uploadViewHolder = new UploadViewHolder(R.layout.upload_rcv_item);
        // Tags the item view with its own holder so the holder can be recovered from the view with
        // getTag.
        uploadViewHolder.getItemView().setTag(uploadViewHolder);
        return uploadViewHolder;
    }

    public class UploadViewHolder extends BaseAdapter<?>.ViewHolder implements FileAction, SimpleDateFormatAction {

        private final AppCompatImageView uploadItemImg;
        private final AppCompatTextView uploadItemTitle;
        private final AppCompatTextView uploadItemSize;
        private final AppCompatTextView uploadItemDate;
        private final AppCompatTextView uploadItemResult;
        private final ProgressBar uploadItemProgressbar;

        public UploadViewHolder(@LayoutRes int id) {
            super(id);
            uploadItemImg = findViewById(R.id.upload_item_img);
            uploadItemTitle = findViewById(R.id.upload_item_title);
            uploadItemSize = findViewById(R.id.upload_item_size);
            uploadItemDate = findViewById(R.id.upload_item_date);
            uploadItemResult = findViewById(R.id.upload_item_result);
            uploadItemProgressbar = findViewById(R.id.upload_item_progressbar);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onBindView(int position) {
            final CorpusTable data = getItem(position);
            // A non-zero beginUploadTime shows the upload-time label with that time. Otherwise the
            // row falls back to the record-time label with recordCompleteDate, both formatted by
            // formatTime.
            String beginUploadTime = data.getBeginUploadTime() != 0 ? String.format("%s%s", getString(R.string.upload_upload_time), formatTime(new Date(data.getBeginUploadTime()))) :
                    String.format("%s%s", getString(R.string.upload_record_time), formatTime(new Date(data.getRecordCompleteDate())));

            uploadItemDate.setText(beginUploadTime);

            long size;
            // package type 2: sum of the agora record, playback and mixed frame files
            if (data.getPackageType() == 2) {
                size = data.getAgoraRecordFrameFileSize() + data.getAgoraPlaybackFrameFileSize() + data.getAgoraMixedFrameFileSize();
            } else {
                size = data.getLocalFileSize();
            }

            // The byte total goes through FileAction.formetFileSize, called with 3, and the result
            // is shown with an "Mb" suffix in both branches below.
            double uploadSize = formetFileSize(size, 3);
            // With live progress on, the bar shows currentSize out of totalSize whatever the
            // uploadState is.
            if (data.isUpdateProgressBar()) {
                uploadItemSize.setText(String.format("%sMb", uploadSize));
                uploadItemProgressbar.setMax(data.getTotalSize());
                uploadItemProgressbar.setProgress(data.getCurrentSize());
                uploadItemProgressbar.setVisibility(View.VISIBLE);
            } else {
                // Without live progress: state 0 and unknown states hide the bar, and state 1
                // shows currentSize/totalSize. State 2 sets 10 of 10, so the bar is full without
                // depending on the stored sizes.
                if (data.getUploadState() == 0) {
                    uploadItemProgressbar.setVisibility(View.INVISIBLE);
                } else if (data.getUploadState() == 1) {
                    uploadItemProgressbar.setMax(data.getTotalSize());
                    uploadItemProgressbar.setProgress(data.getCurrentSize());
                    uploadItemProgressbar.setVisibility(View.VISIBLE);
                } else if (data.getUploadState() == 2) {
                    uploadItemProgressbar.setMax(10);
                    uploadItemProgressbar.setProgress(10);
                    uploadItemProgressbar.setVisibility(View.VISIBLE);
                } else {
                    uploadItemProgressbar.setVisibility(View.INVISIBLE);
                }
                uploadItemSize.setText(String.format("%sMb", uploadSize));
            }

            // Package types 1 and 3 take the local file name; type 2 and any other value take the
            // agora mixed file name.
            uploadItemTitle.setText(data.getPackageType() == 1 || data.getPackageType() == 3 ?
                    data.getLocalFileName() : data.getAgoraMixedFrameFileName());

            // Type 3 and type 2 have their own icons and every other type uses the single icon;
            // uploadState 3 switches each to its error variant.
            if (data.getPackageType() == 3) {
                uploadItemImg.setImageDrawable(data.getUploadState() == 3 ? getDrawable(R.drawable.task_multiplayer_error_item_icon) : getDrawable(R.drawable.task_multiplayer_item_icon));
            } else if (data.getPackageType() == 2) {
                uploadItemImg.setImageDrawable(data.getUploadState() == 3 ? getDrawable(R.drawable.task_agora_error_item_icon) : getDrawable(R.drawable.task_agora_item_icon));
            } else {
                uploadItemImg.setImageDrawable(data.getUploadState() == 3 ? getDrawable(R.drawable.task_single_error_item_icon) : getDrawable(R.drawable.task_single_item_icon));
            }

            // State 0 shows "not uploaded", 2 "uploaded" and 3 "failed". State 1 shows no text
            // because the progress bar carries the status, and unknown states also show none.
            uploadItemResult.setText(
                    data.getUploadState() == 0 ? getString(R.string.upload_not_uploaded) :
                            data.getUploadState() == 1 ? "" :
                                    data.getUploadState() == 2 ? getString(R.string.upload_uploaded) :
                                            data.getUploadState() == 3 ? getString(R.string.upload_failed) : ""
            );

            // Colours follow the same states: white for 0, yellow for 1, green for 2, red for 3
            // and white for anything else.
            uploadItemResult.setTextColor(
                    data.getUploadState() == 0 ? ContextCompat.getColor(getContext(), R.color.white) :
                            data.getUploadState() == 1 ? ContextCompat.getColor(getContext(), R.color.yellow) :
                                    data.getUploadState() == 2 ? ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_green_color) :
                                            data.getUploadState() == 3 ? ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_red_color) :
                                                    ContextCompat.getColor(getContext(), R.color.white)
            );
        }
    }
}
