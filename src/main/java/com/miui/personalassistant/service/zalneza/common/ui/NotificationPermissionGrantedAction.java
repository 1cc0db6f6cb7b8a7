/*
 * A no-argument callback that only logs, under the fragment's tag, that notification permission
 * was granted, then returns Unit.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import com.miui.personalassistant.utils.AppLog;

import functions.NoArgSupplier;
import kotlin.Unit;

public final class NotificationPermissionGrantedAction implements NoArgSupplier {
    public final AbsFeatureFragment fragment;

    public NotificationPermissionGrantedAction(AbsFeatureFragment absFeatureFragment) {
        this.fragment = absFeatureFragment;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        AppLog.info(this.fragment.TAG, "onNotificationPermissionGranted");
        return Unit.INSTANCE;
    }
}
