/*
 * Image button that tracks whether recording is running and switches its icon between the
 * first-start, restart and stop images. start and end flip the recording flag, change the icon and
 * notify the optional listener. restart and reEndStart reset the flag and icon without notifying
 * anyone. There is one listener field, so setOnListener replaces any earlier listener, and every
 * callback is skipped while it is null.
 */
package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.aop.CheckStorage;
import com.galbetia.magiccollection.http.api.GetTaskList;

import timber.log.Timber;

public class RecordingButton extends AppCompatImageView {
    private Context mContext;
    private boolean isFirst = true;
    private RecordingButton.RecordingButtonListener recordingButtonListener;
    private boolean isRecording;

    // 存储空间不足时由切面弹窗提示，不执行开始
    @CheckStorage
    public void start(GetTaskList.Bean bean) {
        if (isFirst) {
            isFirst = false;
        }
        // The flag and the icon are set before the callback, so a listener that calls
        // isRecording() already sees true.
        isRecording = true;
        showStop();
        if (recordingButtonListener != null) {
            recordingButtonListener.onStartCallBack(bean);
        }
    }

    public RecordingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // A new button shows the restart icon, not the first-start one; call restart() to show the
        // first-start icon.
        showReStart();
    }

    public RecordingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordingButton(Context context) {
        this(context, null);
    }

    public void showFirstStart() {
        Timber.i("第一次开始");
        setImageResource(R.drawable.recording_start_ic);
    }

    public void showReStart() {
        Timber.i("重新开始");
        setImageResource(R.drawable.recording_again_ic);
    }

    public void showStop() {
        Timber.i("结束");
        setImageResource(R.drawable.recording_end_ic);
    }

    public void end() {
        Timber.i("结束");
        isRecording = false;
        showReStart();
        if (recordingButtonListener != null) {
            recordingButtonListener.onEndCallBack();
        }
    }

    /**
     * Returns to the first-start look and clears the recording flag without firing onEndCallBack.
     */
    public void restart() {
        isFirst = true;
        isRecording = false;
        showFirstStart();
    }

    public void reEndStart() {
        Timber.i("重置按钮");
        isFirst = false;
        isRecording = false;
        showReStart();
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setOnListener(RecordingButton.RecordingButtonListener recordingButtonListener) {
        this.recordingButtonListener = recordingButtonListener;
    }

    public RecordingButtonListener getOnListener() {
        return recordingButtonListener;
    }

    public interface RecordingButtonListener {

        void onEndCallBack();

        void onInsufficientSpaceCallBack();

        void onStartCallBack(GetTaskList.Bean bean);
    }

    /**
     * Only forwards to the listener, if one is set; nothing in this class calls it.
     */
    public void onInsufficientSpace() {
        if (recordingButtonListener != null) {
            recordingButtonListener.onInsufficientSpaceCallBack();
        }
    }


}
