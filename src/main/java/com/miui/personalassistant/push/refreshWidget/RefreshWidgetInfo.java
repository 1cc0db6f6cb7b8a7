/*
 * Describes one widget refresh request. Only widgetId and widgetProviderName take part in equals
 * and hashCode.
 */
package com.miui.personalassistant.push.refreshWidget;

import java.util.Objects;

public class RefreshWidgetInfo {

    public String widgetId;
    public String widgetProviderName;
    public String traceId;
    public String extra;
    public long sendTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RefreshWidgetInfo that = (RefreshWidgetInfo) o;
        // Two requests for the same widget count as equal even when traceId, extra or sendTime
        // differ, so a HashSet keeps only one of them.
        return Objects.equals(widgetId, that.widgetId) && Objects.equals(widgetProviderName, that.widgetProviderName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(widgetId, widgetProviderName);
    }
}
