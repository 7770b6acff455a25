/*
 * Sets up XLog once: the debug flag picks the log level, output goes both to logcat and to
 * date-named files under the given folder, and the stored folder path also serves as the
 * already-initialised flag.
 */
package com.kevin.xlog;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

/**
 * Sets up XLog: logcat output plus daily log files in one folder.
 */
public final class XlogUtil {

    /** 日志文件夹，未初始化时为空 */
    public static String logFolderPath = "";

    private XlogUtil() {}

    public static void initXlog(boolean isDebug, String logDir) {
        // Once a folder is stored, later calls return at once, so the first call's level and
        // folder stay in force; an empty logDir leaves the path empty and lets a later call set up
        // again.
        if (!logFolderPath.isEmpty()) {
            return;
        }
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(isDebug ? LogLevel.ALL : LogLevel.INFO)
                .tag("XLog")
                .build();
        FilePrinter filePrinter = new FilePrinter.Builder(logDir)
                .fileNameGenerator(new DateFileNameGenerator())
                .build();
        XLog.init(config, new AndroidPrinter(), filePrinter);
        logFolderPath = logDir;
    }
}
