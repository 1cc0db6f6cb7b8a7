// Stand-in for the flight SDK's S2cMobileBindingStatusWithLimit (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity.s2c;

public class S2cMobileBindingStatusWithLimit {
    private boolean result;
    private long errCode;
    private String errMsg;
    private LimitInfo limitInfo;

    public boolean isResult() { return result; }
    public long getErrCode() { return errCode; }
    public String getErrMsg() { return errMsg; }
    public LimitInfo getLimitInfo() { return limitInfo; }

    public MobileBindingStatus convertToMobileBindingStatus() {
        return new MobileBindingStatus(result, errCode, errMsg);
    }
}
