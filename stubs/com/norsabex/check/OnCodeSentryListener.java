// Stand-in for the flight SDK's OnCodeSentryListener (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.check;

public interface OnCodeSentryListener {
    void onFinish(String result);
}
