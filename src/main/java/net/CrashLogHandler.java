/*
 * Uncaught exceptions are only printed to standard error; the thread still ends.
 */
package net;

public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        th.printStackTrace();
    }
}
