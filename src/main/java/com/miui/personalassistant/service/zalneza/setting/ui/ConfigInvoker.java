/*
 * Deferred action whose invoke picks its work by type. Type 0 logs the notification-permission
 * result, 1 returns the server_push_maml_cache preferences, and 2 takes an interaction lock. Any
 * other value returns a new pull-refresh action. Types 0 and 2 return Unit.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.homepage.travel.view.TravelCardViewContainer;
import com.miui.personalassistant.picker.business.home.action.RecommendPullRefreshAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import logging.AiLog;

public final class ConfigInvoker implements Function0 {
    public final int type;

    public ConfigInvoker(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                AiLog.d("ZalneZa_RecommendationNewActivity", "onNotificationPermissionsRequestResult");
                return Unit.INSTANCE;
            case 1:
                // Mode 0 is Context.MODE_PRIVATE.
                return PAApplication.instance.getSharedPreferences("server_push_maml_cache", 0);
            case 2: {
                int state = TravelCardViewContainer.DEFAULT_STATE;
                stat.InteractionLock.lockFor(1384L);
                return Unit.INSTANCE;
            }
            default:
                return RecommendPullRefreshAction.create();
        }
    }

    /**
     * Building the listener from the permission-check fragment always selects the logging case,
     * type 0.
     */
    public ConfigInvoker(RecommendationPermissionCheckFragment recommendationPermissionCheckFragment) {
        this.type = 0;
    }
}
