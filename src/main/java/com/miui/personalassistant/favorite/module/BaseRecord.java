package com.miui.personalassistant.favorite.module;

/**
 * What every collected record holds: its local row id, its cloud id/tag and sync flags (cdirty: changed
 * since the last sync, cdelete: deleted locally), times as epoch-ms text, and where it came from (page,
 * app, component, the intent that reopens it). A new record is sent along in a broadcast, so it is Serializable.
 */
public class BaseRecord implements java.io.Serializable {
    private int id;
    private String cid;
    private String ctag;
    private int cdirty;
    private int cdelete;
    private String ctime;
    private String ptime;
    private String title;
    private String url;
    private String originUrl;
    private String appName;
    private String componentName;
    private String[] thumbnails;
    private String originalUri;
    private String intentAction;
    private boolean styleActivity;
    private String isPartner;
    private String category;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getCtag() { return ctag; }
    public void setCtag(String ctag) { this.ctag = ctag; }
    public int getCdirty() { return cdirty; }
    public void setCdirty(int cdirty) { this.cdirty = cdirty; }
    public int getCdelete() { return cdelete; }
    public void setCdelete(int cdelete) { this.cdelete = cdelete; }
    public String getCtime() { return ctime; }
    public void setCtime(String ctime) { this.ctime = ctime; }
    public String getPtime() { return ptime; }
    public void setPtime(String ptime) { this.ptime = ptime; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getOriginUrl() { return originUrl; }
    public void setOriginUrl(String originUrl) { this.originUrl = originUrl; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getComponentName() { return componentName; }
    public void setComponentName(String componentName) { this.componentName = componentName; }
    public String[] getThumbnails() { return thumbnails; }
    public void setThumbnails(String[] thumbnails) { this.thumbnails = thumbnails; }
    public String getOriginalUri() { return originalUri; }
    public void setOriginalUri(String originalUri) { this.originalUri = originalUri; }
    public String getIntentAction() { return intentAction; }
    public void setIntentAction(String intentAction) { this.intentAction = intentAction; }
    public boolean getStyleActivity() { return styleActivity; }
    public void setStyleActivity(boolean styleActivity) { this.styleActivity = styleActivity; }
    public String getIsPartner() { return isPartner; }
    public void setIsPartner(String isPartner) { this.isPartner = isPartner; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", cid='" + cid + "', title='" + title + "', url='" + url
                + "', appName='" + appName + "', componentName='" + componentName + "'}";
    }
}
