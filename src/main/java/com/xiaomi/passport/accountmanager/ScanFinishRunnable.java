package com.xiaomi.passport.accountmanager;

import obnerix.CodeSentry;
import obnerix.ScanCallback;

/**
 * Posted to the main thread when a CodeSentry scan ends: keeps the combined MD5 as the scan's
 * result, marks the scan finished and hands the result to the callback.
 */
public final class ScanFinishRunnable implements Runnable {
    public final CodeSentry sentry;
    public final String md5;

    public ScanFinishRunnable(CodeSentry sentry, String md5) {
        this.sentry = sentry;
        this.md5 = md5;
    }

    @Override
    public final void run() {
        sentry.scanId = md5;
        sentry.running = false;
        ScanCallback callback = sentry.callback;
        if (callback != null) {
            callback.onFinish(md5);
        }
    }
}
