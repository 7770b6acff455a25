/*
 * Forwards a tap on a row's play button to the adapter's corpus listener with the position
 * captured at bind time, and does nothing when no listener is set.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.view.View;

import com.galbetia.magiccollection.aop.SingleClick;

class AgoraItemPlayClickListener implements View.OnClickListener {
    final AgoraItemAdapter.AgoraItemViewHolder holder;
    final int position;

    AgoraItemPlayClickListener(AgoraItemAdapter.AgoraItemViewHolder holder, int pos) {
        this.holder = holder;
        this.position = pos;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (holder.outer.onCorpusItemListener != null) {
            holder.outer.onCorpusItemListener.onCorpusItemPlayCallBack(position);
        }
    }
}
