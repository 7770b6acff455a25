/*
 * Event carrying a single quiet flag, set when constructed and changeable afterwards through
 * setQuiet.
 */
package com.galbetia.magiccollection.eventmessage;

public class QuietHintEvent {
    private boolean quiet;

    public QuietHintEvent(boolean quiet) {
        this.quiet = quiet;
    }

    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }
}
