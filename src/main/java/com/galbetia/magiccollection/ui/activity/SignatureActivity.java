/*
 * Shows a consent protocol image fetched from OSS through a presigned URL, lets the user draw a
 * signature in a dialog, then captures the protocol view as a PNG and returns its path. start
 * launches the screen with the user id and package id, and turns the activity result into
 * OnSignatureListener calls. initData loads the image and only then wires the sign button. onClick
 * opens SignatureDialog and sets isSignature, and onAgreeClick saves the capture off the main
 * thread and finishes with RESULT_OK. A result is produced only after the image has loaded, a
 * signature was accepted and the save succeeded.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.kevin.base.BaseActivity;
import com.kevin.base.BaseDialog;
import com.kevin.base.ThreadPoolManager;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.BitMapAction;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.action.OssAction;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.oss.OssManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.ui.dialog.SignatureDialog;

import java.io.File;

import timber.log.Timber;

/**
 *  @Description: 签名界面
 */
public class SignatureActivity extends AppActivity implements OssAction, BitMapAction, FileAction {

    private AppCompatImageView signatureProtocolImg;
    private AppCompatImageView signatureImg;
    private RelativeLayout signatureBut;
    private RelativeLayout signatureProtocolView;
    private AppCompatTextView signatureButCancel;

    /**
     * Presigned protocol image URL; it stays null if signing the URL throws, and the image load
     * then receives null.
     */
    private String url;
    /**
     * Set once the dialog hands back a non-null signature bitmap; onAgreeClick ignores clicks
     * until then.
     */
    private boolean isSignature;
    /**
     * Written on the pool thread in onAgreeClick and read back on the main thread in the delayed
     * runnable, as is saveFile.
     */
    private boolean isSave;
    private File saveFile;

    /**
     *  @Description: 启动
     *  @Param: 用户Id
     */
    public static void start(BaseActivity activity, String userId, int packageId, OnSignatureListener listener) {
        // An empty or null user id aborts silently: no activity starts and the listener is never
        // called.
        if (TextUtils.isEmpty(userId)) {
            Timber.d("SignatureActivity start userId ：%s", userId);
            return;
        }

        Intent intent = new Intent(activity, SignatureActivity.class);
        intent.putExtra("id", userId);
        intent.putExtra("packageId", packageId);
        // The result callback calls onAgree only for RESULT_OK with a non-empty "picture" extra,
        // and onCancel only for other codes with non-null data; when data is null, as when the
        // screen finishes without setResult, neither is called.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            // 获取签名之后的图片路径
            if (listener == null) return;
            if (data == null) return;
            Timber.i("结果是：%s",resultCode);
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(data.getStringExtra("picture"))) {
                    listener.onAgree(data.getStringExtra("picture"));
                }
            } else {
                listener.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.signature_activity;
    }

    @Override
    protected void initView() {
        signatureProtocolImg = findViewById(R.id.signature_img_protocol);
        signatureImg = findViewById(R.id.signature_img);
        signatureBut = findViewById(R.id.signature_but);
        signatureProtocolView = findViewById(R.id.signature_protocol_view);
        signatureButCancel = findViewById(R.id.signature_but_cancel);
        // Only the cancel button is wired here; signatureBut gets its listener later, after the
        // protocol image loads.
        setOnClickListener(signatureButCancel);
    }

    @Override
    protected void initData() {
        // 标题
        setTitle(getString(R.string.task_details_project_participation_consent_form_of_magic_data).replace("《","").replace("》",""));
        String objectKey = OssManager.createObjectKey(AppConfig.getOssBucketPath(), "data-collect", "images", "protocolImages");
        try {
            // 可设置过期时间，单位毫秒  10 年
            long expiration = System.currentTimeMillis() + 10 * 365 * 24 * 60 * 60 * 1000L;
            // The object key gets protocolCn.jpg or protocolEn.jpg appended, chosen by
            // isChinese().
            this.url = presignConstrainedObjectURL(AppConfig.getOssBucketName(), objectKey + (isChinese() ? "protocolCn.jpg" : "protocolEn.jpg"), expiration);
            Timber.e("签名协议地址：%s",url);
        } catch (ClientException e) {
            Timber.e(e);
        }

        // RequestOptions 缓存配置
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.image_loading_bg)
                .error(R.drawable.image_error_bg);
        Timber.i("加载的协议图片：%s", this.url);
        // The options (cache everything on disk, original size, RGB_565 decoding, placeholder and
        // error drawables) become the defaults for this request manager.
        Glide.with(getActivity())
                .setDefaultRequestOptions(options)
                .load(this.url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Timber.e("加载协议失败了：%s",e.getMessage());
                        // Returning false in both listener methods leaves Glide's normal handling
                        // of the target in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new ImageViewTarget<Drawable>(signatureProtocolImg) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        // Enabling signatureBut here means the signing dialog can only be opened
                        // once the protocol image has actually loaded.
                        setOnClickListener(signatureBut);
                        signatureProtocolImg.setImageDrawable(resource);
                    }

                    // Left empty so the target never sets the drawable itself; the image appears
                    // only through the explicit setImageDrawable in onResourceReady.
                    @Override
                    protected void setResource(@Nullable Drawable resource) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == signatureBut) {
            SignatureDialog.Builder builder = new SignatureDialog.Builder(this);
            builder.setOnListener(new SignatureDialog.OnListener() {
                @Override
                public void onConsent(BaseDialog dialog, Bitmap bitmap) {
                    dialog.dismiss();
                    // A null bitmap just closes the dialog and leaves isSignature unchanged.
                    if (bitmap != null) {
                        isSignature = true;
                        Glide.with(getActivity()).load(bitmap)
                                .into(signatureImg);
                    }
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (v == signatureButCancel) {
            // Finishing without setResult leaves the start callback with no data, so no listener
            // method runs.
            finish();
        }
    }

    @SingleClick
    public void onAgreeClick(View view) {
        if (isSignature) {
            showDialog();
            ThreadPoolManager.getInstance().execute(() -> {
                // Capture and file write run on the pool thread; the outcome is posted back to the
                // main thread.
                Bitmap viewBitmap = getBitmapFromView(signatureProtocolView);
                File directory = createFileDirectory(getContext().getExternalFilesDir(""));
                // The file name is the "id" value, an underscore, the current time in milliseconds
                // and .png, inside the directory created from the app's external files dir.
                saveFile = new File(directory, getString("id") + "_" + System.currentTimeMillis() + ".png");
                isSave = saveBitmapToExternalStorage(saveFile, viewBitmap);
                // After 300 ms on the main thread the loading dialog hides; if saving failed the
                // screen stays open and no result is set.
                postDelayed(() -> {
                    hideDialog();
                    if (isSave) {
                        setResult(RESULT_OK, new Intent().putExtra("picture", saveFile.getAbsolutePath()));
                        finish();
                    }
                },300);
            });
        }
    }

    /**
     * 点击签名回调
     */
    public interface OnSignatureListener {

        // 同意
        void onAgree(String saveFile);

        // 取消
        default void onCancel() {
        }
    }

}
