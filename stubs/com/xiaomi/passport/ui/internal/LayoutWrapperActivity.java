// Stand-in for the sign-in SDK's com.xiaomi.passport.ui.internal.LayoutWrapperActivity: the base of
// the SDK's own pages; here a plain activity that records a page click (a string resource naming it)
// through the SDK's statistics interface.
package com.xiaomi.passport.ui.internal;

import android.app.Activity;

import com.xiaomi.accountsdk.account.stat.AccountStatInterface;

public class LayoutWrapperActivity extends Activity {
    public void recordStat(int statResId) {
        AccountStatInterface.getInstance().statEvent("click", getString(statResId), "ref", getClass().getSimpleName());
    }
}
