package com.galbetia.magiccollection.audiodetection.detection;

/**
 * Minimum volume check: the recording is too quiet when its measured level is below the configured
 * minimum volume.
 */
public class MinimumVolumeExecute extends BaseExecute{

    //全局配置 检测内容
    private float minimumVolume;

    //结果
    private ExecuteResult result;

    @Override
    public boolean execute(float value, float threshold) {
        minimumVolume = threshold;
        boolean executeResult = value < minimumVolume;
        result = new ExecuteResult()
                .setResult(executeResult)
                .setThresholdValue(minimumVolume)
                .setValue(value);
        return executeResult;
    }

    @Override
    public ExecuteResult getExecuteResult() {
        return result;
    }
}
