/*
 * Runs one of six deferred actions, chosen by an integer type, against a single target object. The
 * main one, type 1, is the cold-launch cleanup of a ColdLaunchHelper. It first removes the widgets
 * and MAML items queued in its pending lists. It then starts background loads whose consumers
 * remove offline widgets, pending MAMLs and widgets that the filter finds invalid. Other branches
 * resume CTA handling, schedule system key dispatch, send message 1 to a screen task handler, or
 * connect a SubScreenConnector.
 */
package com.miui.personalassistant.core.view;

import android.util.Log;

import com.miui.personalassistant.homepage.utils.ColdLaunchHelper;
import com.miui.personalassistant.homepage.utils.InvalidWidgetFilter;
import com.miui.personalassistant.homepage.utils.OfflineWidgetConsumer;
import com.miui.personalassistant.homepage.utils.PendingMamlRemoveConsumer;
import com.miui.personalassistant.homepage.utils.PendingMamlSupplier;
import com.miui.personalassistant.homepage.utils.PendingOfflineWidgetSupplier;
import com.miui.personalassistant.homepage.utils.RemoveWidgetConsumer;
import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo;
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetInfo;
import com.miui.personalassistant.utils.BackgroundLoader;
import com.miui.personalassistant.utils.SystemKeyEventReceiver;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;

import app.widget.HomeWidget;

import java.util.Iterator;
import java.util.List;

import screentask.ScreenTaskHolder;
import app.subscreen.SubScreenConnector;

public final class ColdLaunchRunnable implements Runnable {
    public final Object target;
    /**
     * Values 0 through 4 pick explicit branches and any other value takes the SubScreenConnector
     * branch, so target must match the type or the cast fails.
     */
    public final int type;

    public ColdLaunchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                AssistContentView.runOnResumeCtaAlt((AssistContentView) target);
                return;
            case 1:
                ColdLaunchHelper coldLaunchHelper = (ColdLaunchHelper) target;
                // The pending list is drained and then cleared after the loop; without the clear,
                // a later run would remove the same widgets again.
                if (!CommonUtils.isListEmpty(coldLaunchHelper.getPendingRemovedWidgets())) {
                    Iterator<OfflineWidgetInfo> widgetIterator = coldLaunchHelper.getPendingRemovedWidgets().iterator();
                    while (widgetIterator.hasNext()) {
                        coldLaunchHelper.removeWidget(widgetIterator.next());
                    }
                    coldLaunchHelper.getPendingRemovedWidgets().clear();
                }
                // Loading and consumption are chained through BackgroundLoader, so removal of
                // offline widgets from the pending-offline supplier may finish after run()
                // returns.
                BackgroundLoader.load(new PendingOfflineWidgetSupplier()).then(new OfflineWidgetConsumer(coldLaunchHelper), null);
                // Same drain-then-clear pattern as the widget list, with each product id logged
                // before its removal.
                if (!CommonUtils.isListEmpty(coldLaunchHelper.getPendingRemovedMamls())) {
                    Iterator<OfflineMamlInfo> mamlIterator = coldLaunchHelper.getPendingRemovedMamls().iterator();
                    while (mamlIterator.hasNext()) {
                        OfflineMamlInfo next = mamlIterator.next();
                        String message = "removeMamlFromPendingOffline: productId:" + next.getProductId();
                        boolean debugEnabled = AppLogger.debugEnabled;
                        Log.i("ColdLaunchHelper", message);
                        coldLaunchHelper.removeMaml(next);
                    }
                    coldLaunchHelper.getPendingRemovedMamls().clear();
                }
                BackgroundLoader.load(new PendingMamlSupplier()).then(new PendingMamlRemoveConsumer(coldLaunchHelper), null);
                // The invalid-widget filter gets the controller's full widget list as it stands at
                // this moment; the list size is logged first.
                List<HomeWidget> allWidgets = coldLaunchHelper.getController().getAllWidgets();
                AppLogger.logDebug("ColdLaunchHelper", "removeInvalidWidgets " + allWidgets.size());
                BackgroundLoader.load(new InvalidWidgetFilter(allWidgets)).then(new RemoveWidgetConsumer(coldLaunchHelper), null);
                return;
            case 2:
                SystemKeyEventReceiver systemKeyEventReceiver = (SystemKeyEventReceiver) target;
                // Dispatch is scheduled only while input is inactive; when input is active the
                // call is dropped, not retried here.
                if (!systemKeyEventReceiver.isInputActive) {
                    systemKeyEventReceiver.scheduleDispatch();
                    return;
                }
                return;
            case 3:
                ((ScreenTaskHolder) target).handler.dispatch(1);
                return;
            case 4:
                ((miuix.bottomsheet.v_2) target).a.b();
                return;
            default:
                ((SubScreenConnector) target).connect();
                return;
        }
    }
}
