/*
 * Passes the user's shortcut list and the two source flags, marking a settings or cloud-control
 * origin, unchanged to the card's refreshShortCutsRun. It skips the call when the weakly held card
 * is gone.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import com.miui.home.launcher.assistant.transition.service.shortcuts.ShortCutsCardView;
import com.miui.personalassistant.model.FunctionLaunch;

import java.util.List;

public class RefreshShortCutsRunnable extends BaseRunnable {

    private List<FunctionLaunch> mUserList;
    private boolean mIsFromSettings;
    private boolean mIsFromCloudControl;

    public RefreshShortCutsRunnable(ShortCutsCardView cardView, List<FunctionLaunch> list, boolean isFromSettings, boolean isFromCloudControl) {
        super(cardView);
        mIsFromSettings = isFromSettings;
        mIsFromCloudControl = isFromCloudControl;
        mUserList = list;
    }

    @Override
    public void run() {
        ShortCutsCardView cardView = getCardView();
        if (cardView != null) {
            cardView.refreshShortCutsRun(mUserList, mIsFromSettings, mIsFromCloudControl);
        }
    }
}
