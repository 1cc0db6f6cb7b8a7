/*
 * Carries a service's display description: id, title, description text, icon, detail and preview
 * URLs, and an online marker.
 */
package com.miui.personalassistant.setting.model;

public class ServiceSettingDesc {

    public int id;

    public String title;

    public String desp;

    public String iconUrl;

    public int online;

    public String detail;

    public String detailIconUrl;

    public String previewUrl;

}
