/*
 * Shows a circular avatar inside a transparent card, with an optional line of text from the same
 * inflated layout. The constructor inflates the layout into the card and keeps the text and image
 * views. setHint toggles the text. Each setImageView overload hands a different image source to
 * Glide with the same placeholder, error image and crop. Every setter returns the view, so calls
 * can be chained, and repeated loads always target the same image view.
 */
package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.galbetia.magiccollection.R;

import java.io.File;

import timber.log.Timber;

public class HeadImageView extends CardView {
    private AppCompatImageView mHeadImg;
    private AppCompatTextView mHeadTv;

    public HeadImageView(Context context) {
        this(context, null);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The transparent card color keeps the card's own background from showing behind the round
        // image.
        this.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        inflate(getContext(), R.layout.head_image_view, this);
        // Both views come from head_image_view, so that layout must define head_view_tv and
        // head_view_img; if either is missing, its field is null and the setters that use it
        // throw.
        mHeadTv = findViewById(R.id.head_view_tv);
        mHeadImg = findViewById(R.id.head_view_img);
    }

    public HeadImageView setHint(CharSequence hint) {
        // Null and empty hints both hide the text view as GONE, so it takes no space; any other
        // value sets the text and shows it.
        if (TextUtils.isEmpty(hint)) {
            mHeadTv.setVisibility(GONE);
        } else {
            mHeadTv.setText(hint);
            mHeadTv.setVisibility(VISIBLE);
        }
        return this;
    }

    public HeadImageView setImageView(Drawable drawable) {
        // The placeholder shows while the load runs, and the error drawable replaces it if loading
        // fails. CenterCrop runs first to fill the view's bounds, then CircleCrop cuts that result
        // into a circle.
        Glide.with(getContext())
                .load(drawable)
                .placeholder(R.drawable.image_loading_bg)
                .error(R.drawable.image_error_bg)
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(mHeadImg);
        return this;
    }

    public HeadImageView setImageView(String url) {
        Timber.i("获取签名URL：%s", url);
        Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.image_loading_bg)
                .error(R.drawable.image_error_bg)
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(mHeadImg);
        return this;
    }

    public HeadImageView setImageView(File file) {
        // file.getPath() runs before Glide is reached, so a null file throws here instead of
        // showing the error drawable.
        Timber.i("加载的文件目录：%s", file.getPath());
        Glide.with(getContext())
                .load(file)
                .placeholder(R.drawable.image_loading_bg)
                .error(R.drawable.image_error_bg)
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(mHeadImg);
        return this;
    }

    public HeadImageView setImageView(Bitmap bitmap) {
        Glide.with(getContext())
                .load(bitmap)
                .placeholder(R.drawable.image_loading_bg)
                .error(R.drawable.image_error_bg)
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(mHeadImg);
        return this;
    }

    public HeadImageView setImageView(Uri uri) {
        Glide.with(getContext())
                .load(uri)
                .placeholder(R.drawable.image_loading_bg)
                .error(R.drawable.image_error_bg)
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(mHeadImg);
        return this;
    }

}
