/*
 * Wraps a Runnable so the thread running it is lowered to Android background priority before the
 * wrapped task runs.
 */
package com.miui.personalassistant.payment.async;

import android.os.Process;

public class BgRunnable implements Runnable{
    private final Runnable mRunnable;

    public BgRunnable(Runnable runnable){
        mRunnable = runnable;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        mRunnable.run();
    }
}
