/*
 * Holds one quick app history entry for a stacked card: icon URI, app name, package, launch URI
 * and a flag marking the entry as the "more" button. Equality, hashing and toString all use only
 * the four string fields, so a "more" entry equals an ordinary entry carrying the same strings.
 */
package com.miui.home.launcher.assistant.module.model;

/** 叠层卡片启动active历史bean. */
public class QuickAppHistoryBean {

  /** 快应用开屏图标. */
  private String iconUri;
  /** 快应用应用名称. */
  private String appName;
  /** 快应用应用包名. */
  private String appPackageName;
  /** 快应用启动uri. */
  private String launchUri;
  /** 是否是"更多"按钮. */
  private boolean isMoreBtn = false;

  public String getIconUri() {
    return iconUri;
  }

  public void setIconUri(String iconUri) {
    this.iconUri = iconUri;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getAppPackageName() {
    return appPackageName;
  }

  public void setAppPackageName(String appPackageName) {
    this.appPackageName = appPackageName;
  }

  public String getLaunchUri() {
    return launchUri;
  }

  public void setLaunchUri(String launchUri) {
    this.launchUri = launchUri;
  }

  public boolean isMoreBtn() {
    return isMoreBtn;
  }

  public void setMoreBtn(boolean moreBtn) {
    isMoreBtn = moreBtn;
  }

  @Override
  public String toString() {
    return "QuickAppHistoryBean{"
        + "iconUri='"
        + iconUri
        + '\''
        + ", appName='"
        + appName
        + '\''
        + ", appPackageName='"
        + appPackageName
        + '\''
        + ", launchUri='"
        + launchUri
        + '\''
        + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // getClass comparison means a subclass instance never equals a base instance.
    if (o == null || getClass() != o.getClass()) return false;
    QuickAppHistoryBean bean = (QuickAppHistoryBean) o;
    // Each field check treats two nulls as equal and a null against a non-null as unequal.
    if (iconUri != null ? !iconUri.equals(bean.iconUri) : bean.iconUri != null) return false;
    if (appName != null ? !appName.equals(bean.appName) : bean.appName != null) return false;
    if (launchUri != null ? !launchUri.equals(bean.launchUri) : bean.launchUri != null)
      return false;
    return appPackageName != null
        ? appPackageName.equals(bean.appPackageName)
        : bean.appPackageName == null;
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier combination with null counted as 0; example: only launchUri set gives
    // 31*(31*(31*0+0)+0)+h, which is just launchUri.hashCode().
    int result = iconUri != null ? iconUri.hashCode() : 0;
    result = 31 * result + (appName != null ? appName.hashCode() : 0);
    result = 31 * result + (appPackageName != null ? appPackageName.hashCode() : 0);
    result = 31 * result + (launchUri != null ? launchUri.hashCode() : 0);
    return result;
  }
}
