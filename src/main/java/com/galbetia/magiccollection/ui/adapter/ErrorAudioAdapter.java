/*
 * Renders audio items that failed checks, one row per GetNonconformingAudio.Bean, showing the
 * audio name, the failed node with its reasons, and a play-state button. Each row reads everything
 * from its bean at bind time, so the host changes an item's playStatus and rebinds it to update
 * the icon. Button taps are only forwarded, with the row position, to the OnItemPlayListener set
 * through setOnItemPlayListener.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppAdapter;
import com.galbetia.magiccollection.http.api.GetNonconformingAudio;
import com.galbetia.magiccollection.other.SpannableUtil;

import java.util.List;

public class ErrorAudioAdapter extends AppAdapter<GetNonconformingAudio.Bean> {

    /**
     * Read only when the button is tapped, so a listener set after rows are bound still gets taps;
     * while it is null, taps do nothing.
     */
    ErrorAudioAdapter.OnItemPlayListener playListener;

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    public ErrorAudioAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ErrorAudioAdapter.ErrorAudioViewHolder(R.layout.error_audio_item);
    }

    public void setOnItemPlayListener(ErrorAudioAdapter.OnItemPlayListener listener) {
        playListener = listener;
    }

    private final class ErrorAudioViewHolder extends BaseAdapter<?>.ViewHolder {

        private final AppCompatTextView errorAudioTvNameTitle;
        private final AppCompatTextView errorAudioTvName;
        private final AppCompatTextView errorAudioTvResult;
        private final AppCompatImageView errorAudioBut;

        ErrorAudioViewHolder(int layoutId) {
            super(layoutId);
            errorAudioTvNameTitle = findViewById(R.id.error_audio_tv_name_title);
            errorAudioTvName = findViewById(R.id.error_audio_tv_name);
            errorAudioTvResult = findViewById(R.id.error_audio_tv_result);
            errorAudioBut = findViewById(R.id.error_audio_but);
        }

        @Override
        public void onBindView(int position) {
            // Any playStatus other than 0, 1 or 2 falls through the conditional chain below to the
            // play icon.
            GetNonconformingAudio.Bean item = getItem(position);

            // play status: 0 = play, 1 = replay, 2 = stop
            errorAudioBut.setImageDrawable(item.getPlayStatus() == 0 ? ContextCompat.getDrawable(getContext(), R.drawable.error_audio_play) :
                    item.getPlayStatus() == 1 ? ContextCompat.getDrawable(getContext(), R.drawable.error_audio_replay) :
                            item.getPlayStatus() == 2 ? ContextCompat.getDrawable(getContext(), R.drawable.error_audio_stop) :
                                    ContextCompat.getDrawable(getContext(), R.drawable.error_audio_play));

            // With at least one reason, the result is the node followed by all reasons joined back
            // to back with no separator, and the reason text is coloured red: node "N" with
            // reasons ["a","b"] shows "Nab" with "ab" in red. A null or empty list shows the node
            // alone.
            if (item.getNotPassReason() != null && item.getNotPassReason().size() > 0) {
                List<String> notPassReason = item.getNotPassReason();
                StringBuilder stringBuilder = new StringBuilder();
                for (String s : notPassReason) {
                    stringBuilder.append(s);
                }
                SpannableUtil.create()
                        .addSection(item.getNonconformingNode())
                        .addSection(stringBuilder)
                        .setForeColor(stringBuilder.toString(), ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_red_color))
                        .showIn(errorAudioTvResult);
            } else {
                SpannableUtil.create().addSection(item.getNonconformingNode()).showIn(errorAudioTvResult);
            }
            errorAudioTvNameTitle.setText(String.format("%s:", getString(R.string.task_details_unqualified_audio)));
            // Falls back to the corpus number when the bean carries no audio object.
            errorAudioTvName.setText(item.getAudios() != null ? item.getAudios().getAudioName() : item.getCorpusNum());
            // The lambda captures the position this holder was bound at and reports it to whatever
            // listener is set at tap time.
            errorAudioBut.setOnClickListener(v -> {
                if (playListener != null) {
                    playListener.onItemPlayCallBack(position);
                }
            });
        }
    }

    /**
     * Receives only the row index; the adapter never changes playStatus itself, so the host must
     * update the item and rebind for the icon to change.
     */
    public interface OnItemPlayListener {
        void onItemPlayCallBack(int position);
    }
}
