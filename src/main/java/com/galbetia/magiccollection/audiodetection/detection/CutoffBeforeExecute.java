/*
 * Returns false from execute for any value and threshold and null from getExecuteResult; it keeps
 * no fields.
 */
package com.galbetia.magiccollection.audiodetection.detection;

public class CutoffBeforeExecute extends BaseExecute{
    @Override
    public boolean execute(float value, float threshold) {
        return false;
    }

    @Override
    public ExecuteResult getExecuteResult() {
        return null;
    }
}
