package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 去除ascent，文字垂直居中
 **/
public class NotPaddingTextView extends AppCompatTextView {

    public NotPaddingTextView(Context context) {
        this(context, null);
    }

    public NotPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The metrics object is made once and filled on every draw, so a later text size or typeface
     * change moves the offset with it.
     */
    Paint.FontMetricsInt fontMetricsInt;

    @Override
    protected void onDraw(Canvas canvas) {
        if (fontMetricsInt == null) {
            fontMetricsInt = new Paint.FontMetricsInt();
        }
        getPaint().getFontMetricsInt(fontMetricsInt);
        // top is never greater than ascent, so this shifts the drawing up by the gap above the
        // ascent, which removes the extra space above the glyphs.
        canvas.translate(0, fontMetricsInt.top - fontMetricsInt.ascent);
        super.onDraw(canvas);
    }
}
