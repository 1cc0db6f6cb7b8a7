package com.miui.personalassistant.service.servicedelivery;

import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType;

/**
 * Records an AGREE click on the settings dialog with the given tag and extra. The provider field
 * is not consulted.
 */
public final  class AgreeClickRunnable implements Runnable {
    public final ServiceDeliverSystemProvider provider;
    public final String tag;
    public final String extra;

    public AgreeClickRunnable(ServiceDeliverSystemProvider serviceDeliverSystemProvider, String str, String str2) {
        this.provider = serviceDeliverSystemProvider;
        this.tag = str;
        this.extra = str2;
    }

    @Override
    public final void run() {
        ServiceDeliverSystemProvider.trackSettingDialogClick(OneTrackDialogClickType.AGREE.getClickType(), this.tag, this.extra);
    }
}
