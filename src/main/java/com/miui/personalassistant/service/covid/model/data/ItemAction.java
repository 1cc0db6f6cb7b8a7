/*
 * Holds the four possible targets of an item's action as public strings, with a toString that
 * quotes each one; an unset field prints as the text null inside its quotes.
 */
package com.miui.personalassistant.service.covid.model.data;

public class ItemAction {
    public String deeplink;
    public String downloadUrl;
    public String h5Url;
    public String packageName;

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ItemAction{deeplink='");
        sb.append(this.deeplink);
        sb.append('\'');
        sb.append(", h5Url='");
        sb.append(this.h5Url);
        sb.append('\'');
        sb.append(", downloadUrl='");
        sb.append(this.downloadUrl);
        sb.append('\'');
        sb.append(", packageName='");
        sb.append(this.packageName);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
