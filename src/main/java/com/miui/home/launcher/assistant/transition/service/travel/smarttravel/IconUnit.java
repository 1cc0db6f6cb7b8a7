package com.miui.home.launcher.assistant.transition.service.travel.smarttravel;

/**
 * One currency of a travel entry's destination, with the icon shown beside it.
 */
public class IconUnit {
    private String icon;
    private String unit;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
