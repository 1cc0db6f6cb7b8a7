/*
 * Prepares a web page load by writing device and account cookies for the account cookie domain.
 * prepare builds a fresh map with the hashed device id and user space id, adds the current
 * account's user id and pass token when an account is signed in, and adds the Base64 native user
 * agent. It then hands the map to AccountCookies.setCookies. Neither HashMap argument is read, and
 * the user agent is the only state carried through the parcel.
 */
package com.xiaomi.passport.webview;

import android.accounts.Account;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.hasheddeviceidlib.HashedDeviceIdUtil;
import com.xiaomi.accountsdk.utils.DeviceUtils2;
import com.xiaomi.accountsdk.utils.FidNonce$Type;
import com.xiaomi.accountsdk.utils.ServerTimeUtil;
import com.xiaomi.passport.accountmanager.PassportAccountManager;

import java.util.HashMap;

import accountlogin.AccountCookies;

public class CookieFillAccountDeviceParamsULPT implements UrlLoadPrepareTask {
    public static final Parcelable.Creator<CookieFillAccountDeviceParamsULPT> CREATOR = new Parcelable.Creator<CookieFillAccountDeviceParamsULPT>() {
        @Override
        public final CookieFillAccountDeviceParamsULPT createFromParcel(Parcel parcel) {
            return new CookieFillAccountDeviceParamsULPT(parcel);
        }

        @Override
        public final CookieFillAccountDeviceParamsULPT[] newArray(int i) {
            return new CookieFillAccountDeviceParamsULPT[i];
        }
    };
    public final String userAgent;

    @Override
    public final int describeContents() {
        return 0;
    }

    public CookieFillAccountDeviceParamsULPT(String str) {
        this.userAgent = str;
    }

    @Override
    public final void prepare(Context context, HashMap hashMap, HashMap hashMap2) {
        HashMap hashMap3 = new HashMap();
        String str = AccountCookies.COOKIE_DOMAIN;
        // The map was just created, so this check always passes and both device ids are always
        // added.
        if (!hashMap3.containsKey("deviceId")) {
            hashMap3.put("deviceId", new HashedDeviceIdUtil(XMPassportSettings.getApplicationContext()).getHashedDeviceId());
            hashMap3.put("userSpaceId", DeviceUtils2.getUserSpaceId());
        }
        FidNonce$Type fidNonce$Type = FidNonce$Type.WEB_VIEW;
        if (!hashMap3.containsKey("fidNonce") && !hashMap3.containsKey("fidNonceSign")) {
            int offset = ServerTimeUtil.offset;
            if (fidNonce$Type == null) {
                throw new IllegalArgumentException("type == null");
            }
        }
        PassportAccountManager passportAccountManager = PassportAccountManager.getInstance(context);
        Account currentAccount = passportAccountManager.accountStore.getCurrentAccount();
        // With no signed-in account, the userId and passToken cookies are left out, but the device
        // and user agent cookies are still set.
        if (currentAccount != null) {
            String passToken = passportAccountManager.getPassToken(currentAccount);
            hashMap3.put("userId", currentAccount.name);
            hashMap3.put("passToken", passToken);
        }
        // Flag 2 is Base64.NO_WRAP, so the encoded agent contains no line breaks, which a cookie
        // value could not carry.
        hashMap3.put("NativeUserAgent", Base64.encodeToString(this.userAgent.getBytes(), 2));
        AccountCookies.setCookies(str, hashMap3);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.userAgent);
    }

    /**
     * Reads back the single string that writeToParcel writes, so the two must stay in step.
     */
    public CookieFillAccountDeviceParamsULPT(Parcel parcel) {
        this.userAgent = parcel.readString();
    }
}
