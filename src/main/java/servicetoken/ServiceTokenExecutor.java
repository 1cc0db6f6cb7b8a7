package servicetoken;

import com.xiaomi.accountsdk.utils.l_2;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.servicetoken.b_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import future.ResultFuture;

public final class ServiceTokenExecutor {
    /**
     * Shared pool of three threads, so at most three token fetches run at once and the rest queue.
     */
    public static volatile ExecutorService executor = Executors.newFixedThreadPool(3, new l_2("ServiceTokenOp"));

    public static abstract class Task {
        /**
         * Returns at once, and the future completes on a pool thread. Catching Throwable routes
         * errors as well as exceptions into the future as a failure.
         */
        public final b_2 execute() {
            final b_2 result = new b_2();
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    ResultFuture future = result;
                    try {
                        future.setResult(Task.this.fetchResult());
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
