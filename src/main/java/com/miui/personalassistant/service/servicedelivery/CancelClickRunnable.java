package com.miui.personalassistant.service.servicedelivery;

import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType;

/**
 * Records a CANCEL click on the settings dialog with the given tag and extra. The provider field
 * is not consulted.
 */
public final  class CancelClickRunnable implements Runnable {
    public final ServiceDeliverSystemProvider provider;
    public final String tag;
    public final String extra;

    public CancelClickRunnable(ServiceDeliverSystemProvider serviceDeliverSystemProvider, String str, String str2) {
        this.provider = serviceDeliverSystemProvider;
        this.tag = str;
        this.extra = str2;
    }

    @Override
    public final void run() {
        ServiceDeliverSystemProvider.trackSettingDialogClick(OneTrackDialogClickType.CANCEL.getClickType(), this.tag, this.extra);
    }
}
