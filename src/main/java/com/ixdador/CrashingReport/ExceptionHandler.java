package com.ixdador.CrashingReport;

import android.app.Activity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Default uncaught-exception handler of the app. It records the crash and then hands it on to the
 * handler that was the default before it, so the process still ends as it would have.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity myContext;
    private final String tag;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public ExceptionHandler(Activity context) {
        this(context, "ExceptionHandler");
    }

    public ExceptionHandler(Activity context, String tag) {
        this.myContext = context;
        this.tag = tag;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e(tag, "Uncaught exception in " + myContext.getClass().getSimpleName() + " on " + thread.getName(), exception);
        Crashlytics.logException(exception);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, exception);
        }
    }
}
