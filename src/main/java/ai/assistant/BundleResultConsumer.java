/*
 * Bridges a callback that delivers a Bundle to a thread blocked on the same latch, which can read
 * the Bundle from the shared array once its wait returns.
 */
package ai.assistant;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;

/**
 * Bundle 结果回调。
 *
 * <p>写入 resultHolder[0] 后 countDown latch。
 */
public final class BundleResultConsumer implements androidx.core.util.Consumer {
    public final Bundle[] resultHolder;
    public final CountDownLatch latch;

    public BundleResultConsumer(Bundle[] resultHolder, CountDownLatch latch) {
        this.resultHolder = resultHolder;
        this.latch = latch;
    }

    @Override
    public void accept(Object result) {
        // A non-Bundle result throws ClassCastException here, so the latch is never counted down.
        Bundle bundle = (Bundle) result;
        this.resultHolder[0] = bundle;
        this.latch.countDown();
    }
}
