/*
 * Updates the card's app-suggestion section. When data is ready, it passes the suggestions and
 * dropped records to refreshAppSuggestRun. Otherwise it calls only updateAppSuggest with the open
 * flag. The task does nothing if the card has been collected.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import com.miui.home.launcher.assistant.module.carditem.ShortCutsItem;
import com.miui.home.launcher.assistant.module.model.SuggestResponse;
import com.miui.home.launcher.assistant.transition.service.shortcuts.ShortCutsCardView;

import java.util.List;

public class RefreshAppSuggestRunnable extends BaseRunnable {

    private List<SuggestResponse.AppBean> mAppSuggests;
    private List<ShortCutsItem.DroppedRecord> mDroppedAppSuggests;
    private boolean mIsAppSuggestOpen;
    private boolean mIsDataReady;

    public RefreshAppSuggestRunnable(ShortCutsCardView cardView, boolean isDataReady, boolean isAppSuggestOpen, List<SuggestResponse.AppBean> list, List<ShortCutsItem.DroppedRecord> droppedRecordList) {
        super(cardView);
        mAppSuggests = list;
        mDroppedAppSuggests = droppedRecordList;
        mIsDataReady = isDataReady;
        mIsAppSuggestOpen = isAppSuggestOpen;
    }

    @Override
    public void run() {
        ShortCutsCardView cardView = getCardView();
        if (cardView == null)
            return;
        // The open flag is read only in the not-ready branch, and the two lists only in the ready
        // branch.
        if (mIsDataReady) {
            cardView.refreshAppSuggestRun(mAppSuggests, mDroppedAppSuggests);
        } else {
            // 当前没有数据，只刷新卡片Empty View
            cardView.updateAppSuggest(mIsAppSuggestOpen);
        }
    }
}
