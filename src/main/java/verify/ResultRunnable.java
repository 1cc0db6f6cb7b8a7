/*
 * Delivers a verification result to the manager's result listener and then clears the manager's
 * isRunning flag, in that order, so the flag stays set while the listener runs.
 */
package verify;

import config.VerifyResult;

public final class ResultRunnable implements Runnable {
    public final VerifyHelper.Callback owner;
    public final VerifyResult result;

    public ResultRunnable(VerifyHelper.Callback callback, VerifyResult verifyResult) {
        this.owner = callback;
        this.result = verifyResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VerifyHelper.Callback callback = this.owner;
        callback.this$0.manager.resultListener.onResult(this.result);
        callback.this$0.manager.isRunning.getAndSet(false);
    }
}
