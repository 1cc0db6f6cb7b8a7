// Stand-in for the flight SDK's AuthCodeCallBack (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.utils;

public interface AuthCodeCallBack {
    void onAuthCode(String authCode);
}
