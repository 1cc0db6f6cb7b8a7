/*
 * Deferred action that, when run, reports a settings-dialog click through the static
 * ServiceDeliverSystemProvider.trackSettingDialogClick, passing the tag and extra captured at
 * construction.
 */
package com.miui.personalassistant.service.servicedelivery;

import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType;

public final  class AgreeClickRunnable implements Runnable {
    public final ServiceDeliverSystemProvider provider;
    public final String tag;
    public final String extra;

    public AgreeClickRunnable(ServiceDeliverSystemProvider serviceDeliverSystemProvider, String tag, String extra) {
        this.provider = serviceDeliverSystemProvider;
        this.tag = tag;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // The AGREE constant fixes the click type, so this class reports only agree clicks.
        ServiceDeliverSystemProvider.trackSettingDialogClick(OneTrackDialogClickType.AGREE.getClickType(), this.tag, this.extra);
    }
}
