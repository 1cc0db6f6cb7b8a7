/*
 * Holds plain data about one offline MAML item for the launcher: a tag, a list of version strings,
 * a notification title, a description and a send flag, spanX and spanY sizes, a product id, a
 * type, and an authority-failure flag. Only getters and setters exist. No value is checked, so
 * unset fields keep Java defaults: null, 0 or false.
 */
package com.miui.personalassistant.push.offlineMaml;

import java.util.List;

public class LauncherOfflineMamlInfo {

    private String mamlTag;

    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * later changes made by either side are shared.
     */
    private List<String> versionList;

    private String notificationTitle;

    private String notificationDes;

    /**
     * Stored as an int rather than a boolean, so any numeric flag value passes through unchanged.
     */
    private int sendNotification;

    private int spanX;

    private int spanY;

    private String productId;

    private int type;

    /**
     * The getter is named isAuthorityFail and the setter setAuthorityFail, following the boolean
     * bean pattern.
     */
    private boolean isAuthorityFail;

    public boolean isAuthorityFail() {
        return isAuthorityFail;
    }

    public void setAuthorityFail(boolean authorityFail) {
        isAuthorityFail = authorityFail;
    }

    public String getMamlTag() {
        return mamlTag;
    }

    public void setMamlTag(String mamlTag) {
        this.mamlTag = mamlTag;
    }

    public List<String> getVersionList() {
        return versionList;
    }

    public void setVersionList(List<String> versionList) {
        this.versionList = versionList;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationDes() {
        return notificationDes;
    }

    public void setNotificationDes(String notificationDes) {
        this.notificationDes = notificationDes;
    }

    public int getSendNotification() {
        return sendNotification;
    }

    public void setSendNotification(int sendNotification) {
        this.sendNotification = sendNotification;
    }

    public int getSpanX() {
        return spanX;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
