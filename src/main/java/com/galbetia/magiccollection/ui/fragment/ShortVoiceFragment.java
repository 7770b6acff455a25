/*
 * Shows one corpus text from a task bean, with its recording result below it, and two buttons that
 * raise or lower the text size by 1 sp within 13 to 23. newInstance stores the bean as a
 * Parcelable argument and initData reads it back. A chosen size is kept per package id in
 * TextSizeManager.sizeMap and posted on EventBus, so every registered instance takes the same
 * size. The fragment registers with EventBus in initView and unregisters in onDestroyView, and it
 * dims its text when a quiet-hint event says quiet.
 */
package com.galbetia.magiccollection.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.DimensionAction;
import com.galbetia.magiccollection.app.AppFragment;
import com.galbetia.magiccollection.eventmessage.QuietHintEvent;
import com.galbetia.magiccollection.eventmessage.ShortVoiceTextSizeChangeEvent;
import com.galbetia.magiccollection.http.api.GetTaskList;
import com.galbetia.magiccollection.manager.TextSizeManager;
import com.galbetia.magiccollection.ui.activity.SingleShortVoiceActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Describe 短语音语料条目
 */
public class ShortVoiceFragment extends AppFragment<SingleShortVoiceActivity> implements DimensionAction {

    private AppCompatTextView singleShortVoiceItemTv;
    private AppCompatImageView singleShortVoiceItemButAdd;
    private AppCompatImageView singleShortVoiceItemButReduce;
    private AppCompatTextView singleShortVoiceItemToast;
    /**
     * 当前语料
     */
    private GetTaskList.Bean bean;

    public static Fragment newInstance(GetTaskList.Bean bean) {
        return new ShortVoiceFragment().putTaskBean(bean);
    }

    private Fragment putTaskBean(GetTaskList.Bean bean) {
        Bundle args = new Bundle();
        // This key must match the one initData reads.
        args.putParcelable("CORPUS_MESSAGE", bean);
        setArguments(args);
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.single_short_voice_item;
    }

    @Override
    protected void initView() {
        singleShortVoiceItemTv = findViewById(R.id.single_short_voice_item_tv);
        singleShortVoiceItemButAdd = findViewById(R.id.single_short_voice_item_but_add);
        singleShortVoiceItemButReduce = findViewById(R.id.single_short_voice_item_but_reduce);
        singleShortVoiceItemToast = findViewById(R.id.single_short_voice_item_toast);

        // Both buttons share the onClick below, which tells them apart by reference.
        singleShortVoiceItemButAdd.setOnClickListener(this);
        singleShortVoiceItemButReduce.setOnClickListener(this);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initData() {
        // The arguments are read only while no bean is held yet.
        if(bean==null){
            bean = getParcelable("CORPUS_MESSAGE");
        }
        if(bean!=null){
            // A size saved in onClick for the same package is restored, so items of one package
            // open at the same size.
            Float savedSize=TextSizeManager.sizeMap.get(bean.getPackageId());
            if(savedSize!=null && savedSize>0){
                singleShortVoiceItemTv.setTextSize(savedSize);
            }
        }
        singleShortVoiceItemTv.setText(bean.getCorpusContent());
        setRecordingResult(bean.getRecordingResult());
    }


    public void setRecordingResult(String result) {
        bean.setRecordingResult(result);
        // A null or empty result hides the hint with INVISIBLE, so the layout keeps its space.
        singleShortVoiceItemToast.setVisibility(TextUtils.isEmpty(result) ? View.INVISIBLE : View.VISIBLE);
        singleShortVoiceItemToast.setText(result);
    }

    @Override
    public void onClick(View v) {
        // Kept at 18 sp only if the view is neither button.
        float textSize=18;
        if(v==singleShortVoiceItemButAdd){
            // getTextSize gives pixels, so it is turned into sp before adding 1 and capping at 23,
            // e.g. 20 becomes 21 and 22.6 becomes 23.
            textSize=Math.min(pxToSp(singleShortVoiceItemTv.getTextSize())+1,23);
        }else if(v==singleShortVoiceItemButReduce){
            // Floored at 13, e.g. 13.5 minus 1 is 12.5, which becomes 13.
            textSize=Math.max(pxToSp(singleShortVoiceItemTv.getTextSize())-1,13);
        }
        // Saved under the package id so later instances restore it in initData.
        TextSizeManager.sizeMap.put(bean.getPackageId(),textSize);
        ShortVoiceTextSizeChangeEvent shortVoiceTextSizeChangeEvent=new ShortVoiceTextSizeChangeEvent();
        shortVoiceTextSizeChangeEvent.setTextSize(textSize);
        // The event also reaches this fragment's own handler, which applies the same size again.
        EventBus.getDefault().post(shortVoiceTextSizeChangeEvent);
        singleShortVoiceItemTv.setTextSize(textSize);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShortVoiceTextSizeChangeEvent event) {
        // Ignores events that arrive before the text view exists and sizes of zero or less.
        if(singleShortVoiceItemTv!=null && event!=null && event.getTextSize()>0){
            singleShortVoiceItemTv.setTextSize(event.getTextSize());
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuietHintEvent event) {
        // Quiet mode switches the text to the translucent white color; otherwise the normal text
        // color is restored.
        if(event.isQuiet()){
            singleShortVoiceItemTv.setTextColor(getColor(R.color.color_white_trans10));
        }else{
            singleShortVoiceItemTv.setTextColor(getColor(R.color.common_text_color));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops events from reaching this fragment once its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
