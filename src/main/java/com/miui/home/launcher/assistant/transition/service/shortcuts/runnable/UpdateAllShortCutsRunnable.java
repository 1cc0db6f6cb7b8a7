/*
 * Passes the cloud-control flag to the card view. run gets the card from the base class and calls
 * updateAllShortCutsRun with the flag set at construction. If the card is null, run does nothing.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import com.miui.home.launcher.assistant.transition.service.shortcuts.ShortCutsCardView;

public class UpdateAllShortCutsRunnable extends BaseRunnable {
    private boolean mIsFromCloudControl;

    public UpdateAllShortCutsRunnable(ShortCutsCardView cardView, boolean isFromCloudControl) {
        super(cardView);
        mIsFromCloudControl = isFromCloudControl;
    }

    @Override
    public void run() {
        ShortCutsCardView cardView = getCardView();
        if (cardView != null) {
            cardView.updateAllShortCutsRun(mIsFromCloudControl);
        }
    }
}
