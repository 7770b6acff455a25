// Stand-in for TitleBar (com.hjq.bar): a bar with a left, a centred title and a right view; XML attributes in res/values/attrs_titlebar.xml.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbetia.magiccollection.R;

/**
 * A frame holding left, centred title and right text views, set up first by the shared initializer
 * and then by the XML attributes. Unlike TitleBar, the left view starts with no back arrow here,
 * so backButton false has nothing to remove.
 */
public class TitleBar extends FrameLayout {

    private static ITitleBarInitializer sInitializer;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setMinimumHeight(4 * padding);
        mLeftView = addTextView(Gravity.START | Gravity.CENTER_VERTICAL, padding);
        mTitleView = addTextView(Gravity.CENTER, padding);
        mRightView = addTextView(Gravity.END | Gravity.CENTER_VERTICAL, padding);
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) mListener.onLeftClick(v);
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) mListener.onRightClick(v);
        });
        if (sInitializer != null) {
            sInitializer.initTitleBar(this);
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        if (array.hasValue(R.styleable.TitleBar_title)) mTitleView.setText(array.getText(R.styleable.TitleBar_title));
        if (array.hasValue(R.styleable.TitleBar_leftTitle)) mLeftView.setText(array.getText(R.styleable.TitleBar_leftTitle));
        if (array.hasValue(R.styleable.TitleBar_rightTitle)) mRightView.setText(array.getText(R.styleable.TitleBar_rightTitle));
        if (!array.getBoolean(R.styleable.TitleBar_backButton, true)) setLeftIcon(null);
        array.recycle();
    }

    private TextView addTextView(int gravity, int padding) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, 0, padding, 0);
        view.setSingleLine(true);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public static void setDefaultInitializer(ITitleBarInitializer initializer) {
        sInitializer = initializer;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    /**
     * The icon before the left text (e.g. a back arrow); null removes it.
     */
    public TitleBar setLeftIcon(Drawable drawable) {
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }
}
