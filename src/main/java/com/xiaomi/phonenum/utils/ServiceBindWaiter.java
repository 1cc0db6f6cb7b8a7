/*
 * Binds to a service and blocks the calling thread until the connection fills in its binder or
 * five seconds pass. A one-slot array and a latch are shared with the connection. The binder found
 * in the slot once the latch opens is returned together with the connection, so the caller can
 * unbind later.
 */
package com.xiaomi.phonenum.utils;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ServiceBindWaiter {
    private static final long BIND_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5);

    public static BindResult bind(Context context, Intent intent) throws InterruptedException, ServiceBindTimeoutException, ServiceBindFailedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final IBinder[] services = new IBinder[1];

        final BinderConnection connection = new BinderConnection(services, latch);

        // When bindService returns false no binding exists, so nothing is unbound before throwing.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new ServiceBindFailedException("can not bind to service intent=" + intent);
        }

        boolean connected;
        try {
            // Waits at most 5000 ms. A false result means the latch never reached zero in that
            // time.
            connected = latch.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Unbinds before rethrowing, so an interrupted wait leaves no binding behind.
            context.unbindService(connection);
            throw e;
        }
        if (!connected) {
            context.unbindService(connection);
            throw new ServiceBindTimeoutException();
        }

        return new BindResult(connection, services[0]);
    }

    public static class ServiceBindTimeoutException extends Exception {

    }

    public static class ServiceBindFailedException extends Exception {
        public ServiceBindFailedException(String message) {
            super(message);
        }
    }

    public static final class BindResult {
        public final BinderConnection connection;

        public final IBinder binder;

        public BindResult(BinderConnection connection, IBinder binder) {
            this.connection = connection;
            this.binder = binder;
        }

        public void unbind(Context context) {
            context.unbindService(connection);
        }
    }
}
