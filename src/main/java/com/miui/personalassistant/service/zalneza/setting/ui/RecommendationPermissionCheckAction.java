/*
 * Zero-argument function wrapping the fragment's initCheckCTA. Each invoke calls it on the
 * fragment captured at construction and returns Unit.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import kotlin.Unit;

public final class RecommendationPermissionCheckAction implements kotlin.jvm.functions.Function0 {
    public final RecommendationPermissionCheckFragment fragment;

    public RecommendationPermissionCheckAction(RecommendationPermissionCheckFragment recommendationPermissionCheckFragment) {
        this.fragment = recommendationPermissionCheckFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.fragment.initCheckCTA();
        return Unit.INSTANCE;
    }
}
