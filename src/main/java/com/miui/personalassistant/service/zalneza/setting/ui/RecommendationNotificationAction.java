package com.miui.personalassistant.service.zalneza.setting.ui;

import com.miui.personalassistant.picker.core.display.transform.DefaultDisplayTransformer;

import kotlin.Unit;

import logging.AiRecoLogger;

/**
 * Kind is fixed by the constructor used. The fragment constructor gives 0, which only logs; the
 * no-argument one gives 1, which creates a search result display transformer.
 */
public final class RecommendationNotificationAction implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public RecommendationNotificationAction(RecommendationPermissionCheckFragment recommendationPermissionCheckFragment) {
        this.kind = 0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AiRecoLogger.d("ZalneZa_RecommendationNewActivity", "onNotificationPermissionsRequestResult");
                return Unit.INSTANCE;
            default:
                return new DefaultDisplayTransformer();
        }
    }

    public RecommendationNotificationAction() {
        this.kind = 1;
    }
}
