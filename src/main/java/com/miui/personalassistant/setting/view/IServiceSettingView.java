/*
 * View callbacks for showing the service list and updating personal management with the
 * intelligence-option state.
 */
package com.miui.personalassistant.setting.view;

import com.miui.personalassistant.setting.model.ServiceSetting;

import java.util.List;

public interface IServiceSettingView {

    void refreshServiceList(List<ServiceSetting> serviceSettings);

    void updatePersonalManageView(boolean isIntelligenceOptionClosed);
}
