// Stand-in for the flight SDK's MobileBindingStatus (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity.s2c;

public class MobileBindingStatus {
    private boolean result;
    private long errCode;
    private String errMsg;

    public MobileBindingStatus() {}

    public MobileBindingStatus(boolean result, long errCode, String errMsg) {
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public boolean isResult() { return result; }
    public long getErrCode() { return errCode; }
    public String getErrMsg() { return errMsg; }
}
