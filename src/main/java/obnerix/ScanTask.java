/*
 * Processes one parsed dex for a CodeSentry. It sets up a TimeoutConfig with timeoutMillis 8000
 * and the sentry's packagePath as tag, builds a ChunkedLoader over the DexInfo with that tag as
 * prefix, attaches a WeixinShareHandler targeting the sentry, and drains the loader's queue.
 * Exceptions are swallowed, so a failure ends only this task, and quietly.
 */
package obnerix;

import config2.TimeoutConfig;
import passport.fetch.ChunkedLoader;

import com.norsabex.android.sdk.dex.DexInfo;
import com.xiaomi.passport.share.weixin.WeixinShareHandler;

public final class ScanTask implements Runnable {
    public final DexInfo dexInfo;
    public final CodeSentry sentry;

    public ScanTask(CodeSentry sentry, DexInfo dexInfo) {
        this.sentry = sentry;
        this.dexInfo = dexInfo;
    }

    @Override
    public final void run() {
    	DexInfo info = dexInfo;
    	CodeSentry codeSentry = sentry;
        try {
            TimeoutConfig state = new TimeoutConfig();
            state.timeoutMillis = 8000;
            state.tag = codeSentry.packagePath;

            ChunkedLoader loader = new ChunkedLoader(info);
            loader.prefix = state.tag;
            loader.state = state;
            
            WeixinShareHandler callback_ = new WeixinShareHandler();
            callback_.target = codeSentry;
            loader.callback = callback_;
            loader.drainQueue();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
