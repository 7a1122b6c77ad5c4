/*
 * Process-wide handler for uncaught exceptions that logs the crash through TLog and then kills the
 * process. getInstance lazily creates one shared instance, and init installs it as the default
 * handler at most once, saving the previous handler for fallback.
 */
package com.galvilio.common.log;

import android.os.Process;

/**
 * UncaughtException Handler
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Static, so clear() does not reset it; init on an instance made after clear() does nothing.
     */
    private static boolean isInit = false;
    /**
     * The handler that was installed before init, used only when handleException returns false.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static CrashHandler crashHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (crashHandler == null) crashHandler = new CrashHandler();

        return crashHandler;
    }

    /**
     * Drops the shared instance but leaves any installed handler in place.
     */
    public static void clear() {
        if (null != crashHandler) {
            crashHandler = null;
        }
    }

    public void init() {
        if (!isInit) {
            // The previous default is saved before replacing it, so it can still be reached for
            // fallback.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            isInit = true;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns true for any non-null exception, so delegation only happens for
        // a null exception when a previous handler exists; every other case logs and ends the
        // process.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            TLog.e(" FATAL ", ex);
            // The process is killed and the VM exits with -1, so no later handler sees the
            // exception.
            Process.killProcess(Process.myPid());
            System.exit(-1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) return false;

        // This log runs before the FATAL log in uncaughtException, so each crash is logged twice.
        TLog.e("Application", ex);
        return true;
    }

}
