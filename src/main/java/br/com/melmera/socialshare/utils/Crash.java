package br.com.melmera.socialshare.utils;

import android.util.Log;

/** Error reporting: everything goes to the log under one tag. */
public class Crash {

    private static final String TAG = "Crash";

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }

    public static void report(Throwable throwable) {
        logException(throwable);
    }
}
