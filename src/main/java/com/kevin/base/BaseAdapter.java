/*
 * Base RecyclerView adapter. Its ViewHolders are inner classes that inflate their own layout with
 * the adapter's context, using the attached RecyclerView as parent. onBindViewHolder wires the
 * click listener and then calls the holder's onBindView. A click on the holder forwards its layout
 * position to the adapter's listener. Attaching to a RecyclerView installs a vertical
 * LinearLayoutManager when none is set.
 */
package com.kevin.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.base.action.ResourcesAction;

/**
 * RecyclerView adapter base: holders inflate their own layout and bind by position; item clicks go
 * to the {@link OnItemClickListener}.
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder>
        extends RecyclerView.Adapter<VH> implements ResourcesAction {

    private final Context mContext;

    /** RecyclerView 对象 */
    private RecyclerView mRecyclerView;

    /** 条目点击监听器 */
    private OnItemClickListener mItemClickListener;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // 设置了条目点击监听时条目可点击，ViewHolder 可在 onBindView 中改变
        if (mItemClickListener != null) {
            // The listener is wired only at bind time. Items bound before setOnItemClickListener
            // was called become clickable only once they are bound again.
            holder.getItemView().setOnClickListener(holder);
        }
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The RecyclerView is kept so holders can use it as their inflation parent and pass it to
        // the listener.
        mRecyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(@LayoutRes int id) {
            // The RecyclerView as parent supplies the root's layout params. false leaves the view
            // unattached, because RecyclerView adds it itself.
            super(LayoutInflater.from(mContext).inflate(id, mRecyclerView, false));
        }

        public abstract void onBindView(int position);

        public View getItemView() {
            return itemView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getLayoutPosition is the position as currently laid out, which can differ from
                // the adapter position while updates are pending.
                mItemClickListener.onItemClick(mRecyclerView, itemView, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {

        /**
         * @param recyclerView RecyclerView 对象
         * @param itemView     被点击的条目
         * @param position     被点击的位置
         */
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }
}
