// Stand-in for the flight SDK's C2sBody (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity.c2s;

public class C2sBody {
    public Object rparams;
    public String rpid;
    public String rpver;
    public String rcuuid;
}
