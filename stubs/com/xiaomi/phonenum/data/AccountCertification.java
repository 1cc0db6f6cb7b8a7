// Stand-in for the phone-number SDK's AccountCertification (com.xiaomi.phonenum.data): a SIM's phone number with the token that certifies it.
package com.xiaomi.phonenum.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class AccountCertification implements Parcelable {
    public static final Parcelable.Creator<AccountCertification> CREATOR = new Parcelable.Creator<AccountCertification>() {
        @Override
        public AccountCertification createFromParcel(Parcel source) {
            return new AccountCertification(source.readInt(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public AccountCertification[] newArray(int size) {
            return new AccountCertification[size];
        }
    };

    public final int subId;
    public final String phoneNumber;
    public final String token;
    /** Where the certification came from; not part of its identity. */
    public final String source;

    public AccountCertification(int subId, String phoneNumber, String token, String source) {
        this.subId = subId;
        this.phoneNumber = phoneNumber;
        this.token = token;
        this.source = source;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountCertification)) {
            return false;
        }
        AccountCertification that = (AccountCertification) o;
        return subId == that.subId && Objects.equals(phoneNumber, that.phoneNumber) && Objects.equals(token, that.token);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subId, phoneNumber, token);
    }

    @Override
    public String toString() {
        return "AccountCertification{subId=" + subId + ", source=" + source + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subId);
        dest.writeString(phoneNumber);
        dest.writeString(token);
        dest.writeString(source);
    }
}
