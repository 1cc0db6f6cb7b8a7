// Stand-in for the flight SDK's AuthCallBackUtils (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.utils;

/** Holds the callback that waits for the auth code of a started authorisation. */
public class AuthCallBackUtils {
    private static final AuthCallBackUtils INSTANCE = new AuthCallBackUtils();
    private AuthCodeCallBack callBack;

    public static AuthCallBackUtils getInstance() { return INSTANCE; }

    public void inject(AuthCodeCallBack callBack) { this.callBack = callBack; }

    public AuthCodeCallBack getCallBack() { return callBack; }
}
