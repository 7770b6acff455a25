/*
 * Message with public fields naming a corpus and its progress out of max. getInstance only
 * forwards to the constructor and builds a new object on each call.
 */
package com.galbetia.magiccollection.eventmessage;

public class UploadItemProgressbarMessage {
    public String corpusId;
    public int max;
    public int progress;

    public static UploadItemProgressbarMessage getInstance(String corpusId, int max, int progress) {
        return new UploadItemProgressbarMessage(corpusId, max, progress);
    }

    public UploadItemProgressbarMessage(String corpusId, int max, int progress) {
        this.corpusId = corpusId;
        this.max = max;
        this.progress = progress;
    }
}
