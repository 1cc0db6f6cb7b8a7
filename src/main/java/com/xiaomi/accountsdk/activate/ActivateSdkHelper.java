/*
 * Turns a bound-service exchange into a blocking call: ActivateServiceFuture is both the
 * FutureTask a caller waits on and the ServiceConnection handed to bindService. When the service
 * connects, a pooled thread asks it which call to use and passes the future's binder stub, whose
 * incoming transactions later complete the future with a Bundle or an error. set and setException
 * unbind before completing, and internalGetResult waits, maps failures to the SDK's checked
 * exceptions and cancels the task afterwards. The context field must be set before any future is
 * used, since unbinding and the main-thread check both read it.
 */
package com.xiaomi.accountsdk.activate;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class ActivateSdkHelper {
    /**
     * Shared cached pool that runs the blocking remote calls made once a connection arrives.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public Context context;

    public enum IntentType {
        ACTIVITY,
        SERVICE
    }

    public abstract class ActivateServiceFuture extends FutureTask<Bundle> implements ServiceConnection {
        /**
         * The binder the service calls back on; attaching its own descriptor lets
         * queryLocalInterface in this process return the stub itself.
         */
        public final ActivateResponseStub stub = new ActivateResponseStub() {
            {
                attachInterface(this, "com.xiaomi.accountsdk.activate.IActivateServiceResponse");
            }
        };
        public IActivateService service;

        public abstract class ActivateResponseStub extends IActivateServiceResponse.Stub {
            /**
             * Back-reference that onTransact uses to complete the owning future.
             */
            public final ActivateServiceFuture future = ActivateServiceFuture.this;
        }

        @Override
        public final void set(Bundle bundle) {
            // A non-null service means the connection is still bound; clearing it before unbinding
            // makes a second completion skip the unbind.
            if (this.service != null) {
                this.service = null;
                ActivateSdkHelper.this.context.unbindService(this);
            }
            super.set(bundle);
        }

        @Override
        public final void setException(Throwable th) {
            if (this.service != null) {
                this.service = null;
                ActivateSdkHelper.this.context.unbindService(this);
            }
            super.setException(th);
        }

        /**
         * The callable only throws if the task is ever run; results arrive through set and
         * setException instead.
         */
        public ActivateServiceFuture() {
            super(new Callable<Bundle>() {
                @Override
                public final Bundle call() throws Exception {
                    throw new IllegalStateException("this should never be called");
                }
            });
        }

        public final Bundle internalGetResult() throws IOException, CloudServiceFailureException, OperationCancelledException {
            Looper myLooper;
            // The check applies only while the result is still pending and the caller is on the
            // context's main looper; with a target SDK of 8 or higher it throws, below that it
            // only logs and then blocks anyway.
            if (!isDone() && (myLooper = Looper.myLooper()) != null && myLooper == ActivateSdkHelper.this.context.getMainLooper()) {
                IllegalStateException illegalStateException = new IllegalStateException("calling this from your main thread can lead to deadlock");
                Log.e("ActivateSdkHelper", "calling this from your main thread can lead to deadlock and/or ANRs", illegalStateException);
                if (ActivateSdkHelper.this.context.getApplicationInfo().targetSdkVersion >= 8) {
                    throw illegalStateException;
                }
            }
            try {
                return (Bundle) get();
            } catch (CancellationException e) {
                Log.w("ActivateSdkHelper", "internalGetResult caught Exception and will re-throw", e);
                throw new OperationCancelledException();
            } catch (InterruptedException e) {
                Log.w("ActivateSdkHelper", "internalGetResult caught Exception and will re-throw", e);
                throw new OperationCancelledException();
            } catch (ExecutionException e) {
                Log.w("ActivateSdkHelper", "internalGetResult caught Exception and will re-throw", e);
                Throwable cause = e.getCause();
                // An IOException or CloudServiceFailureException passed to setException is
                // rethrown as is; any other cause, such as a RemoteException from a failed
                // transaction, is wrapped in a CloudServiceFailureException.
                if (cause instanceof IOException) {
                    throw ((IOException) cause);
                }
                if (cause instanceof CloudServiceFailureException) {
                    throw ((CloudServiceFailureException) cause);
                }
                throw new CloudServiceFailureException(cause);
            } finally {
                // Runs after success too, where cancelling a completed future has no effect; a
                // future left pending by an interrupt becomes cancelled, so a later reply is not
                // stored.
                cancel(true);
            }
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            IActivateService connected;
            // A binder from this process yields the local object; otherwise a Proxy2 wraps the
            // remote binder.
            if (iBinder == null) {
                connected = null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.xiaomi.accountsdk.activate.IActivateService");
                if (iInterface instanceof IActivateService) {
                    connected = (IActivateService) iInterface;
                } else {
                    IActivateService.Stub.Proxy2 proxy = new IActivateService.Stub.Proxy2();
                    connected = proxy;
                    proxy.remote = iBinder;
                }
            }
            this.service = connected;
            // The remote calls are synchronous binder transactions, so they run on EXECUTOR rather
            // than on the thread delivering this callback.
            ActivateSdkHelper.EXECUTOR.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // service may already be cleared by a disconnect or an earlier completion,
                        // in which case nothing is sent and the future keeps its existing state.
                        if (ActivateServiceFuture.this.service != null) {
                            int info = ActivateServiceFuture.this.service.getActivateInfo();
                            // The cast requires this future to be a SimActivateFuture, which
                            // carries the SIM index.
                            int simIndex = ((SimActivateFuture) ActivateServiceFuture.this).simIndex;
                            // a zero reply selects the older registration call
                            if (info == 0) {
                                ActivateServiceFuture.this.service.registerResponse(simIndex, ActivateServiceFuture.this.stub);
                                return;
                            }
                            // Example: getActivateInfo returning 3 sends startActivate(simIndex,
                            // stub); the reply then arrives through the stub's onTransact.
                            ActivateServiceFuture.this.service.startActivate(simIndex, ActivateServiceFuture.this.stub);
                        }
                    } catch (RemoteException e) {
                        // A failed transaction completes the future, which unbinds and makes
                        // internalGetResult throw a wrapped CloudServiceFailureException.
                        ActivateServiceFuture.this.setException(e);
                    }
                }
            });
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // Clearing service first makes setException skip unbindService for a connection
            // reported as lost.
            this.service = null;
            setException(new RemoteException("onServiceDisconnected"));
        }
    }
}
