// Stand-in for the account SDK's SIMInfo (com.xiaomi.passport.sim): what is known about one SIM slot.
package com.xiaomi.passport.sim;

import android.os.Bundle;

import com.xiaomi.phonenum.data.AccountCertification;

public class SIMInfo {
    public final int simIndex;
    public final int subId;
    public final String simId;
    public final String line1Number;
    public final String iccid;
    public final String imsi;
    public final String mccMnc;
    public final String networkMccMnc;
    public final Boolean inService;
    public final Boolean mobileDataEnable;
    public final AccountCertification accountCertification;
    public final Bundle extras;

    public SIMInfo(int simIndex, int subId, String simId, String line1Number, String iccid, String imsi,
                   String mccMnc, String networkMccMnc, Boolean inService, Boolean mobileDataEnable,
                   AccountCertification accountCertification, Bundle extras) {
        this.simIndex = simIndex;
        this.subId = subId;
        this.simId = simId;
        this.line1Number = line1Number;
        this.iccid = iccid;
        this.imsi = imsi;
        this.mccMnc = mccMnc;
        this.networkMccMnc = networkMccMnc;
        this.inService = inService;
        this.mobileDataEnable = mobileDataEnable;
        this.accountCertification = accountCertification;
        this.extras = extras;
    }
}
