// Stand-in for the flight SDK's IUmeSdkInitListener (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net;

public interface IUmeSdkInitListener {
    void onFinish(boolean success, String message);
}
