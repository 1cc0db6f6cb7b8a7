/*
 * Waits for a service token result and turns each checked failure of the wait into a
 * ServiceTokenResult carrying an error code, so callers of either get overload receive a result
 * instead of these exceptions. Both overloads route through getResult, which picks the timed or
 * untimed wait of the parent future. convert passes the stored value through unchanged.
 */
package com.xiaomi.passport.servicetoken;

import android.os.RemoteException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import future.ResultFuture;

/**
 * Result of service token request.
 */
public final class ServiceTokenFuture extends ResultFuture<ServiceTokenResult, ServiceTokenResult> {
    @Override
    public final ServiceTokenResult convert(ServiceTokenResult result) throws Throwable {
        return result;
    }

    @Override
    public final ServiceTokenResult get() throws InterruptedException, ExecutionException {
        return getResult(null, null);
    }

    @Override
    public final ServiceTokenResult get(long timeout, TimeUnit timeUnit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return getResult(timeout, timeUnit);
    }

    /**
     * A null timeout or a null unit means an unbounded wait, so getResult(5L, null) still blocks
     * until the future is completed.
     */
    public final ServiceTokenResult getResult(Long timeout, TimeUnit timeUnit) {
        try {
            return timeout == null || timeUnit == null
                    ? super.get()
                    : super.get(timeout, timeUnit);
        } catch (InterruptedException e) {
            // An interrupted wait is reported as a cancellation, built with a null context and the
            // interruption's message.
            ServiceTokenResult.Builder builder = new ServiceTokenResult.Builder(null);
            builder.errorCode = ServiceTokenResult.ErrorCode.ERROR_CANCELLED;
            builder.errorMessage = e.getMessage();
            return new ServiceTokenResult(builder);
        } catch (ExecutionException e) {
            // Only a RemoteException cause maps to the remote error code. Every other cause
            // becomes ERROR_UNKNOWN.
            if (e.getCause() instanceof RemoteException) {
                ServiceTokenResult.Builder builder = new ServiceTokenResult.Builder(null);
                builder.errorCode = ServiceTokenResult.ErrorCode.ERROR_REMOTE_EXCEPTION;
                builder.errorMessage = e.getMessage();
                return new ServiceTokenResult(builder);
            } else {
                // Falls back to the wrapper's own message when the exception has no cause.
                String message = (e.getCause() != null ? e.getCause() : e).getMessage();
                ServiceTokenResult.Builder builder = new ServiceTokenResult.Builder(null);
                builder.errorCode = ServiceTokenResult.ErrorCode.ERROR_UNKNOWN;
                builder.errorMessage = message;
                return new ServiceTokenResult(builder);
            }
        } catch (TimeoutException e) {
            ServiceTokenResult.Builder builder = new ServiceTokenResult.Builder(null);
            builder.errorCode = ServiceTokenResult.ErrorCode.ERROR_TIME_OUT;
            // The message echoes the requested wait, so 30 with TimeUnit.SECONDS gives "time out
            // after 30 SECONDS".
            builder.errorMessage = "time out after " + timeout + " " + timeUnit;
            return new ServiceTokenResult(builder);
        }
    }
}
