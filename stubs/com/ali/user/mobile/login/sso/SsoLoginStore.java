// Stand-in for the payment sign-in SDK's single-sign-on store (com.ali.user.mobile.login.sso.SsoLoginStore):
// it would hold the payment app's shared sign-in; no payment app signs anyone in here, so it holds none.
package com.ali.user.mobile.login.sso;

import android.content.Context;

public final class SsoLoginStore {
    private static SsoLoginStore instance;

    public static synchronized SsoLoginStore getInstance(Context context) {
        if (instance == null) {
            instance = new SsoLoginStore();
        }
        return instance;
    }

    public SsoLoginInfo getLoginInfo() {
        return null;
    }
}
