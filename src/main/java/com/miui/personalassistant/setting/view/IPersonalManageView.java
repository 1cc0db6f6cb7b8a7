/*
 * Callback that refreshes the preference identified by the given id.
 */
package com.miui.personalassistant.setting.view;

public interface IPersonalManageView {
    void updatePrefView(String id);
}
