// Stand-in for the flight SDK's S2cMobileUnbindingResultWithLimit (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity.s2c;

public class S2cMobileUnbindingResultWithLimit {
    private int result = -1;
    private String errMsg;
    private LimitInfo limitInfo;

    public int getResult() { return result; }
    public LimitInfo getLimitInfo() { return limitInfo; }

    public MobileUnbindingResult convertToMobileUnbindingResult() {
        return new MobileUnbindingResult(result, errMsg);
    }
}
