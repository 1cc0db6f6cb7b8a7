/*
 * Revoking the private-data grant sets the suggest service's status to 0; granting changes nothing
 * here.
 */
package com.miui.personalassistant.setting;

import android.content.Context;

public class PrivateSettingPresenter {
    private Context mContext;

    public PrivateSettingPresenter(Context context) {
        mContext = context;
    }

    public void grantToGetPrivateData(boolean isGrant) {
        if (!isGrant) {
            PASettingManager.getInstance(mContext).updateServiceStatus("suggest", 0);
        }
    }
}
