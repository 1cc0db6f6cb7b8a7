/*
 * Parcelable wrapper that carries an IActivateServiceResponse callback through a Parcel as a
 * strong binder. Reading rebuilds the callback as the local object when the binder belongs to this
 * process and as a bare Proxy2 otherwise; writing sends only the callback's binder.
 */
package com.xiaomi.accountsdk.activate;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public class ActivateServiceResponse implements Parcelable {
    public static final Parcelable.Creator<ActivateServiceResponse> CREATOR = new Parcelable.Creator<ActivateServiceResponse>() {
        @Override
        public final ActivateServiceResponse createFromParcel(Parcel parcel) {
            ActivateServiceResponse activateServiceResponse = new ActivateServiceResponse();
            IBinder binder = parcel.readStrongBinder();
            IActivateServiceResponse callback;
            // A null binder in the parcel gives a wrapper whose callback is null.
            if (binder == null) {
                callback = null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
                if (iInterface instanceof IActivateServiceResponse) {
                    callback = (IActivateServiceResponse) iInterface;
                } else {
                    IActivateServiceResponse.Stub.Proxy2 proxy = new IActivateServiceResponse.Stub.Proxy2();
                    proxy.remote = binder;
                    callback = proxy;
                }
            }
            activateServiceResponse.callback = callback;
            return activateServiceResponse;
        }

        @Override
        public final ActivateServiceResponse[] newArray(int i) {
            return new ActivateServiceResponse[i];
        }
    };
    public IActivateServiceResponse callback;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // callback must be set before writing, since asBinder is called on it without a check.
        parcel.writeStrongBinder(this.callback.asBinder());
    }
}
