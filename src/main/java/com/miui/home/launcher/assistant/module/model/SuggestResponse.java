/*
 * Models the suggest API response: a list of AppBean entries plus a raw experiments string. Each
 * AppBean describes one suggested item by package, category, action type and URL, title, ad and
 * monitoring fields, and classifies itself with isNative, isDeeplink, isAd and isOp by comparing
 * actionType or category with constants. obtainActionIntent builds an Intent from the action
 * fields through IntentUtil, and isActionValid asks whether that Intent resolves. A static DEFAULT
 * list holds five native app beans, and equals counts a native entry and an ad entry for the same
 * package as the same app.
 */
package com.miui.home.launcher.assistant.module.model;

import android.annotation.StringDef;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.Constants;
import com.miui.personalassistant.util.IntentUtil;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean for response of suggest api.
 */
public class SuggestResponse {
  private List<AppBean> appList;
  /**
   * Kept as one raw string; nothing here parses it.
   */
  private String experiments;

  public List<AppBean> getAppList() {
    return appList;
  }

  public void setAppList(List<AppBean> appList) {
    this.appList = appList;
  }

  public String getExperiments() {
    return experiments;
  }

  public void setExperiments(String experiments) {
    this.experiments = experiments;
  }

  /** Bean for shortcuts. */
  public static class AppBean {
    public static final String TAG = "SuggestResponse:AppBean";
    /**
     * Filled once by the static block at class load; the list is public, static and modifiable, so
     * every caller shares the same instance.
     */
    public static List<AppBean> DEFAULT = new ArrayList<>();

    /**
     * Starts at -1 until setOriginPos is called.
     */
    private int originPos = -1;
    private String iconUrl;
    private String packageName;
    private String category;
    private String actionUrl;
    private String actionType;
    private List<String> clickMonitorUrls;
    private List<String> viewMonitorUrls;
    private String ex;
    private String title;
    private String adId;
    private String adType;
    /**
     * Boxed Integer, so it stays null when no id is set, unlike the int shortcut id in
     * MRUResponse.
     */
    private Integer shortcutId;
    private String cornerIconUrl;
    private String cornerIconType;
    private String type;
    private FunctionLaunch functionLaunch;

    static {
      // Five entries, each built with the one-argument constructor, so all are native,
      // default-category app beans with empty title and action URL.
      DEFAULT.add(new AppBean("com.xiaomi.gamecenter"));
      DEFAULT.add(new AppBean("com.xiaomi.market"));
      DEFAULT.add(new AppBean("com.miui.video"));
      DEFAULT.add(new AppBean("com.miui.securitycenter"));
      DEFAULT.add(new AppBean("com.miui.player"));
    }

    public AppBean() {
    }

    /**
     * Fills only the fields needed for a plain app entry; icon URLs, ad fields, monitor lists and
     * shortcutId stay null.
     */
    public AppBean(String packageName) {
      this.packageName = packageName;
      this.category = Constants.ShortCuts.CATEGORY_DEFAULT;
      this.actionType = Constants.ShortCuts.ACTION_TYPE_NATIVE;
      this.title = "";
      this.actionUrl = "";
      this.type = FuncType.APP;
    }

    public String getIconUrl() {
      return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
    }

    public String getCornerIconUrl() {
      return cornerIconUrl;
    }

    public void setCornerIconUrl(String cornerIconUrl) {
      this.cornerIconUrl = cornerIconUrl;
    }

    public String getCornerIconType() {
      return cornerIconType;
    }

    public void setCornerIconType(String cornerIconType) {
      this.cornerIconType = cornerIconType;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getPackageName() {
      return packageName;
    }

    public void setPackageName(String packageName) {
      this.packageName = packageName;
    }

    public String getActionUrl() {
      return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
      this.actionUrl = actionUrl;
    }

    public String getActionType() {
      return actionType;
    }

    public void setActionType(String actionType) {
      this.actionType = actionType;
    }

    public String getCategory() {
      return category;
    }

    public void setCategory(String category) {
      this.category = category;
    }

    public String getAdId() {
      return adId;
    }

    public void setAdId(String adId) {
      this.adId = adId;
    }

    public String getAdType() {
      return adType;
    }

    public void setAdType(String adType) {
      this.adType = adType;
    }

    public String getEx() {
      return ex;
    }

    public void setEx(String ex) {
      this.ex = ex;
    }

    public Integer getShortcutId() {
      return shortcutId;
    }

    public void setShortcutId(Integer shortcutId) {
      this.shortcutId = shortcutId;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public List<String> getViewMonitorUrls() {
      return viewMonitorUrls;
    }

    public void setViewMonitorUrls(List<String> viewMonitorUrls) {
      this.viewMonitorUrls = viewMonitorUrls;
    }

    public List<String> getClickMonitorUrls() {
      return clickMonitorUrls;
    }

    public void setClickMonitorUrls(List<String> clickMonitorUrls) {
      this.clickMonitorUrls = clickMonitorUrls;
    }

    public int getOriginPos() {
      return originPos;
    }

    public void setOriginPos(int originPos) {
      this.originPos = originPos;
    }

    public FunctionLaunch getFunctionLaunch() {
      return functionLaunch;
    }

    public void setFunctionLaunch(FunctionLaunch functionLaunch) {
      this.functionLaunch = functionLaunch;
    }

    @Override
    public boolean equals(Object o) {
      // instanceof also returns false for null; unlike getClass, it lets subclass instances
      // compare equal.
      if (!(o instanceof AppBean)) {
        return false;
      }

      final AppBean other = (AppBean) o;
      // A native bean and an ad bean match on package alone; example: a native entry and an ad
      // entry for the same package with different titles and action URLs are equal.
      if ((isNative() && other.isAd()) || (isAd() && other.isNative())) {
        // A bean can be native and an ad at once, since isNative reads actionType and isAd reads
        // category.
        return TextUtils.equals(this.packageName, other.getPackageName());
      }

      // In every other pairing, all four fields must match, each compared null-safely.
      return TextUtils.equals(this.packageName, other.getPackageName())
          && TextUtils.equals(this.actionType, other.getActionType())
          && TextUtils.equals(this.actionUrl, other.getActionUrl())
          && TextUtils.equals(this.title, other.getTitle());
    }

    /**
     * Decide the action type is native.
     *
     * @return the action type is native (true). Otherwise, false.
     */
    public boolean isNative() {
      // Returns false for a null or empty actionType before the constant is compared.
      return !TextUtils.isEmpty(actionType)
          && Constants.ShortCuts.ACTION_TYPE_NATIVE.equals(actionType);
    }

    /**
     * Decide the action type is deeplink.
     *
     * @return the action type is deeplink (true). Otherwise, false.
     */
    public boolean isDeeplink() {
      return !TextUtils.isEmpty(actionType)
          && Constants.ShortCuts.ACTION_TYPE_DEEPLINK.equals(actionType);
    }

    /**
     * Decide the shortcut category is ad.
     *
     * @return the shortcut category is ad (true). Otherwise, false.
     */
    public boolean isAd() {
      // Checks category, not actionType, so it can be true together with isNative or isDeeplink.
      return !TextUtils.isEmpty(category) && Constants.ShortCuts.CATEGORY_AD.equals(category);
    }

    public boolean isOp() {
      return !TextUtils.isEmpty(category) && Constants.ShortCuts.CATEGORY_OP.equals(category);
    }

    /**
     * If the shortcut app is valid.
     *
     * @param context the context.
     * @return the shortcut app is valid. (true). Otherwise, false.
     */
    public boolean isActionValid(Context context) {
      // Builds a fresh Intent on each call, so the result follows the current actionUrl,
      // packageName, actionType and title.
      return IntentUtil.canResolveIntent(context, obtainActionIntent());
    }

    /**
     * Parse intent of this bean.
     *
     * @return the intent.
     */
    public Intent obtainActionIntent() {
      // IntentUtil receives all four action fields; how they combine into an Intent is decided
      // there.
      return IntentUtil.obtainIntent(actionUrl, packageName, actionType, title);
    }
  }

  /** Docs for the function type,current just include the app and shortcut. */
  @Documented
  @Retention(RetentionPolicy.SOURCE)
  @StringDef({FuncType.APP, FuncType.SHORTCUT})
  public @interface FuncType {

    // String values allowed for the type field; the one-argument AppBean constructor sets APP.
    String APP = "app";
    String SHORTCUT = "shortcut";
  }
}
