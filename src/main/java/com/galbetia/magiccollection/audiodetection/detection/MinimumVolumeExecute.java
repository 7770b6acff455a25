package com.galbetia.magiccollection.audiodetection.detection;

/**
 * Minimum volume check; as written, execute always returns false, getExecuteResult returns null,
 * and minimumVolume is never read.
 */
public class MinimumVolumeExecute extends BaseExecute{

    //全局配置 检测内容
    private float minimumVolume;

    @Override
    public boolean execute(float value, float threshold) {
        return false;
    }

    @Override
    public ExecuteResult getExecuteResult() {
        return null;
    }
}
