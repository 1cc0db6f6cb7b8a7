/*
 * Holds plain data about one offline widget for the launcher: a type, a package name, a widget
 * provider name, a list of version strings, and a notification title, description and send flag.
 * Only getters and setters exist, and no value is checked.
 */
package com.miui.personalassistant.push.offlineWidget;

import java.util.List;

public class LauncherOfflineWidgetInfo {

    /**
     * The stable and dev ROM type strings are public constants that no member of this class reads.
     */
    public static final String ROM_TYPE_STABLE = "stable";

    public static final String ROM_TYPE_DEV = "dev";

    /**
     * Boxed Integer, so the value is null until it is set, and unboxing a null into an int throws
     * a NullPointerException.
     */
    private Integer type;

    private String packageName;

    private String widgetProviderName;

    /**
     * The setter keeps the caller's list reference, so later changes to that list show through the
     * getter.
     */
    private List<String> versionList;

    private String notificationTitle;

    private String notificationDes;

    /**
     * Boxed like type, so callers must handle null before comparing it to a number.
     */
    private Integer sendNotification;

    public String getNotificationDes() {
        return notificationDes;
    }

    public void setNotificationDes(String notificationDes) {
        this.notificationDes = notificationDes;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getSendNotification() {
        return sendNotification;
    }

    public void setSendNotification(Integer sendNotification) {
        this.sendNotification = sendNotification;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<String> getVersionList() {
        return versionList;
    }

    public void setVersionList(List<String> versionList) {
        this.versionList = versionList;
    }

    public String getWidgetProviderName() {
        return widgetProviderName;
    }

    public void setWidgetProviderName(String widgetProviderName) {
        this.widgetProviderName = widgetProviderName;
    }


}
