/*
 * Models the MRU API response: a list of entries, each naming one recently used item by shortcut
 * id, package, category and action type, with an optional FunctionLaunch or QuickAppHistoryBean
 * payload. An entry classifies itself with isShortcut and isQuickApp by comparing actionType with
 * fixed constants. Both checks are marked so fastjson neither reads nor writes them as JSON
 * properties.
 */
package com.miui.home.launcher.assistant.module.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.Constants;

import java.util.List;

/**
 * Bean for response of mru api.
 */
public class MRUResponse {
  /**
   * Stays null until set; no empty-list default is provided.
   */
  private List<Bean> shortcutList;

  /**
   * Gets shortcut list.
   *
   * @return the shortcut list
   */
  public List<Bean> getShortcutList() {
    return shortcutList;
  }

  /**
   * Sets shortcut list.
   *
   * @param shortcutList the shortcut list
   */
  public void setShortcutList(List<Bean> shortcutList) {
    this.shortcutList = shortcutList;
  }

  /** Bean for recent mru history. */
  public static class Bean {

    private int shortcutId;
    private String packageName;
    private String category;
    private String actionType;
    private FunctionLaunch functionLaunch;
    /**
     * Set independently of actionType; nothing here ties its presence to isQuickApp returning
     * true.
     */
    private QuickAppHistoryBean quickAppHistoryBean;

    public int getShortcutId() {
      return shortcutId;
    }

    public void setShortcutId(int shortcutId) {
      this.shortcutId = shortcutId;
    }

    public String getPackageName() {
      return packageName;
    }

    public void setPackageName(String packageName) {
      this.packageName = packageName;
    }

    public String getCategory() {
      return category;
    }

    public void setCategory(String category) {
      this.category = category;
    }

    public String getActionType() {
      return actionType;
    }

    public void setActionType(String actionType) {
      this.actionType = actionType;
    }

    public FunctionLaunch getFunctionLaunch() {
      return functionLaunch;
    }

    public void setFunctionLaunch(FunctionLaunch functionLaunch) {
      this.functionLaunch = functionLaunch;
    }

    public QuickAppHistoryBean getQuickAppHistoryBean() {
      return quickAppHistoryBean;
    }

    public void setQuickAppHistoryBean(QuickAppHistoryBean quickAppHistoryBean) {
      this.quickAppHistoryBean = quickAppHistoryBean;
    }

    /**
     * Excluded from JSON binding, so the derived flag is not written out as a property or expected
     * on input.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isShortcut() {
      // TextUtils.equals compares null-safely, so a missing actionType does not throw.
      return TextUtils.equals(Constants.ShortCuts.ACTION_TYPE_SHORTCUT, actionType);
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isQuickApp() {
      return TextUtils.equals(Constants.ShortCuts.ACTION_TYPE_QUICKAPP, actionType);
    }
  }
}
