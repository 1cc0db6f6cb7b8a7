/*
 * Groups a timestamp, app data and widget list; defaults avoid nulls, though the widget list
 * starts immutable.
 */
package com.miui.miuiwidget.servicedelivery.model;

import java.util.Collections;
import java.util.List;

public class DataSet {
    public long timestamp = 0;
    public AppItemDataSet appItemDataSet = new AppItemDataSet();
    public List<WidgetItem> widgetItemList = Collections.emptyList();
}
