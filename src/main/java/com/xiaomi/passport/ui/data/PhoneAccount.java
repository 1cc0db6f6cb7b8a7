/*
 * Pairs a phone-number certification with registered user info so both can cross Parcel boundaries
 * together. writeToParcel and the Parcel constructor must keep the same order, certification first
 * and then user info, or reads would get the wrong types.
 */
package com.xiaomi.passport.ui.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.phonenum.data.AccountCertification;

public class PhoneAccount implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, and newArray gives typed arrays for
     * reading Parcel arrays.
     */
    public static final Parcelable.Creator<PhoneAccount> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new PhoneAccount(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new PhoneAccount[size];
        }
    };
    public final AccountCertification certification;
    public final RegisterUserInfo registerUserInfo;

    public PhoneAccount(@NonNull AccountCertification accountCertification, @NonNull RegisterUserInfo registerUserInfo) {
        this.certification = accountCertification;
        this.registerUserInfo = registerUserInfo;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.certification, flags);
        parcel.writeParcelable(this.registerUserInfo, flags);
    }

    public PhoneAccount(Parcel parcel) {
        // Each read passes the class loader of the field's own type so the nested Parcelable class
        // can be resolved.
        this.certification = (AccountCertification) parcel.readParcelable(AccountCertification.class.getClassLoader());
        this.registerUserInfo = (RegisterUserInfo) parcel.readParcelable(RegisterUserInfo.class.getClassLoader());
    }
}
