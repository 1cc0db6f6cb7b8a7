/*
 * Returns the current user id stored in AccountStorage under the "currentUserId" key, either
 * directly or through a callback, while the plain start method throws instead.
 */
package com.ali.user.mobile.external.InSideService;

import com.ali.user.mobile.accountbiz.storage.AccountStorage;
import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.framework.service.Service2;
import com.alipay.android.phone.inside.framework.service.ServiceCallback;

public class GetUserIdService implements Service2<Void, String> {
    @Override
    public void start(Void aVoid) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void start(ServiceCallback<String> serviceCallback, Void aVoid) throws Exception {
        // With a null callback, storage is not read at all.
        if (serviceCallback != null) {
            String startForResult = startForResult(null);
            serviceCallback.onResult(startForResult);
        }
    }

    @Override
    public String startForResult(Void aVoid) throws Exception {
        String userId;
        // The value comes back exactly as AccountStorage returns it for this key.
        userId = AccountStorage.getString(LauncherApplication.getInstance(), "currentUserId");
        return userId;
    }
}
