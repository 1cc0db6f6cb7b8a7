/*
 * Binder callback that completes a ServiceTokenFuture when the UI flow reports back. A status
 * either cancels the request or releases the preset result, and a result bundle is parsed into the
 * reply using the preset result's context.
 */
package com.xiaomi.passport.servicetoken;

import android.os.Bundle;
import android.os.RemoteException;

public final class ServiceTokenUiResponseStub extends IServiceTokenUIResponse.Stub {
    public final ServiceTokenResult result;
    public final ServiceTokenFuture future;

    public ServiceTokenUiResponseStub(ServiceTokenResult result, ServiceTokenFuture future) {
        this.result = result;
        this.future = future;
        attachInterface(this, "com.xiaomi.passport.servicetoken.IServiceTokenUIResponse");
    }

    @Override
    public final void onStatus(int status) throws RemoteException {
        // Status 4 is treated as cancellation. Any other status completes the future with the
        // result given to the constructor.
        if (status == 4) {
            ServiceTokenResult.Builder builder = new ServiceTokenResult.Builder(this.result.context);
            builder.errorCode = ServiceTokenResult.ErrorCode.ERROR_CANCELLED;
            this.future.set(new ServiceTokenResult(builder));
        } else {
            this.future.set(this.result);
        }
    }

    @Override
    public final void onResult(Bundle result) throws RemoteException {
        ServiceTokenResult value = ServiceTokenResult.fromBundle(result, this.result.context);
        this.future.set(value);
    }
}
