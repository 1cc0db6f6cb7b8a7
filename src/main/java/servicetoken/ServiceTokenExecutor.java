/*
 * Runs service token fetches on a shared pool of three threads and gives the caller a future at
 * once, without waiting for the fetch.
 */
package servicetoken;

import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.servicetoken.ServiceTokenFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import future.ResultFuture;
import monitor.NamedThreadFactory;

public final class ServiceTokenExecutor {
    /**
     * The pool is read on each execute call, so replacing this volatile field sends later tasks to
     * the new executor.
     */
    public static volatile ExecutorService executor = Executors.newFixedThreadPool(3, new NamedThreadFactory("ServiceTokenOp", Thread.NORM_PRIORITY));

    public static abstract class Task {
        public final ServiceTokenFuture execute() {
            final ServiceTokenFuture result = new ServiceTokenFuture();
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    ResultFuture future = result;
                    try {
                        // The value from fetchResult, or any Throwable it throws, completes the
                        // future, so it ends up completed whether the fetch succeeds or fails.
                        future.set(Task.this.fetchResult());
                    } catch (Throwable th) {
                        future.setFailure(th);
                    }
                }
            });
            return result;
        }

        public abstract ServiceTokenResult fetchResult();
    }
}
