/*
 * Notifies each registered widget card upgrade when the page is left, but only while the user
 * agreement status reports not agreed.
 */
package com.miui.personalassistant.homepage.utils;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.utils.AppLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class WidgetCardUpgradeController {
    public AssistContentView assistContentView;
    public ArrayList upgrades;

    public final void onLeave() {
        AppLog.info("WidgetCardUpgradeController", "onLeave");
        Boolean cachedState = CtaDialogManager.ctaWelcome;
        if (CtaDialogManager.CtaStatusUtil.isNotAgreed(PAApplication.instance)) {
            // upgrades must be non-null here; each entry is cast to AbsWidgetCardUpgrade, has its
            // cancelled flag set to false, then gets its own onLeave.
            Iterator it = this.upgrades.iterator();
            while (it.hasNext()) {
                AbsWidgetCardUpgrade absWidgetCardUpgrade = (AbsWidgetCardUpgrade) it.next();
                absWidgetCardUpgrade.setCancelled(false);
                absWidgetCardUpgrade.onLeave();
            }
        }
    }
}
