/*
 * Mutable holder of one float text size, which reads 0 until setTextSize is called.
 */
package com.galbetia.magiccollection.eventmessage;

//短录音字体大小改变事件
public class ShortVoiceTextSizeChangeEvent {
    private float textSize;

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

}
