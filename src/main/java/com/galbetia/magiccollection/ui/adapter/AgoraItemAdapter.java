/*
 * Lists corpus recordings, one row each showing a serial number, the theme text, the recorded
 * duration and a play button whose icon follows the row's play flag. The call type set through
 * setItemViewType decides whether a re-record button shows, and only type 0 shows it. Taps go
 * through AgoraItemPlayClickListener and AgoraItemReRecordClickListener, which reach the listener
 * set by setOnCorpusItemListener through the holder's outer reference and pass it the row
 * position.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.app.AppAdapter;
import com.galbetia.magiccollection.room.table.CorpusTable;

import timber.log.Timber;

public class AgoraItemAdapter extends AppAdapter<CorpusTable> {

    /**
     * Read on every bind. Changing it does not rebind rows already on screen.
     */
    private int callType;

    public AgoraItemAdapter(Context context) {
        super(context);
    }

    public void setItemViewType(int type) {
        this.callType = type;
    }

    @Override
    public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AgoraItemViewHolder(R.layout.agora_item);
    }

    class AgoraItemViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder implements FileAction {

        /**
         * Gives the click listener classes in this package a way back to the adapter's listener
         * field.
         */
        final AgoraItemAdapter outer = AgoraItemAdapter.this;

        private final AppCompatTextView agoraItemSerialNum;
        private final AppCompatTextView agoraItemTheme;
        private final AppCompatTextView agoraItemDuration;
        private final AppCompatImageView agoraItemPlay;
        private final AppCompatImageView agoraItemReRecord;

        public AgoraItemViewHolder(int layoutId) {
            super(layoutId);
            agoraItemSerialNum = findViewById(R.id.agora_item_serial_num);
            agoraItemTheme = findViewById(R.id.agora_item_theme);
            agoraItemDuration = findViewById(R.id.agora_item_duration);
            agoraItemPlay = findViewById(R.id.agora_item_play);
            agoraItemReRecord = findViewById(R.id.agora_item_reRecord);
        }

        @Override
        public void onBindView(int position) {
            final CorpusTable data = getItem(position);
            Timber.e("callType:%s", callType);
            // Positions start at 0, so the first row shows 1.
            agoraItemSerialNum.setText(String.valueOf((position + 1)));
            agoraItemTheme.setText(String.format("%s%s", getString(R.string.two_people_theme), data.getCorpusContent()));
            // The duration is cast to int, dropping any fraction, before it is formatted.
            agoraItemDuration.setText(String.format("%s：%s", getString(R.string.two_people_already_recorded), secToTime((int) data.getAgoraRecordFrameDuration())));
            agoraItemPlay.setImageDrawable(getItem(position).isWhetherToPlay() ? getDrawable(R.drawable.mp_recording_end_icon) : getDrawable(R.drawable.error_audio_play));
            // A new listener is made on each bind so that it carries this bind's position.
            agoraItemPlay.setOnClickListener(new AgoraItemPlayClickListener(this, position));
            if (callType == 0) {
                agoraItemReRecord.setVisibility(View.VISIBLE);
                agoraItemReRecord.setOnClickListener(new AgoraItemReRecordClickListener(this, position));
            } else {
                // GONE rather than INVISIBLE, so the row is laid out without the button's space.
                agoraItemReRecord.setVisibility(View.GONE);
            }
        }
    }

    public interface OnCorpusItemListener {

        void onCorpusItemPlayCallBack(int position);

        void onCorpusItemReRecord(int position);
    }

    /**
     * Package-private so the click listeners can read it. While it is null, both listeners ignore
     * taps.
     */
    OnCorpusItemListener onCorpusItemListener;

    public void setOnCorpusItemListener(OnCorpusItemListener listener) {
        this.onCorpusItemListener = listener;
    }
}
