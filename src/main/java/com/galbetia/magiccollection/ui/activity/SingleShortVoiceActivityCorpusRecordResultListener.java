/*
 * Handles the outcome of looking up the corpus record for a freshly recorded file: an existing
 * record is updated with the file's metadata, while a lookup error is treated as no record and a
 * new one is inserted.
 */
package com.galbetia.magiccollection.ui.activity;

import com.elvishew.xlog.XLog;
import com.galbetia.magiccollection.room.listener.OnRepositoryListener;
import com.galbetia.magiccollection.room.table.CorpusTable;

import java.io.File;

class SingleShortVoiceActivityCorpusRecordResultListener implements OnRepositoryListener<CorpusTable> {
    final SingleShortVoiceActivity activity;
    final File result;

    SingleShortVoiceActivityCorpusRecordResultListener(SingleShortVoiceActivity activity, File file) {
        this.activity = activity;
        this.result = file;
    }

    @Override
    public void onQueryTaskTable(CorpusTable corpusTable) {
        // Upload state is reset to 0, and name, size, duration and the start and end times from
        // the activity's startBase and endBase are written from this recording.
        corpusTable.setUploadState(0);
        corpusTable.setLocalFileName(result.getName());
        corpusTable.setLocalFileSize(activity.getFileSize(result));
        corpusTable.setObjectKey(corpusTable.getObjectKey());
        corpusTable.setRecordStartDate(activity.startBase);
        corpusTable.setRecordCompleteDate(activity.endBase);
        corpusTable.setAudioDuration(activity.getAudioDuration(result));
        activity.corpusRepository.update(corpusTable);
        XLog.tag("单人-initRecordEvent-setRecordResultListener").i("更新");
    }

    @Override
    public void onRoomError(Throwable throwable) {
        XLog.tag("单人-initRecordEvent-setRecordResultListener").i("插入");
        // The inserted row is built by the activity from the same file.
        activity.corpusRepository.insert(activity.getUploadCorpusTable(result));
    }
}
