// Stand-in for the flight SDK's CommonResponse (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net;

/** The server's envelope: a status for the call and presp carrying the operation's result. */
public class CommonResponse<T> {
    public int rcode;
    public String rmsg;
    public Presp<T> presp;

    public boolean success() { return rcode == 0; }

    public static class Presp<T> {
        public int perrcode;
        public String perrmsg;
        public T pdata;
    }
}
