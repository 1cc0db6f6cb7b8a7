// Stand-in for the sign-in SDK's result future (package as the tree names it): completed once, by a value
// that the subclass converts or by a failure; get() waits for it.
package future;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ResultFuture<V, R> implements Future<R> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile R result;
    private volatile Throwable failure;
    private volatile boolean cancelled;

    public abstract R convert(V value) throws Throwable;

    /** Only the first completion counts. */
    private synchronized void complete(R value, Throwable error) {
        if (done.getCount() == 0) {
            return;
        }
        result = value;
        failure = error;
        done.countDown();
    }

    public final void set(V value) {
        R converted;
        try {
            converted = convert(value);
        } catch (Throwable t) {
            complete(null, t);
            return;
        }
        complete(converted, null);
    }

    public final void setFailure(Throwable t) {
        complete(null, t);
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        if (done.getCount() == 0) {
            return false;
        }
        cancelled = true;
        complete(null, new InterruptedException("cancelled"));
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    private R report() throws ExecutionException {
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return result;
    }

    @Override
    public R get() throws InterruptedException, ExecutionException {
        done.await();
        return report();
    }

    @Override
    public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return report();
    }
}
