// Stand-in for the flight SDK's C2sUserBind (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity.c2s;

public class C2sUserBind {
    public String authCode;
    public String appId;
    public String openId;
    public String mobileSource;
}
