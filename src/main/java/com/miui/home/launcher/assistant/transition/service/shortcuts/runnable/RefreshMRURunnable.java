/*
 * Updates the card's recently-used app section. With data ready, it passes the list to refreshMRU.
 * Otherwise it calls updateMRU with the open flag, which the list does not affect. It does nothing
 * once the card is collected.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import com.miui.home.launcher.assistant.module.model.MRUResponse;
import com.miui.home.launcher.assistant.transition.service.shortcuts.ShortCutsCardView;

import java.util.List;

public class RefreshMRURunnable extends BaseRunnable {

    private List<MRUResponse.Bean> mQuickApps;
    private boolean mIsQuickAppOpen;
    private boolean mIsDataReady;

    public RefreshMRURunnable(ShortCutsCardView cardView, boolean isDataReady, boolean isQuickAppOpen, List<MRUResponse.Bean> list) {
        super(cardView);
        mQuickApps = list;
        mIsDataReady = isDataReady;
        mIsQuickAppOpen = isQuickAppOpen;
    }

    @Override
    public void run() {
        ShortCutsCardView cardView = getCardView();
        if (cardView == null) {
            return;
        }
        if (mIsDataReady) {
            cardView.refreshMRU(mQuickApps);
        } else {
            // 当前没有数据，只刷新卡片Empty View
            cardView.updateMRU(mIsQuickAppOpen);
        }
    }
}
