/*
 * Runs one of several deferred actions, chosen by an integer type code, against a single target
 * object, so one Runnable class can be posted for unrelated jobs. The target must be of the class
 * that its type code casts to, otherwise run throws ClassCastException. Type 0 does post-launch
 * cleanup for a ColdLaunchHelper: it handles the in-memory pending removals first, then hands the
 * persisted pending removals and the invalid-widget check to DeferredTask.
 */
package com.miui.personalassistant.homepage.utils;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo;
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetInfo;
import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeferredTask;
import com.miui.personalassistant.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.internal.app.widget.ActionBarImpl;
import miuix.popupwidget.widget.x_2;

import app.picker.filter.FilterPopupBinder;

public final class ColdLaunchTask implements Runnable{

    /**
     * Selects the branch in run: 0, 1, 2 and 3 each have their own case, and any other value
     * treats target as a View.
     */
    public final int taskType;
    public final Object target;

    public ColdLaunchTask(Object target, int taskType){
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public void run() {
        switch (taskType){
            case 0:
                {
                    ColdLaunchHelper helper = (ColdLaunchHelper) target;
                    // Pending removed widgets are removed one by one, then the list is cleared so
                    // a later run does not remove them again.
                    if (!MiscUtils.isEmptyObject(helper.getPendingRemovedWidgets())) {
                        ArrayList widgets = helper.getPendingRemovedWidgets();
                        int size = widgets.size();
                        int index = 0;
                        while (index < size) {
                            Object o = widgets.get(index);
                            index++;
                            helper.removeWidget((OfflineWidgetInfo) o);
                        }
                        helper.getPendingRemovedWidgets().clear();
                    }
                    // The in-memory list is handled before this call, which hands DeferredTask a
                    // supplier of persisted pending widgets and a consumer that removes them.
                    DeferredTask.of(new PendingOfflineWidgetSupplier()).subscribe(new OfflineWidgetsConsumer(helper), null);
                    if (!MiscUtils.isEmptyObject(helper.getPendingRemovedMamls())) {
                        ArrayList mamls = helper.getPendingRemovedMamls();
                        int size = mamls.size();
                        int index = 0;
                        while (index < size) {
                            Object o = mamls.get(index);
                            index++;
                            OfflineMamlInfo info = (OfflineMamlInfo) o;
                            Log.i("ColdLaunchHelper", "removeMamlFromPendingOffline: productId:" + info.getProductId());
                            helper.removeMaml(info);
                        }
                        helper.getPendingRemovedMamls().clear();
                    }
                    DeferredTask.of(new PendingMamlSupplier()).subscribe(new OfflineMamlConsumer(helper), null);
                    // The invalid-widget filter gets the controller's full widget list as read
                    // after the in-memory removals above.
                    List allWidgets = helper.getController().getAllWidgets();
                    DebugLog.debugLog("ColdLaunchHelper", "removeInvalidWidgets " + allWidgets.size());
                    DeferredTask.of(new InvalidWidgetFilter(allWidgets)).subscribe(new RemoveWidgetConsumer(helper), null);
                    return;
                }
            case 1:
                ((TravelDataRepository)target).refreshRecentTravelData(true);
                return;
            case 2:
                {
                    ActionBarImpl impl = (ActionBarImpl) target;
                    impl.w(impl.h, impl.i);
                    return;
                }
            case 3:
                ((x_2.b)target).this$0.i();
                return;
            default:
                // Any type code other than 0 to 3 reaches here, so target must then be a View.
                FilterPopupBinder.clickView((View) target);
                return;
        }
    }
}
