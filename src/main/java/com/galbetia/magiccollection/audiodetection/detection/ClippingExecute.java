/*
 * A check whose execute returns false for every input and whose getExecuteResult returns null; it
 * holds no state.
 */
package com.galbetia.magiccollection.audiodetection.detection;

public class ClippingExecute extends BaseExecute{
    @Override
    public boolean execute(float value, float threshold) {
        return false;
    }

    @Override
    public ExecuteResult getExecuteResult() {
        return null;
    }
}
