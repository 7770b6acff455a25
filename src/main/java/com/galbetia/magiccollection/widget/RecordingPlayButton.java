package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.http.api.GetTaskList;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * An image button that plays back the recording of the current sentence; it starts out disabled.
 * The file to play comes from the listener, which knows where the screen stores its recordings.
 */
public class RecordingPlayButton extends AppCompatImageView {
    private RecordingPlayButton.RecordingPlayListener playListener;
    private boolean enable;
    private boolean isPlay;
    private MediaPlayer mediaPlayer;

    public RecordingPlayButton(Context context) {
        this(context, null);
    }

    public RecordingPlayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordingPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts with the disabled icon; nothing is playing yet, so end() sends no callback.
        disables();
    }

    /**
     * Plays the recorded file of this sentence, as given by the listener's getPlayFile. Nothing
     * happens without a listener or when the file can not be played.
     */
    public void play(GetTaskList.Bean bean) {
        if (playListener == null) {
            Timber.e("播放按钮没有监听");
            return;
        }
        File file = playListener.getPlayFile(bean);
        if (file == null || !file.exists()) {
            Timber.e("播放文件不存在 %s", file);
            return;
        }
        // Any earlier playback stops first, so the listener hears its end before this start.
        end();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            // A normal finish goes through end(), which releases the player and reports the end.
            player.setOnCompletionListener(mp -> end());
            // prepare() is synchronous and blocks this thread until the file is ready.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "播放失败 %s", file);
            // Nothing has been stored yet, so releasing the local player undoes everything; no
            // start callback follows.
            player.release();
            return;
        }
        // Stored only after start succeeded, so end() never meets a half-set-up player.
        mediaPlayer = player;
        isPlay = true;
        setImageResource(R.drawable.recording_play_end_ic);
        playListener.onPlayStartCallBack(bean);
    }

    /**
     * Stops and releases the player; the listener hears of it only when something was playing.
     */
    public void end() {
        if (mediaPlayer != null) {
            try {
                // stop() throws in some player states; it is caught so release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Timber.e(e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Read before clearing, so a second end() call does not report again.
        boolean wasPlaying = isPlay;
        isPlay = false;
        setImageResource(enable ? R.drawable.recording_play_ic : R.drawable.recording_play_disable_ic);
        if (wasPlaying && playListener != null) {
            playListener.onPlayEndCallBack();
        }
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void enable() {
        enable = true;
        // While playing, the stop icon stays; end() shows the enabled icon later.
        if (!isPlay) {
            setImageResource(R.drawable.recording_play_ic);
        }
    }

    /**
     * Stops any playback and shows the disabled icon.
     */
    public void disables() {
        enable = false;
        // The flag is cleared first so that end() picks the disabled icon.
        end();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setOnListener(RecordingPlayButton.RecordingPlayListener playListener) {
        this.playListener = playListener;
    }

    public RecordingPlayListener getOnListener() {
        return playListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        end();
        super.onDetachedFromWindow();
    }

    public interface RecordingPlayListener {

        /** The recorded file of this sentence, or null when there is none. */
        File getPlayFile(GetTaskList.Bean bean);

        void onPlayStartCallBack(GetTaskList.Bean bean);

        /** Playback ended: played to the end, or stopped by end() or disables(). */
        void onPlayEndCallBack();
    }
}
