/*
 * Builds the WidgetBucket that drives widget removal for one package event. The bucket's items are
 * the provider infos the package currently offers. Its allItems collect those of the given widgets
 * that belong to the package and can no longer be shown. Each collected widget is stamped with a
 * delete-way label chosen by whether the action is PACKAGE_REMOVED.
 */
package widget;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.picker.util.PickerAppUtils;
import com.miui.personalassistant.utils.MiscUtils;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import java.util.ArrayList;

public final class AppWidgetRemoveSupplier implements Supplier {
    public final AppWidgetDelegate dao;
    public final ArrayList widgets;
    public final String packageName;
    public final String action;

    public AppWidgetRemoveSupplier(AppWidgetDelegate dao, String packageName, ArrayList widgets, String action) {
        this.dao = dao;
        this.packageName = packageName;
        this.widgets = widgets;
        this.action = action;
    }

    @Override
    public final Object get() {
        AppWidgetDelegate widgetContainerDelegate = this.dao;
        AppWidgetDelegate.WidgetBucket widgetRecords = new AppWidgetDelegate.WidgetBucket();
        Context context = widgetContainerDelegate.context;
        String targetPackage = this.packageName;
        // The package's providers are looked up once. The result feeds every widget's check below
        // and is later passed on as the bucket's items.
        widgetRecords.setItems(PickerAppUtils.getAppWidgetsForPackage(context, targetPackage));
        for (AppWidgetItemInfo appWidgetItemInfo : (ArrayList<AppWidgetItemInfo>) this.widgets) {
            StringBuilder sb = new StringBuilder("removeAllWidgets ");
            ComponentName componentName = appWidgetItemInfo.provider;
            sb.append(componentName.getClassName());
            // Every widget passed in is logged, not only the ones selected.
            Log.i("AppWidgetDelegate", sb.toString());
            // A widget of the package is selected if the package is gone, it offers no widgets, or
            // this widget's provider is not installed. For example, an installed package that
            // still offers widgets but dropped this provider class is selected. Widgets of other
            // packages never are.
            if (appWidgetItemInfo.appPackageName.equals(targetPackage) && (!MiscUtils.isPackageInstalled(context, targetPackage) || MiscUtils.isListEmpty(widgetRecords.getItems()) || !PickerAppUtils.isAppWidgetInstalled(context, componentName))) {
                // The constant is on the left, so a null action takes the else branch instead of
                // throwing.
                if ("android.intent.action.PACKAGE_REMOVED".equals(this.action)) {
                    // deleteWay and stackDeleteWay always receive the same label; any action other
                    // than PACKAGE_REMOVED gets the second label.
                    appWidgetItemInfo.deleteWay = "APP\u5378\u8f7d";
                    appWidgetItemInfo.stackDeleteWay = "APP\u5378\u8f7d";
                } else {
                    appWidgetItemInfo.deleteWay = "\u5176\u4ed6";
                    appWidgetItemInfo.stackDeleteWay = "\u5176\u4ed6";
                }
                widgetRecords.getAllItems().add(appWidgetItemInfo);
            }
        }
        return widgetRecords;
    }
}
