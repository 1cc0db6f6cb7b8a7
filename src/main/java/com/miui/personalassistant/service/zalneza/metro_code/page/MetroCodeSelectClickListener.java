/*
 * Opens the activity's searchAppUrl, prefixed with the environment base URL from Utils, through
 * Utils.startUriActivityWithFlags, using the activity itself as the context.
 */
package com.miui.personalassistant.service.zalneza.metro_code.page;

import android.view.View;

import com.miui.personalassistant.service.zalneza.common.util.Utils;

public final class MetroCodeSelectClickListener implements View.OnClickListener {

    public final MetroCodeSoftwareSelectActivity activity;

    @Override
    public final void onClick(View view) {
        Utils.startUriActivityWithFlags(activity, Utils.getEnvironmentBaseUrl() + activity.searchAppUrl);
    }

    public MetroCodeSelectClickListener(MetroCodeSoftwareSelectActivity metroCodeSoftwareSelectActivity) {
        this.activity = metroCodeSoftwareSelectActivity;
    }
}
