// Stand-in for the zlw audio recorder's RecordHelper (com.zlw.main.recorderlib.recorder): the recorder's states.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {
    /** STOP: stopping, the file is being finished; then IDLE. */
    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP
    }
}
