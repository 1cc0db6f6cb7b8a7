package com.xiaomi.ai.soulmate.api.intent;

import lombok.Data;

@Data
public class WidgetInfo {

    // package name of app
    private String appPackage;

    // name of widget provider
    private String widgetProviderName;

    /**
     * Generated equals requires the other object to pass this WidgetInfo check.
     */
    public boolean canEqual(Object o) {
        return o instanceof WidgetInfo;
    }

}
