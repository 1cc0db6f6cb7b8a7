// Stand-in for the flight SDK's UmeRequestListener (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net;

public interface UmeRequestListener<T> {
    void onRequestSuccess(T data);

    void onRequestError(String message, long code);
}
