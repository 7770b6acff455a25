/*
 * Contract for one audio check that tests a value against a threshold and then exposes the result
 * of that test.
 */
package com.galbetia.magiccollection.audiodetection.detection;

public abstract class BaseExecute {
    public abstract boolean execute(float value, float threshold);

    public abstract ExecuteResult getExecuteResult();
}
