/*
 * Installs one instance as the default uncaught-exception handler and remembers the handler it
 * replaced. On a crash it logs the throwable and writes the stack trace to the log file. It then
 * passes the same thread and throwable on, so the earlier handler still decides what follows.
 */
package com.norlafen.tdwt.base;

import android.content.Context;

import com.norlafen.tdwt.util.FileUtil;
import com.norlafen.tdwt.util.FileUtils;
import com.norlafen.tdwt.util.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler: writes the crash to the log file, then hands it to the handler that
 * was installed before (which ends the process).
 */
public class AppliectionErrorHandler implements Thread.UncaughtExceptionHandler {
    private static AppliectionErrorHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static synchronized AppliectionErrorHandler getInstance() {
        if (instance == null) {
            instance = new AppliectionErrorHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards repeated init calls: without the check, a second call would store this handler as
        // its own previous one, and uncaughtException would call itself without end.
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        // The trace is rendered to text because the file write takes a String, while LogUtils
        // takes the throwable itself.
        throwable.printStackTrace(new PrintWriter(writer));
        LogUtils.e("AppliectionErrorHandler", "crash in " + thread.getName(), throwable);
        FileUtils.writeFile(FileUtil.getLogFile(), "crash in " + thread.getName() + ":\n" + writer);
        // With no earlier handler, the crash is only recorded here and nothing in this method ends
        // the process.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
