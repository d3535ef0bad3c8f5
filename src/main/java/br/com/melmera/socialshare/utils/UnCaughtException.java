package br.com.melmera.socialshare.utils;

import android.content.Context;

/**
 * Logs an uncaught exception through Crash, then hands it to the handler that was the default
 * before the first UnCaughtException was installed.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public UnCaughtException(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        previousHandler = current instanceof UnCaughtException ? ((UnCaughtException) current).previousHandler : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Crash.log("Uncaught exception in " + context.getPackageName() + ", thread " + thread.getName());
        Crash.logException(throwable);
        if (previousHandler != null) previousHandler.uncaughtException(thread, throwable);
    }
}
