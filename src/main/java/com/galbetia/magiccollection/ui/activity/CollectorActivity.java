/*
 * Shows a list of users for a batch and hands the one the user taps back to the screen that opened
 * it. start launches the activity for a result with the batch id. initData attaches the adapter
 * and then fetches the list with FindUser. A tap stores the chosen bean as the result and
 * finishes. The start callback passes that bean to the caller's OnCollectorListener.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.BaseActivity;
import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.app.AppAdapter;
import com.galbetia.magiccollection.http.api.FindUser;
import com.galbetia.magiccollection.http.glide.GlideApp;
import com.galbetia.magiccollection.http.model.HttpData;

import java.util.List;

import okhttp3.Call;

public class CollectorActivity extends AppActivity implements BaseAdapter.OnItemClickListener {

    private RecyclerView mCollectorRcv;
    private CollectorAdapter adapter;

    public static void start(BaseActivity activity, String batchId, OnCollectorListener listener) {
        // An empty or null batch id returns at once, so the screen never opens and the listener is
        // never called.
        if (TextUtils.isEmpty(batchId)) return;
        Intent intent = new Intent(activity, CollectorActivity.class);
        intent.putExtra("batchId", batchId);
        // The listener is called only for RESULT_OK with non-null data and a non-null listener. It
        // reads the same "COLLECTOR_USER" key that onItemClick writes.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode != RESULT_OK || data == null || listener == null) return;
            listener.onCollectorCallback(data.getParcelableExtra("COLLECTOR_USER"));
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.collector_activity;
    }

    @Override
    protected void initView() {
        mCollectorRcv = findViewById(R.id.collector_rcv);
    }

    @Override
    protected void initData() {
        adapter = new CollectorAdapter(getContext());
        adapter.setOnItemClickListener(this);
        mCollectorRcv.setAdapter(adapter);
        // The fetch starts after the adapter is attached, so setData in the success callback
        // always has an adapter to fill.
        findUser();
    }

    private void findUser() {
        EasyHttp.get(this).api(
                new FindUser().setBatchId(getString("batchId"))
        ).request(new HttpCallback<HttpData<List<FindUser.Bean>>>(this) {

            @Override
            public void onStart(@NonNull Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<List<FindUser.Bean>> result) {
                super.onSucceed(result);
                // Only response code 0 fills the list; any other code leaves the list empty.
                if (result.getCode() == 0) {
                    adapter.setData(result.getData());
                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The tapped row's bean becomes the result extra, and finishing the activity delivers it
        // to the callback set up in start.
        FindUser.Bean item = adapter.getItem(position);
        setResult(RESULT_OK, new Intent().putExtra("COLLECTOR_USER", item));
        finish();
    }

    /**
     * Implemented by callers of start to receive the chosen user; it is not called on cancel or
     * when there is no data.
     */
    public interface OnCollectorListener {
        void onCollectorCallback(FindUser.Bean item);
    }

    public final static class CollectorAdapter extends AppAdapter<FindUser.Bean> {

        public CollectorAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CollectorViewHolder(R.layout.collector_item);
        }

        class CollectorViewHolder extends ViewHolder {

            private final AppCompatImageView collectorItemImg;
            private final AppCompatTextView collectorItemName;

            public CollectorViewHolder(int layoutId) {
                super(layoutId);
                collectorItemImg = findViewById(R.id.collector_item_img);
                collectorItemName = findViewById(R.id.collector_item_name);
            }

            @Override
            public void onBindView(int position) {
                FindUser.Bean item = getItem(position);
                // An empty image URL loads the default avatar drawable instead, and both images
                // are cropped to a circle.
                GlideApp.with(getContext())
                        .load(TextUtils.isEmpty(item.getOssImageUrl()) ?
                                getDrawable(R.drawable.default_avatar_icon) : item.getOssImageUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(collectorItemImg);
                // Uses the account name if it is non-empty and otherwise the mail address.
                collectorItemName.setText(TextUtils.isEmpty(item.getAccount()) ? item.getMail() : item.getAccount());
            }
        }
    }

}
