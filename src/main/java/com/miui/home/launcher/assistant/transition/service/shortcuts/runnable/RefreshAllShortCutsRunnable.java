/*
 * Forwards a list of shortcut groups to the card's refreshAllShortcutsRun. The list is stored by
 * reference, so changes made before run are seen, and nothing happens once the weakly held card is
 * gone.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import com.miui.home.launcher.assistant.transition.service.shortcuts.ShortCutsCardView;
import com.miui.personalassistant.model.QuickStartFunctionGroup;

import java.util.List;

public class RefreshAllShortCutsRunnable extends BaseRunnable {
    private List<QuickStartFunctionGroup> mAllShortCuts;
    public RefreshAllShortCutsRunnable(ShortCutsCardView cardView, List<QuickStartFunctionGroup> mAllShortCuts) {
        super(cardView);
        this.mAllShortCuts = mAllShortCuts;
    }

    @Override
    public void run() {
        ShortCutsCardView cardView = getCardView();
        if (cardView != null) {
            cardView.refreshAllShortcutsRun(mAllShortCuts);
        }
    }
}
