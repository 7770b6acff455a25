/*
 * Holds one check's outcome: the boolean verdict, the threshold used and the measured value.
 * Setters return this, so CutoffAfterExecute and MinimumVolumeExecute each build a result in one
 * chain. Reading a field before any setter gives false or 0.
 */
package com.galbetia.magiccollection.audiodetection.detection;

public class ExecuteResult {
    /**
     * 检测结果
     */
    private boolean result;

    /**
     * 检测阈值
     */
    private float thresholdValue;

    /**
     * 检测结果值
     */
    private float value;

    public ExecuteResult setResult(boolean result) {
        this.result = result;
        return this;
    }

    public ExecuteResult setThresholdValue(float thresholdValue) {
        this.thresholdValue = thresholdValue;
        return this;
    }

    public ExecuteResult setValue(float value) {
        this.value = value;
        return this;
    }

    public boolean isResult() {
        return result;
    }

    public float getThresholdValue() {
        return thresholdValue;
    }

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints through the getters, e.g. ExecuteResult{result=true, thresholdValue=30.0,
        // value=42.0}.
        return "ExecuteResult{" +
                "result=" + isResult() +
                ", thresholdValue=" + getThresholdValue() +
                ", value=" + getValue() +
                '}';
    }
}
