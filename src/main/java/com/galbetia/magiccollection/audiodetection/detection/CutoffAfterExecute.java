package com.galbetia.magiccollection.audiodetection.detection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import timber.log.Timber;

/**
 * Checks the sound recorded in a window that starts when recording starts: it averages the samples
 * in the window and flags the window when the average is above the configured maximum.
 */
public class CutoffAfterExecute extends BaseExecute {

    //全局配置 检测内容
    private long cutoffAfterTime;
    private float cutoffMaxValue;

    //结果
    private ExecuteResult result;

    /**
     * 配置后 说话时间长 超过
     */
    public CutoffAfterExecute setCutoffAfterTime(long cutoffAfterTime) {
        // Window length in milliseconds, counted from the recording start passed to execute.
        this.cutoffAfterTime = cutoffAfterTime;
        return this;
    }

    /**
     * 配置后 最大值
     */
    public CutoffAfterExecute setCutoffMaxValue(float cutoffMaxValue) {
        // The check is true only when the window average is strictly greater than this value.
        this.cutoffMaxValue = cutoffMaxValue;
        return this;
    }

    //==========get==========
    public long getCutoffAfterTime() {
        return cutoffAfterTime;
    }

    public float getCutoffMaxValue() {
        return cutoffMaxValue;
    }

    /**
     * @param soundValueMillisMap 声音信息 key时间 value分贝
     * @param startTimeMillis     当前开始录音时间
     */
    public void execute(HashMap<Long, Integer> soundValueMillisMap, long startTimeMillis) {
        //截取 cutoffAfterTime 间隔死音
        ArrayList<Integer> subArrayLis = subCutoffAfterList(soundValueMillisMap, startTimeMillis, getCutoffAfterTime());

        //求死音均值
        int value = countMeanValue(subArrayLis);

        //执行结果
        boolean executeResult = execute(getCutoffMaxValue(), value);

        // Rebuilt on every call, so getExecuteResult only reflects the most recent execute.
        result = new ExecuteResult()
                .setResult(executeResult)
                .setThresholdValue(getCutoffMaxValue())
                .setValue(value);
    }

    /**
     * 求均值
     */
    private int countMeanValue(ArrayList<Integer> subArrayLis) {
        // An empty window gives 0 rather than dividing by zero, so it compares as a very quiet
        // window.
        int size = subArrayLis.size();
        if (size == 0) {
            return 0;
        }

        int value = 0;
        for (Integer aInt : subArrayLis) {
            value += aInt;
        }
        // Integer division truncates: samples 50, 51 and 53 sum to 154, and 154 / 3 gives 51.
        return value / subArrayLis.size();
    }

    /**
     * 截取需要判断的死音部分
     */
    private ArrayList<Integer> subCutoffAfterList(HashMap<Long, Integer> map, long startTimeMillis, long cutoffAfterTime) {
        // Keeps every value whose time key is at or before start + cutoffAfterTime, all in long
        // milliseconds.
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (Map.Entry<Long, Integer> entry : new TreeMap<>(map).entrySet()) {
            if (entry.getKey() <= cutoffAfterTime + startTimeMillis) {
                arrayList.add(entry.getValue());
            } else {
                // The entries go in time order, so every entry after the first one past the window
                // is past it too.
                Timber.e("截取了");
                break;
            }
        }
        return arrayList;
    }

    @Override
    public ExecuteResult getExecuteResult() {
        return result;
    }

    /**
     * The threshold comes first here, unlike the parameter names in BaseExecute. The result is
     * true only when value > threshold, and equal values give false.
     */
    @Override
    public boolean execute(float threshold, float value) {
        return threshold < value;
    }
}
