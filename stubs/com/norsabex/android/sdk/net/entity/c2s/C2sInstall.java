// Stand-in for the flight SDK's C2sInstall (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity.c2s;

public class C2sInstall {
    public String openId;
    public String rmobtype;
    public String brand;
    public String manufacturer;
    public String product;
    public String screen;
    public String rscreen;
    public String screenHeight;
    public String ostype;
    public String mobileType;
    public String rdevicetoken;
    public String rcuuid;
}
