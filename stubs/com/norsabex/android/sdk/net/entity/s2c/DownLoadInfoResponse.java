// Stand-in for the flight SDK's DownLoadInfoResponse (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity.s2c;

public class DownLoadInfoResponse {
    public long size;
    public int versionCode;
}
