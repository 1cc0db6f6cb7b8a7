/*
 * Implements both a login handler and a bind-result handler in one Function1. The mode passed to
 * the constructor decides which handler runs. The login branch either starts the car-info web page
 * or sets the fragment's jump flags and registers a login callback. The bind branch marks the
 * stored result as bound, notifies observers, refreshes authority info and clears the pending flag
 * in that order, or hands failure to onFailed.
 */
package com.miui.personalassistant.service.zalneza.park_asst.page;

import android.util.Log;

import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder;
import com.miui.personalassistant.service.zalneza.common.util.Utils;
import com.miui.personalassistant.service.travel.bean.BindResult;
import com.miui.personalassistant.service.travel.bean.CpBindResult;
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel;
import com.miui.personalassistant.service.travel.viewmodel.UmeBindResultListener;
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.DebugLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Two callbacks in one class, and obj must be a Boolean in both. mode 0 expects a MiteTroFragment
 * owner and handles a login result. Any other mode expects a UmeBindResultListener and handles a
 * bind result.
 */
public final class MiteTroCallback implements Function1 {

    public final Object owner;
    /**
     * Only 0 selects the login branch; every other value selects the bind branch.
     */
    public final int mode;


    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                // login result on the park assistant page
                Boolean loginResult = (Boolean) obj;
                AppLog.info("MiteTroFragment", "onLogin = " + loginResult);
                // Unboxing a null Boolean here throws NullPointerException.
                boolean loggedIn = loginResult.booleanValue();
                MiteTroFragment miteTroFragment = (MiteTroFragment) owner;
                if (loggedIn) {
                    AppLog.info("MiteTroFragment", "handleManageCarInfoClick BLUETOOTH_CONNECT true");
                    AppLog.info("MiteTroFragment", "startManageCarInfoPage");
                    // Uses the application context, not the fragment, and appends the fixed path
                    // and intent parameters to the environment base URL before starting.
                    Utils.startUriActivityWithFlags(AppContextHolder.getAppContext(), Utils.getEnvironmentBaseUrl().concat("/h5/ai-user-info-fe/#/bluetooth#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"));
                } else {
                    // The flags are set before addMiLoginCallback runs, so they already hold the
                    // car-page choice (true) and the park-space choice (false) when the login
                    // callback is added.
                    miteTroFragment.isAutoJumpManagerCarPage = true;
                    miteTroFragment.isAutoJumpRecordParkSpacePage = false;
                    miteTroFragment.addMiLoginCallback();
                }
                break;
            default:
                // result of binding the norsabex account
                boolean isBind = (Boolean) obj;
                String message = "doUmeUserBind result -> " + isBind;
                boolean debugEnabled = DebugLog.enabled;
                Log.i("Travel.CpUmeBindHelper", message);
                UmeBindResultListener umeBindResultListener = (UmeBindResultListener) owner;
                if (isBind) {
                    Log.i("Travel.TravelCpBindViewModel", "postBindUme success");
                    // When findUmeResult returns null, the local result is left as is, but the
                    // notifier, the authority update and the pending flag still run.
                    CpBindResult findUmeResult = umeBindResultListener.getViewModel().findUmeResult();
                    if (findUmeResult != null) {
                        findUmeResult.setBind(true);
                        TravelCpBindInfo cpBindInfo = findUmeResult.getCpBindInfo();
                        if (cpBindInfo != null) {
                            // Bind status 1 is set only when the result carries cp bind info.
                            cpBindInfo.setBindStatus(1);
                        }
                    }
                    // Posted after the local result has been marked bound, so observers that read
                    // the view model see the updated state.
                    umeBindResultListener.getViewModel().getCpBindNotifier().postValue(new BindResult("norsabex", false));
                    TravelCpBindViewModel.Companion.updateAuthorityInfo(umeBindResultListener.getViewModel());
                    // The pending flag is cleared last, after the notification and the authority
                    // refresh.
                    umeBindResultListener.getViewModel().setUmeBindPending(false);
                } else {
                    // On failure umeBindPending is not cleared here; handling is left to
                    // onFailed.
                    umeBindResultListener.onFailed("bind failed", false);
                }
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * Arguments are owner first, then mode; the owner's type must suit the mode, or invoke throws
     * ClassCastException.
     */
    public MiteTroCallback(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
