// Stand-in for the flight SDK's LimitInfo (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity.s2c;

public class LimitInfo {
    private long timeInterval;
    private long maxInterviewTimes;
    private boolean limitFlag;

    public long getTimeInterval() { return timeInterval; }
    public long getMaxInterviewTimes() { return maxInterviewTimes; }
    public boolean isLimitFlag() { return limitFlag; }
}
