// Stand-in for the zlw audio recorder's result listener (com.zlw.main.recorderlib.recorder): gets the finished file, on the main thread.
package com.zlw.main.recorderlib.recorder;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
