/*
 * Default methods that drive three optional widgets (a record button, a play button and a next
 * button) for whatever view implements this interface. The implementer supplies the widgets, their
 * listeners and the task bean through the getters, and these defaults hold no state of their own.
 * The click handlers attach the supplied listener the first time it is missing, then toggle on the
 * widget's current state. The remaining methods forward one action to a widget and do nothing when
 * that widget is null.
 */
package com.galbetia.magiccollection.action;

import android.view.View;

import com.galbetia.magiccollection.http.api.GetTaskList;
import com.galbetia.magiccollection.widget.RecordingButton;
import com.galbetia.magiccollection.widget.RecordingNextButton;
import com.galbetia.magiccollection.widget.RecordingPlayButton;

import timber.log.Timber;

/**
 * Extends View.OnClickListener, so an implementer must still write onClick itself.
 */
public interface RecordingButAction extends View.OnClickListener {
    RecordingButton getRecordingButton();

    GetTaskList.Bean getGetTaskListBean();

    RecordingPlayButton getRecordingPlayButton();

    RecordingNextButton getRecordingNextButton();

    RecordingButton.RecordingButtonListener getRecordingButtonListener();

    RecordingPlayButton.RecordingPlayListener getRecordingPlayListener();

    RecordingNextButton.RecordingNextListener getRecordingNextListener();

    /**
     * If the record button is null, logs an error and stops. A listener is set only when none is
     * attached, so one that is already in place is never replaced. The button then toggles: while
     * recording it ends, otherwise it starts with the current task bean.
     */
    default void recordingClick() {
        if (getRecordingButton() == null) {
            Timber.e("录音按钮为空");
            return;
        }
        if (getRecordingButton().getOnListener() == null) {
            getRecordingButton().setOnListener(getRecordingButtonListener());
        }
        if (getRecordingButton().isRecording()) {
            getRecordingButton().end();
        } else {
            getRecordingButton().start(getGetTaskListBean());
        }
    }

    /**
     * Unlike recordingClick, returns silently when the play button is null or disabled, so a
     * disabled button ignores clicks and never gets its listener.
     */
    default void recordingPlayClick() {
        if (getRecordingPlayButton() == null) {
            return;
        }
        if (!getRecordingPlayButton().isEnable()) {
            return;
        }
        if (getRecordingPlayButton().getOnListener() == null) {
            getRecordingPlayButton().setOnListener(getRecordingPlayListener());
        }
        if (getRecordingPlayButton().isPlay()) {
            getRecordingPlayButton().end();
        } else {
            getRecordingPlayButton().play(getGetTaskListBean());
        }
    }

    /**
     * Follows the same guards as recordingPlayClick, but has no toggle: an enabled next button
     * always calls next().
     */
    default void recordingNextClick() {
        if (getRecordingNextButton() == null) {
            return;
        }
        if (!getRecordingNextButton().isEnable()) {
            return;
        }
        if (getRecordingNextButton().getOnListener() == null) {
            getRecordingNextButton().setOnListener(getRecordingNextListener());
        }
        if (getRecordingNextButton().isEnable()) {
            getRecordingNextButton().next();
        }
    }

    /**
     * Starts recording directly, skipping the listener attach and the recording-state check that
     * recordingClick makes.
     */
    default void recordButStart() {
        if (getRecordingButton() != null) {
            getRecordingButton().start(getGetTaskListBean());
        }
    }

    default void recordButRestart() {
        Timber.i("重置了");
        if (getRecordingButton() != null) {
            getRecordingButton().restart();
        }
    }

    default void recordButReEndStart() {
        Timber.i("重置到第一次");
        if (getRecordingButton() != null) {
            getRecordingButton().reEndStart();
        }
    }

    default void recordButEnd() {
        if (getRecordingButton() != null) {
            getRecordingButton().end();
        }
    }

    /**
     * Plays even when the play button is disabled, because it skips the isEnable check that
     * recordingPlayClick makes.
     */
    default void playButStart() {
        if (getRecordingPlayButton() != null) {
            getRecordingPlayButton().play(getGetTaskListBean());
        }
    }

    default void playButEnd() {
        if (getRecordingPlayButton() != null) {
            getRecordingPlayButton().end();
        }
    }

    default void playButDisables() {
        if (getRecordingPlayButton() != null) {
            getRecordingPlayButton().disables();
        }
    }

    default void playButEnable() {
        if (getRecordingPlayButton() != null) {
            getRecordingPlayButton().enable();
        }
    }

    default void nextButDisables() {
        if (getRecordingNextButton() != null) {
            getRecordingNextButton().disables();
        }
    }

    default void nextButEnable() {
        if (getRecordingNextButton() != null) {
            getRecordingNextButton().enable();
        }
    }

    /**
     * Calls next() with no enable check and no listener attach.
     */
    default void nextButNext() {
        if (getRecordingNextButton() != null) {
            getRecordingNextButton().next();
        }
    }
}
