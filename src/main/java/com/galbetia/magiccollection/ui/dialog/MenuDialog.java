/*
 * Shows a one-column list of strings in a dialog and reports the row that was tapped. The Builder
 * inflates the layout, attaches a MenuAdapter to the RecyclerView, and registers itself both for
 * the adapter's row taps and for the cancel button's clicks. setList fills the adapter. A row tap
 * goes through onItemClick, which dismisses the dialog and then passes the position and text to
 * the listener set by setListener. Cancel only dismisses.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.base.BaseAdapter;
import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppAdapter;

import java.util.Arrays;

/**
 * A list of texts to pick one from, with a cancel button under it.
 */
public final class MenuDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        private final AppCompatButton menuDialogCancel;
        private final MenuAdapter adapter;

        private OnListener<String> mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            // The list view stays local because only the adapter, kept as a field, is needed later
            // to look up the tapped text.
            RecyclerView menuDialogList = findViewById(R.id.menu_dialog_list);
            menuDialogCancel = findViewById(R.id.menu_dialog_cancel);
            adapter = new MenuAdapter(context);
            // The builder itself receives row taps, so onItemClick below is the one path from the
            // list to the listener.
            adapter.setOnItemClickListener(this);
            // A RecyclerView lays out no rows without a layout manager; this one stacks them
            // vertically.
            menuDialogList.setLayoutManager(new LinearLayoutManager(context));
            menuDialogList.setAdapter(adapter);
            setOnClickListener(menuDialogCancel);
        }

        public Builder setList(String... items) {
            // Arrays.asList wraps the varargs array in a fixed-size list, and calling with no
            // arguments gives an empty list.
            adapter.setData(Arrays.asList(items));
            return this;
        }

        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }

        /**
         * A picked row closes the dialog, then reaches the listener with its position and text.
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Dismissing first means the dialog is already closing when the listener runs; the
            // listener still receives it through getDialog().
            dismiss();
            if (mListener != null) {
                // The position indexes the list given to setList, so after setList("A", "B") a tap
                // on the second row passes 1 and "B".
                mListener.onSelected(getDialog(), position, adapter.getItem(position));
            }
        }

        @Override
        public void onClick(View view) {
            // Only the cancel button was registered for clicks.
            if (view == menuDialogCancel) {
                dismiss();
            }
        }
    }

    private static final class MenuAdapter extends AppAdapter<String> {

        private MenuAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same holder type, and viewType is not consulted.
            return new MenuViewHolder();
        }

        private final class MenuViewHolder extends BaseAdapter<?>.ViewHolder {

            private final AppCompatTextView menuDialogItemText;

            MenuViewHolder() {
                super(R.layout.menu_dialog_item);
                menuDialogItemText = findViewById(R.id.menu_dialog_item_text);
            }

            @Override
            public void onBindView(int position) {
                // getItem reads the enclosing adapter's data, which the holder can reach because
                // it is an inner class of MenuAdapter.
                menuDialogItemText.setText(getItem(position));
            }
        }
    }

    /**
     * The Builder fixes T to String, the type of the texts passed to setList.
     */
    public interface OnListener<T> {

        /**
         * 选择条目时回调
         */
        void onSelected(BaseDialog dialog, int position, T t);
    }
}
