/*
 * Reports whether a single sign-on login is stored, as the string "1" or "0". The callback path
 * and the direct-result path both read the login record from the SsoLoginStore obtained with the
 * launcher application's context. The plain start method takes no callback and is not supported.
 */
package com.ali.user.mobile.external.InSideService;

import android.text.TextUtils;

import com.ali.user.mobile.login.sso.SsoLoginInfo;
import com.ali.user.mobile.login.sso.SsoLoginStore;
import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.framework.service.Service2;
import com.alipay.android.phone.inside.framework.service.ServiceCallback;

public class AlipayLoginStateService implements Service2<Void, String> {
    private static final String HAS_LOGIN = "1";
    private static final String HAS_NOT_LOGIN = "0";

    @Override
    public void start(Void aVoid) throws Exception {
        // Callers must use the callback variant or startForResult, because this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void start(ServiceCallback<String> serviceCallback, Void aVoid) throws Exception {
        // With a null callback the store is never read and nothing is reported.
        if (serviceCallback != null) {
            String startForResult = startForResult(null);
            serviceCallback.onResult(startForResult);
        }
    }

    @Override
    public String startForResult(Void aVoid) throws Exception {
        return getLoginState();
    }

    private String getLoginState() {
        SsoLoginStore store;
        SsoLoginInfo info;
        store = SsoLoginStore.getInstance(LauncherApplication.getInstance().getApplicationContext());
        info = store.getLoginInfo();
        // logged in only when both a login token and a nick are present
        return info != null && !TextUtils.isEmpty(info.loginToken) && !TextUtils.isEmpty(info.nick) ? HAS_LOGIN : HAS_NOT_LOGIN;
    }
}
