/*
 * Runs before a URL load to remove all cookies from the WebView CookieManager and log that it did
 * so; both maps passed to prepare are ignored. It holds no state, so writeToParcel writes nothing
 * and CREATOR just builds a fresh instance through the int constructor, which does the same as the
 * no-argument one.
 */
package com.xiaomi.passport.webview;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.CookieManager;

import com.xiaomi.accountsdk.utils.AccountLogger;

import java.util.HashMap;

import accountlogin.ShortcutStatsHelper;

public class RemoveAllCookiesULPT implements UrlLoadPrepareTask {

    public static final Parcelable.Creator<RemoveAllCookiesULPT> CREATOR = new Parcelable.Creator<RemoveAllCookiesULPT>() {
        @Override
        public final RemoveAllCookiesULPT createFromParcel(Parcel parcel) {
            return new RemoveAllCookiesULPT(0);
        }

        @Override
        public final RemoveAllCookiesULPT[] newArray(int i) {
            return new RemoveAllCookiesULPT[i];
        }
    };

    public RemoveAllCookiesULPT() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void prepare(Context context, HashMap hashMap, HashMap hashMap2) {
        CookieManager manager = ShortcutStatsHelper.getCookieManager();
        // The helper may return null; then nothing is removed, but the log line below still
        // reports a clear.
        if (manager != null) {
            manager.removeAllCookie();
        }
        AccountLogger.log("HttpCookies", "cookie clear all");
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
    }

    public RemoveAllCookiesULPT(int i) {
    }
}
