// Stand-in for the smart-home app's com.xiaomi.miot.BinderParcel: carries a binder (the card's
// ICallback) in an Intent extra to the smart-home app's edit page.
package com.xiaomi.miot;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderParcel implements Parcelable {
    private final IBinder mBinder;

    public BinderParcel(IBinder binder) {
        mBinder = binder;
    }

    protected BinderParcel(Parcel in) {
        mBinder = in.readStrongBinder();
    }

    public IBinder getBinder() {
        return mBinder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(mBinder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BinderParcel> CREATOR = new Creator<BinderParcel>() {
        @Override
        public BinderParcel createFromParcel(Parcel in) {
            return new BinderParcel(in);
        }

        @Override
        public BinderParcel[] newArray(int size) {
            return new BinderParcel[size];
        }
    };
}
