/*
 * Defers a call to updateShortCutsRun on the card view, passing the settings flag and then the
 * cloud-control flag, both captured at construction. run skips the call when getCardView returns
 * null.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import com.miui.home.launcher.assistant.transition.service.shortcuts.ShortCutsCardView;

public class UpdateShortCutsRunnable extends BaseRunnable {
    private boolean mIsFromSettings;
    private boolean mIsFromCloudControl;

    public UpdateShortCutsRunnable(ShortCutsCardView cardView, boolean isFromSettings, boolean isFromCloudControl) {
        super(cardView);
        mIsFromSettings = isFromSettings;
        mIsFromCloudControl = isFromCloudControl;
    }

    @Override
    public void run() {
        ShortCutsCardView cardView = getCardView();
        if (cardView != null) {
            cardView.updateShortCutsRun(mIsFromSettings, mIsFromCloudControl);
        }
    }
}
