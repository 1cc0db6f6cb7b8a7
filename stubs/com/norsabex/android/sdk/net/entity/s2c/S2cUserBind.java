// Stand-in for the flight SDK's S2cUserBind (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity.s2c;

public class S2cUserBind {
    private boolean bindResult;
    private String errMsg;

    public S2cUserBind() {}

    public S2cUserBind(boolean bindResult, String errMsg) {
        this.bindResult = bindResult;
        this.errMsg = errMsg;
    }

    public static S2cUserBind bindFailed() { return new S2cUserBind(false, "bind failed"); }

    public boolean isBindResult() { return bindResult; }
    public String getErrMsg() { return errMsg; }
}
