/*
 * Gives each new thread the fixed name ServiceDeliveryRefresh; TaskPools uses it for its single
 * refresh thread.
 */
package app.task2;

import java.util.concurrent.ThreadFactory;

public final class RefreshThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "ServiceDeliveryRefresh");
    }

}
