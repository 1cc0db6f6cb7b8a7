package com.miui.miuiwidget.servicedelivery.bean;

import java.util.List;

/**
 * What the service delivery card shows: its service cards and app suggestions, with the time they
 * were fetched.
 */
public class ServiceDeliveryEntity {
    public List<IntentServiceInfo> intentServiceInfoList;
    public AppSuggest appSuggest;
    public long finishTime;
}
