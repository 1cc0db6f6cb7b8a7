// Stand-in for the sign-in SDK's com.xiaomi.accountsdk.account.data.RegisterUserInfo, written from its
// callers: the registration state of a phone number (the phone sign-in reads `status`), carried in
// a parcel inside PhoneAccount. The parcel layout (the state's name) is ours.
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterUserInfo implements Parcelable {
    public enum RegisterStatus {
        STATUS_NOT_REGISTERED,
        STATUS_REGISTERED_NOT_RECYCLED
    }

    public static final Parcelable.Creator<RegisterUserInfo> CREATOR = new Parcelable.Creator<RegisterUserInfo>() {
        @Override
        public RegisterUserInfo createFromParcel(Parcel parcel) {
            String name = parcel.readString();
            return new RegisterUserInfo(name == null ? null : RegisterStatus.valueOf(name));
        }

        @Override
        public RegisterUserInfo[] newArray(int size) {
            return new RegisterUserInfo[size];
        }
    };

    public final RegisterStatus status;

    public RegisterUserInfo(RegisterStatus status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(status == null ? null : status.name());
    }
}
