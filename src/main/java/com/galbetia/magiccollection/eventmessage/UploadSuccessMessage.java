/*
 * Message naming, by id, the corpus whose upload succeeded; getInstance just wraps the
 * constructor.
 */
package com.galbetia.magiccollection.eventmessage;

public class UploadSuccessMessage {
    public String corpusId;

    public static UploadSuccessMessage getInstance(String corpusId) {
        return new UploadSuccessMessage(corpusId);
    }

    public UploadSuccessMessage(String corpusId) {
        this.corpusId = corpusId;
    }
}
