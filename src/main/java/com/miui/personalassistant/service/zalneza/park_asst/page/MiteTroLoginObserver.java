/*
 * Acts on a login result for the fragment. True launches a fixed web page from the application
 * context. False flags the fragment to open the car-management page automatically and registers a
 * login callback. The argument must be a non-null Boolean, since it is unboxed.
 */
package com.miui.personalassistant.service.zalneza.park_asst.page;

import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder;
import com.miui.personalassistant.service.zalneza.common.util.Utils;
import com.miui.personalassistant.utils.AppLog;

import functions.ValueFunction;

import kotlin.Unit;

public final class MiteTroLoginObserver implements ValueFunction {
    public final MiteTroFragment fragment;

    public MiteTroLoginObserver(MiteTroFragment miteTroFragment) {
        this.fragment = miteTroFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Boolean bool = (Boolean) obj;
        int defaultValue = MiteTroFragment.defaultValue;
        AppLog.info("MiteTroFragment", "onLogin = " + bool);
        if (bool.booleanValue()) {
            AppLog.info("MiteTroFragment", "handleManageCarInfoClick BLUETOOTH_CONNECT true");
            AppLog.info("MiteTroFragment", "startManageCarInfoPage");
            // The appended text is an intent URI, so its launch flags and target component are
            // fixed in this string rather than chosen by the caller.
            Utils.startUriActivityWithFlags(AppContextHolder.getAppContext(), Utils.getEnvironmentBaseUrl().concat("/h5/ai-user-info-fe/#/bluetooth#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"));
        } else {
            // These flags are set before the login callback is registered, choosing the car-info
            // page and clearing the park-space page.
            this.fragment.isAutoJumpManagerCarPage = true;
            this.fragment.isAutoJumpRecordParkSpacePage = false;
            this.fragment.addMiLoginCallback();
        }
        return Unit.INSTANCE;
    }
}
