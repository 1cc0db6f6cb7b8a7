package com.miui.miuiwidget.servicedelivery.model;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The apps the service delivery card's app grid shows: suggested apps, ads by position and the
 * experiment ids they came with.
 */
public class AppItemDataSet {
    public List<AppItem> appList = Collections.emptyList();
    public Map<Integer, List<AppItem>> adMap = Collections.emptyMap();
    public String experiments;
}
