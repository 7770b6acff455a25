/*
 * Shows a consent document image fetched through a presigned object-storage URL, lets the user
 * draw a signature in a dialog, and saves a picture of the document with the signature as a PNG.
 * initData builds the URL and loads it with Glide, and only once the image has arrived does the
 * signature area become clickable. That click opens SignatureDialog, whose consent callback passes
 * the drawn bitmap to showSignatureBitmap, which sets isSignature. Agree then captures
 * signatureFgProtocolView on a pool thread, hands the file to the host's listener and removes the
 * fragment; without a signature, agree only removes it.
 */
package com.galbetia.magiccollection.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.bar.TitleBar;
import com.kevin.base.BaseDialog;
import com.kevin.base.ThreadPoolManager;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.BitMapAction;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.action.OssAction;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppFragmentActivity;
import com.galbetia.magiccollection.app.TitleBarFragment;
import com.galbetia.magiccollection.http.glide.GlideApp;
import com.galbetia.magiccollection.oss.OssManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.ui.dialog.SignatureDialog;

import java.io.File;
import java.util.Date;

import timber.log.Timber;

public class SignatureFragment extends TitleBarFragment<AppFragmentActivity> implements OssAction, BitMapAction, FileAction {
    private LinearLayout signatureFgLayout;
    private RelativeLayout signatureFgBut;
    private AppCompatTextView signatureFgButCancel;
    private AppCompatButton signatureFgButAgree;
    private BaseDialog mSignatureDialog;
    private String mAccount;
    /**
     * Becomes true once a non-null signature bitmap has been shown; onClick uses it to choose
     * between saving a file and simply closing.
     */
    private boolean isSignature;
    /**
     * 协议图片地址
     */
    private String url;
    /**
     * 签名协议View
     */
    private RelativeLayout signatureFgProtocolView;
    /**
     * 签名协议图片
     */
    private AppCompatImageView signatureFgImgProtocol;
    /**
     * 签名下方的那张图片
     */
    private AppCompatImageView signatureFgImg;
    /**
     * 落款保存地址监听
     */
    private OnSignatureFilePathListener mListener;

    public interface OnSignatureFilePathListener {
        void onSignatureFilePathCallBack(File file);
    }

    /**
     * The account is later read in initData and becomes the start of the saved PNG's file name.
     */
    public static SignatureFragment newInstance(final String mAccount, final int dataPackageId) {
        final SignatureFragment mFragment = new SignatureFragment();
        final Bundle args = new Bundle();
        args.putString("account", mAccount);
        args.putInt("packageId", dataPackageId);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host only becomes the listener when it implements the interface; otherwise the PNG
        // is still saved but no one is told its path.
        if (context instanceof OnSignatureFilePathListener) {
            this.mListener = (OnSignatureFilePathListener) context;
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's setting for this fragment.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.signature_fragment;
    }

    @Override
    protected void initView() {
        this.signatureFgLayout = findViewById(R.id.signature_fg_layout);
        final TitleBar titleBar = findViewById(R.id.signature_fg_title_ar);
        this.signatureFgBut = findViewById(R.id.signature_fg_but);
        final AppCompatTextView signatureFgButTv = findViewById(R.id.signature_fg_but_tv);
        this.signatureFgButCancel = findViewById(R.id.signature_fg_but_cancel);
        this.signatureFgButAgree = findViewById(R.id.signature_fg_but_agree);
        this.signatureFgProtocolView = findViewById(R.id.signature_fg_protocol_view);
        this.signatureFgImgProtocol = findViewById(R.id.signature_fg_img_protocol);
        this.signatureFgImg = findViewById(R.id.signature_fg_img);
        setOnClickListener(this.signatureFgButAgree, this.signatureFgButCancel);
        Timber.e("标题：%s", getTitleBar().getTitle().toString());
    }


    @Override
    protected void initData() {
        // The title string loses its 《 and 》 brackets before it is used as the page title.
        final String task_details_project_participation_consent_form_of_magic_data = getString(R.string.task_details_project_participation_consent_form_of_magic_data)
                .replace("《", "")
                .replace("》", "");
        setTitle(task_details_project_participation_consent_form_of_magic_data);
        this.mAccount = getString("account", "");
        final int dataPackageId = getInt("packageId", 0);
        // Object-key prefix; either protocolCn.jpg or protocolEn.jpg is appended, depending on
        // isChinese().
        String protocolUrl = OssManager.createObjectKey(AppConfig.getOssBucketPath(), "data-collect", "images", "protocolImages");
        try {
            // The expiry is ten years ahead: 1000L*60*60*24*365*10 = 315,360,000,000 ms, which is
            // past the int range, so the long literal keeps the product from overflowing. If
            // presigning throws, url stays null, the load cannot succeed, and the signature area
            // never becomes clickable.
            Timber.e("签名协议地址：%s", url = OssAction.super.presignConstrainedObjectURL(AppConfig.getOssBucketName(), isChinese() ? protocolUrl + "protocolCn.jpg" : protocolUrl + "protocolEn.jpg", new Date(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 365 * 10)).getTime()));
        } catch (ClientException e) {
            Timber.e(e);
        }
        final RequestOptions requestOptions = new RequestOptions()
                // 设置缓存策略，将图片资源保存在本地
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                // 按图片的原始分辨率加载
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_RGB_565)
                // 设置占位图，加载过程中显示的图片
                .placeholder(R.drawable.image_loading_bg)
                // 设置加载失败的图片显示
                .error(R.drawable.image_error_bg);
        GlideApp
                .with(getAttachActivity())
                .setDefaultRequestOptions(requestOptions)
                .load(url)
                .into(new ImageViewTarget<Drawable>(this.signatureFgImgProtocol) {

                    // Left empty because the loaded drawable is set directly in onResourceReady.
                    @Override
                    protected void setResource(@Nullable Drawable resource) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        // The sign area is made clickable only here, so the user cannot sign
                        // before the document is visible.
                        setOnClickListener(signatureFgBut);
                        signatureFgImgProtocol.setImageDrawable(resource);
                    }
                });

    }

    @Override
    public void onLeftClick(View view) {
        back();
    }


    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == signatureFgBut) {
            showSignatureDialog();
            return;
        }
        if (v == signatureFgButCancel) {
            back();
            return;
        }
        if (v == signatureFgButAgree) {
            // Without a drawn signature, agree closes the fragment and saves nothing.
            if (this.isSignature) {
                showDialog();
                // The capture and file write run off the UI thread; the waiting dialog shown first
                // is hidden again in saveSignature's posted callback.
                ThreadPoolManager.getInstance().execute(this::saveSignature);
            } else {
                back();
            }
            return;
        }
        if (v == signatureFgLayout) {
            Timber.e("拦截点击事件 不让其传递给Activity");
        }
    }

    /**
     * 截屏
     * 将签名协议View转换成Bitmap并保存到本地
     */
    private void saveSignature() {
        // The protocol view holds both the document image and the signature image, so one bitmap
        // captures both.
        final Bitmap bitmap = getBitmapFromView(this.signatureFgProtocolView);

        // Goes under the app's external files directory, for example account u01 at time
        // 1700000000000 gives u01_1700000000000.png.
        final File file = new File(createFileDirectory(requireContext().getExternalFilesDir("")), this.mAccount + "_" + System.currentTimeMillis() + ".png");
        final boolean saved = saveBitmapToExternalStorage(file, bitmap);
        // Runs 300 ms later on the UI thread; if the save failed, only the waiting dialog is
        // hidden and the fragment stays open so the user can press agree again.
        postDelayed(() -> {
            hideDialog();
            if (saved) {
                if (this.mListener != null) {
                    this.mListener.onSignatureFilePathCallBack(file);
                }
                back();
            }
        }, 300);
    }

    private void showSignatureDialog() {

        // The dialog opens after a 300 ms delay, so the activity is checked first because it may
        // have finished during that wait.
        postDelayed(() -> {
            if (getAttachActivity().isFinishing() || getAttachActivity().isDestroyed()) {
                return;
            }
            // Built once and then reused, so a later signing reopens the same dialog.
            if (this.mSignatureDialog == null) {
                this.mSignatureDialog = new SignatureDialog.Builder(getAttachActivity())
                        .setOnListener(new SignatureDialog.OnListener() {
                            @Override
                            public void onConsent(BaseDialog dialog, Bitmap bitmap) {
                                dialog.dismiss();
                                showSignatureBitmap(bitmap);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .create();
            }
            // Keeps a repeated tap from showing the dialog a second time.
            if (!this.mSignatureDialog.isShowing()) {
                this.mSignatureDialog.show();
            }
        }, 300);
    }

    /**
     * 显示签名的图片
     */
    void showSignatureBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, leaving isSignature and the image unchanged.
        if (bitmap != null) {
            this.isSignature = true;
            Glide.with(this).load(bitmap).into(this.signatureFgImg);
        }
    }

    private void hindSignatureDialog() {
        // Dismisses only a visible dialog, and only while the activity is not finishing.
        if (this.mSignatureDialog != null && this.mSignatureDialog.isShowing()) {
            if (!getAttachActivity().isFinishing()) {
                this.mSignatureDialog.dismiss();
            }
        }
    }

    private void back() {
        if (getAttachActivity() != null && getAttachActivity().getFragmentTransaction() != null) {
            // A save may end after the host has stopped; its removal must not throw then.
            getAttachActivity().getFragmentTransaction().remove(this).commitAllowingStateLoss();
        } else {
            // With no activity or transaction, nothing is removed and the event is only logged.
            Timber.e("activity has been destroyed");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both the waiting dialog and the signature dialog are closed whenever the fragment stops,
        // so neither stays on screen after it.
        hideDialog();
        hindSignatureDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a save that completes later cannot report to a detached host; saveSignature
        // checks for null before calling it.
        this.mListener = null;
    }

}
