/*
 * Reports a denied click on the settings-page switch dialog when run, tagged with the source and
 * card key that were captured at construction.
 */
package com.miui.personalassistant.service.servicedelivery;

import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType;

public final class DeniedClickRunnable implements Runnable {
    public final ServiceDeliverSystemProvider provider;
    public final String source;
    public final String cardKey;

    public DeniedClickRunnable(ServiceDeliverSystemProvider serviceDeliverSystemProvider, String str, String str2) {
        this.provider = serviceDeliverSystemProvider;
        this.source = str;
        this.cardKey = str2;
    }

    @Override
    public final void run() {
        OneTrackDialogClickType oneTrackDialogClickType = OneTrackDialogClickType.DENIED;
        // The static tracker receives the DENIED click code first, then the stored source and then
        // the card key.
        ServiceDeliverSystemProvider.trackSettingPageSwitchClick(oneTrackDialogClickType.getClickType(), this.source, this.cardKey);
    }
}
