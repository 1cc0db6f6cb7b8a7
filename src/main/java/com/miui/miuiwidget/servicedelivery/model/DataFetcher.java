package com.miui.miuiwidget.servicedelivery.model;

import com.miui.miuiwidget.servicedelivery.bean.ServiceDeliveryEntity;

/**
 * Fetches what the service delivery card shows; null when nothing could be fetched.
 */
public interface DataFetcher {
    ServiceDeliveryEntity fetch(String requestSign);
}
