/*
 * Lists recorded corpus entries from CorpusTable rows, each showing its theme, its audio duration
 * and two buttons, play and re-record. The play icon mirrors the item's whetherToPlay flag: true
 * shows the recording-end icon, false the play icon, so the host flips the flag and rebinds to
 * toggle it. Taps on either button go, with the row position, to the OnCorpusItemListener given to
 * setOnCorpusItemListener; the adapter takes no action itself.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.app.AppAdapter;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.room.table.CorpusTable;

public class MultiplayerAdapter extends AppAdapter<CorpusTable> implements FileAction {
    /**
     * Read at tap time, so it may be set before or after rows are bound; while it is null, taps
     * are ignored.
     */
    OnCorpusItemListener onCorpusItemListener;

    public MultiplayerAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MultiplayerViweHolder(R.layout.mu_corpus_item);
    }

    public void setOnCorpusItemListener(OnCorpusItemListener listener) {
        onCorpusItemListener = listener;

    }

    class MultiplayerViweHolder extends BaseAdapter<?>.ViewHolder {
        private final AppCompatTextView muCorpusItemTheme;
        private final AppCompatTextView muCorpusItemDuration;
        private final AppCompatImageView muCorpusItemPlay;
        private final AppCompatImageView muCorpusItemReRecord;

        public MultiplayerViweHolder(int layoutId) {
            super(layoutId);
            muCorpusItemTheme = findViewById(R.id.mu_corpus_item_theme);
            muCorpusItemDuration = findViewById(R.id.mu_corpus_item_duration);
            muCorpusItemPlay = findViewById(R.id.mu_corpus_item_play);
            muCorpusItemReRecord = findViewById(R.id.mu_corpus_item_reRecord);
        }

        @Override
        public void onBindView(int position) {
            CorpusTable item = getItem(position);

            // Label and value are joined with no separator, so any spacing must come from the
            // string resource.
            muCorpusItemTheme.setText(String.format("%s%s", getString(R.string.two_people_theme), item.getMultiplayerTheme()));
            // The raw getAudioDuration value is formatted by secToTime before it is appended to
            // the label.
            muCorpusItemDuration.setText(String.format("%s%s", getString(R.string.two_people_duration), secToTime(item.getAudioDuration())));

            muCorpusItemPlay.setImageDrawable(item.isWhetherToPlay() ? getDrawable(R.drawable.mp_recording_end_icon) : getDrawable(R.drawable.error_audio_play));

            // An anonymous class is used instead of a lambda because it gives a real onClick
            // method that can carry the SingleClick annotation, which Java does not allow on a
            // lambda body.
            muCorpusItemPlay.setOnClickListener(new View.OnClickListener() {

                @SingleClick
                @Override
                public void onClick(View v) {
                    if (onCorpusItemListener != null) {
                        onCorpusItemListener.onCorpusItemPlayCallBack(position);
                    }
                }
            });

            // Both listeners report the position passed to this bind, not a value looked up at tap
            // time.
            muCorpusItemReRecord.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    if (onCorpusItemListener != null) {
                        onCorpusItemListener.onCorpusItemReRecord(position);
                    }
                }
            });
        }
    }

    /**
     * Both callbacks receive only the row index, not the CorpusTable, so the host resolves the
     * item itself.
     */
    public interface OnCorpusItemListener {
        void onCorpusItemPlayCallBack(int position);

        void onCorpusItemReRecord(int position);
    }
}
