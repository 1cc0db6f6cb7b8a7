/*
 * Chooses which widget provider class name to use from the widget's vertical span.
 */
package com.miui.miuiwidget.servicedelivery.utils;

public class ServiceDeliveryUtil {

    public static final String SMALL_SERVICE_DELIVERY_PROVIDER_NAME = "com.miui.personalassistant.widget.SmallServiceDeliveryProvider";
    public static final String MEDIUM_SERVICE_DELIVERY_PROVIDER_NAME = "com.miui.personalassistant.widget.MediumServiceDeliveryProvider";

    public static String getWidgetProviderName(int spanY) {
        // Four or more rows select the medium provider. For example, spanY 4 gives the medium
        // provider, and spanY 2, or any smaller value, gives the small provider.
        if (spanY >= 4) {
            return MEDIUM_SERVICE_DELIVERY_PROVIDER_NAME;
        }
        return SMALL_SERVICE_DELIVERY_PROVIDER_NAME;
    }

}
