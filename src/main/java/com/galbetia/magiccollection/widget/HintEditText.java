/*
 * Builds a text field with a floating label: a RelativeLayout stacks a label view and a
 * RegexEditText in one row, styled from HintEditText attributes. An optional show/hide-password
 * CheckBox sits at the right edge. When a hintText attribute is given, focus changes on the edit
 * view drive the motion. Gaining focus on empty text slides the edit view down and the label up;
 * losing focus with empty text runs showHint to slide both back. The four float arrays are shared
 * state, so showHint reverses the offsets onFocusChange measured. Spaces are stripped wherever
 * text is checked for emptiness.
 */
package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.kevin.widget.view.RegexEditText;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.AnimationAction;
import com.galbetia.magiccollection.action.DimensionAction;

import java.util.Objects;

public class HintEditText extends RelativeLayout
        implements View.OnFocusChangeListener,
        DimensionAction,
        AnimationAction,
        CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    private AppCompatTextView hintView;
    private RegexEditText editView;
    private CheckBox checkBox;

    /**
     * Each array is a translationY value pair, start then end. The 20 and -20 entries are only
     * defaults: onFocusChange overwrites them with measured distances. showHint uses the GoBack
     * pairs as they stand, so it still uses these defaults if no focus animation has run yet.
     */
    final float[] editStart = {0, 20};
    final float[] editGoBack = {20, 0};
    final float[] hintStart = {0, -20};
    final float[] hintGoBack = {-20, 0};

    public HintEditText(Context context) {
        this(context, null);
    }

    public HintEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private boolean isHintAnimation;

    public HintEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = getContext();
        setFocusableInTouchMode(true);

        editView = new RegexEditText(mContext);
        editView.setId(R.id.hint_editText_edit_view);
        editView.setSingleLine();
        editView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // The TypedArray is read throughout the constructor and recycled only at its end, so every
        // attribute read must come before ta.recycle().
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HintEditText);

        hintView = new AppCompatTextView(mContext);
        hintView.setId(R.id.hint_editText_hint_view);
        // A hintText value turns on the floating label; otherwise hint becomes the edit view's
        // own hint and no animation runs.
        if (ta.hasValue(R.styleable.HintEditText_hintText)) {
            setHintText(ta.getString(R.styleable.HintEditText_hintText));
            setHintAnimation(true);
        } else {
            setEditHintText(ta.getString(R.styleable.HintEditText_hint));
            setHintAnimation(false);
        }

        // With isPassword off, checkBox stays null, and the layout rules below then let the label
        // and the edit view run to the right edge.
        boolean isPassword = ta.getBoolean(R.styleable.HintEditText_isPassword, false);
        if (isPassword) {
            checkBox = new CheckBox(mContext);
            checkBox.setId(R.id.hint_editText_checkbox_view);

            Drawable drawable;
            if (ta.hasValue(R.styleable.HintEditText_passwordDrawable)) {
                drawable = ta.getDrawable(R.styleable.HintEditText_passwordDrawable);
            } else {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.password_default_selector);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            checkBox.setButtonDrawable(drawable);

            //checkBox设置布局在水平方向的具体位置
            params.addRule(CENTER_VERTICAL);
            params.addRule(ALIGN_PARENT_RIGHT);
            addView(checkBox, params);
            // The listener is attached and setChecked runs after this line. setChecked(false) on
            // an unchecked box fires no callback, so this line is what masks the text when
            // passwordVisible is false; when it is true, the callback sets the same plain method
            // again.
            editView.setTransformationMethod(
                    ta.getBoolean(R.styleable.HintEditText_passwordVisible, false)
                            ? HideReturnsTransformationMethod.getInstance()
                            : PasswordTransformationMethod.getInstance());

            checkBox.setOnCheckedChangeListener(this);
            checkBox.setChecked(ta.getBoolean(R.styleable.HintEditText_passwordVisible, false));
        }

        // Sizes are read as pixels and applied in COMPLEX_UNIT_PX, so the dp_16 default is
        // converted once by getDimension and not scaled a second time.
        setHintSize(TypedValue.COMPLEX_UNIT_PX,
                ta.getDimensionPixelSize(R.styleable.HintEditText_hintSize,
                        (int) getResources().getDimension(R.dimen.dp_16)));

        setHintColor(ta.getColor(
                R.styleable.HintEditText_hintColor,
                ContextCompat.getColor(getContext(), R.color.hint_edit_text_hint_color)));

        setEditSize(TypedValue.COMPLEX_UNIT_PX,
                ta.getDimensionPixelSize(R.styleable.HintEditText_editSize,
                        (int) getResources().getDimension(R.dimen.dp_16)));

        setEditColor(ta.getColor(
                R.styleable.HintEditText_editColor,
                ContextCompat.getColor(getContext(), R.color.hint_edit_text_color)));

        hintView.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
        // The edit view sits on top of the label in the same row, so both get transparent
        // backgrounds to keep the label visible underneath.
        editView.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));

        RelativeLayout.LayoutParams hint = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        hint.addRule(CENTER_VERTICAL);
        hint.addRule(ALIGN_PARENT_START);
        // START_OF relies on the checkbox id set earlier; it stops the label from running under
        // the toggle.
        if (checkBox != null) {
            hint.addRule(START_OF, checkBox.getId());
        }

        addView(hintView, hint);

        RelativeLayout.LayoutParams edit = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        edit.addRule(CENTER_VERTICAL);
        edit.addRule(ALIGN_PARENT_START);
        if (checkBox != null) {
            edit.addRule(START_OF, checkBox.getId());
        }

        // The edit view is added after the label, so it is drawn above it.
        addView(editView, edit);

        // The focus listener is attached only when hintText was present, because it is what runs
        // the animations.
        if (isHintAnimation()) {
            // 当editText获取焦点
            editView.setOnFocusChangeListener(this);
        } else {
            editView.setOnFocusChangeListener(null);
        }
        ta.recycle();
    }

    public EditText getEditView() {
        return editView;
    }

    public String getEditViewText() {
        // Returns the text with every space character removed, or an empty string when there is no
        // edit view or no text; for example, "a b " yields "ab".
        if (editView != null && editView.getText() != null) {
            return editView.getText().toString().replace(" ", "");
        }
        return "";
    }

    public void setEditViewText(CharSequence text) {
        // An empty value clears the field only if it holds something besides spaces, then calls
        // showHint to drop the label back; a field holding only spaces keeps them. A non-empty
        // value is set with no animation, so the label stays where it is.
        if (TextUtils.isEmpty(text)) {
            Editable editable = editView.getText();
            if (editable != null &&
                    !TextUtils.isEmpty(editable.toString().replace(" ", ""))) {
                editView.setText(text);
                showHint();
            }
        } else {
            editView.setText(text);
        }
    }

    public final void setText(int resId) {
        setEditViewText(getContext().getResources().getText(resId));
    }

    private HintEditText setHintAnimation(boolean isHintAnimation) {
        this.isHintAnimation = isHintAnimation;
        return this;
    }

    /**
     * 是否添加动画
     */
    public boolean isHintAnimation() {
        return isHintAnimation;
    }

    private HintEditText setEditHintText(String hint) {
        editView.setHint(hint);
        return this;
    }

    public HintEditText setHintText(int resId) {
        return setHintText(getResources().getString(resId));
    }

    public HintEditText setHintText(CharSequence text) {
        hintView.setText(text);
        return this;
    }

    private HintEditText setHintColor(@ColorInt int color) {
        hintView.setTextColor(color);
        return this;
    }

    public HintEditText setHintSize(int unit, float size) {
        hintView.setTextSize(unit, size);
        return this;
    }


    private HintEditText setEditColor(@ColorInt int color) {
        editView.setTextColor(color);
        return this;
    }

    private HintEditText setEditSize(int unit, float size) {
        editView.setTextSize(unit, size);
        return this;
    }

    /**
     * {@link View.OnFocusChangeListener}
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // requireNonNull throws if the edit view has no Editable. Spaces are stripped, so a field
        // of blanks counts as empty.
        String text = Objects.requireNonNull(editView.getText()).toString().replace(" ", "");
        if (hasFocus && TextUtils.isEmpty(text)) {

            // Both distances come from the current layout: the room between the label's bottom
            // edge and the parent's bottom, less a margin of 8 for the edit view and 6 for the
            // label.
            float editDistance = getDownDistance(HintEditText.this, hintView, 8);
            float hintDistance = getDownDistance(HintEditText.this, hintView, 6);

            // Writing each distance into both the start and go-back arrays makes showHint animate
            // back from exactly the offset set here.
            editStart[1] = editDistance;
            editGoBack[0] = editDistance;
            hintStart[1] = -hintDistance;
            hintGoBack[0] = -hintDistance;

            createObjectAnimator(editView, "translationY", editStart, 50)
                    .start();

            createObjectAnimator(hintView, "translationY", hintStart, 50)
                    .start();

            // The raised label shrinks to 12sp; showHint sets it back to 14sp, overriding the size
            // set from hintSize.
            hintView.setTextSize(12);
        } else if (!hasFocus) {
            // Losing focus moves the views back only when the field is empty, so typed text keeps
            // the label raised.
            showHint();
        }
    }

    public final void showHint() {
        Editable editable = editView.getText();
        if (editable == null) {
            return;
        }
        String text = editable.toString().replace(" ", "");
        if (TextUtils.isEmpty(text)) {
            createObjectAnimator(editView, "translationY", editGoBack, 50)
                    .start();

            createObjectAnimator(hintView, "translationY", hintGoBack, 50)
                    .start();

            hintView.setTextSize(14);
        }
    }

    private float getDownDistance(ViewGroup parent, View hint, int paddingBottom) {
        // getBottom is the label's bottom edge in parent coordinates. Both heights pass through
        // pxToDip before subtracting, then dipToPx converts the result back. For example, if
        // pxToDip gives 60 for the parent and 40 for the label bottom, with paddingBottom 8,
        // dipToPx receives 12.
        int hintHeight = hint.getBottom();
        int parentHeight = parent.getHeight();

        return dipToPx(pxToDip(parentHeight) - pxToDip(hintHeight) - paddingBottom);
    }

    /**
     * {@link android.widget.CompoundButton.OnCheckedChangeListener}
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means the text is readable, matching the meaning of passwordVisible in the constructor.
        if (isChecked) {
            editView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public void setInputRegex(String regex) {
        // A null or empty regex leaves the current input rule in place.
        if (TextUtils.isEmpty(regex)) {
            return;
        }
        editView.setInputRegex(regex);
    }

    /**
     * 设置editView输入字符的个数
     */
    public void setFilters(int length) {
        // Lengths below 1 are ignored. Otherwise the edit view's filter array is replaced by a
        // single LengthFilter, so any filters set on it before are dropped.
        if (length < 1) {
            return;
        }
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

}
