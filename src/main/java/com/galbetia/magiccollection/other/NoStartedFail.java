package com.galbetia.magiccollection.other;

/**
 * Gson view of a failed request's exception: the field {@code mData} of the result exception holds
 * the server answer with its code and message.
 */
public class NoStartedFail {

    /**
     * Gson maps by field name, so this must stay "mData" to match the exception's field.
     */
    private MData mData;

    public MData getMData() {
        return mData;
    }

    public static class MData {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
