/*
 * Passes a Bundle delivered to accept back to a waiting thread through slot 0 of a shared array.
 */
package ixnovan.stack;

import android.os.Bundle;

import androidx.core.util.Consumer;

import java.util.concurrent.CountDownLatch;

public final class BundleCallback implements Consumer {
    public final Bundle[] result;
    public final CountDownLatch latch;

    public BundleCallback(Bundle[] bundles, CountDownLatch countDownLatch) {
        this.result = bundles;
        this.latch = countDownLatch;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        // Stored before countDown, so a thread returning from await sees it.
        this.result[0] = (Bundle) obj;
        this.latch.countDown();
    }
}
