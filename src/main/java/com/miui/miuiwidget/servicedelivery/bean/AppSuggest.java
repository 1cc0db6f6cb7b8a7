package com.miui.miuiwidget.servicedelivery.bean;

import com.miui.miuiwidget.servicedelivery.model.AppItem;

import java.util.List;
import java.util.Map;

/**
 * The server's app suggestions: the suggested apps, the ads by position, and the experiment ids the
 * answer was made under.
 */
public class AppSuggest {
    public List<AppItem> appList;
    public Map<Integer, List<AppItem>> adMap;
    public String experiments;
}
