// Stand-in for the flight SDK's S2cUserBindWithLimit (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity.s2c;

public class S2cUserBindWithLimit {
    private boolean bindResult;
    private String errMsg;
    private LimitInfo limitInfo;

    public boolean isBindResult() { return bindResult; }
    public LimitInfo getLimitInfo() { return limitInfo; }

    public S2cUserBind convertToS2cUserBind() { return new S2cUserBind(bindResult, errMsg); }
}
