/*
 * Lists the assistant's services as a settings page, rebuilt from the list given to
 * refreshServiceList. View type 1 becomes a text item, view type 2 becomes a switch, and other
 * types are skipped. The presenter is created in onCreate and asked for service info on every
 * onResume. Toggling a switch sends the new status to the presenter and marks the page modified,
 * so onPause asks TransmissionProvider2 for a new card config. Clicking an item whose key is not
 * in mNoSettingKeys opens that service's own setting page; both toggles and such clicks are logged
 * on a background thread.
 */
package com.miui.personalassistant.setting.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.miui.home.launcher.assistant.transition.core.provider.TransmissionProvider2;
import com.miui.internal.R;
import com.miui.personalassistant.setting.PASettingManager;
import com.miui.personalassistant.setting.ServiceSettingPresenter;
import com.miui.personalassistant.setting.SettingRouter;
import com.miui.personalassistant.setting.SettingStats;
import com.miui.personalassistant.setting.model.EntityServiceSetting;
import com.miui.personalassistant.setting.model.ServiceSetting;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import miui.app.ActionBar;

public class ServiceSettingFrag extends BasePreferenceFragment implements IServiceSettingView,
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Clicks on these keys neither route nor get logged, and their switches still toggle when the
     * row is clicked.
     */
    private HashSet<String> mNoSettingKeys = new HashSet<>();
    private ServiceSettingPresenter mPresetner;
    private PreferenceScreen mPs;
    /**
     * Set on the first switch change and never cleared in this class, so every later onPause sends
     * the config request.
     */
    private boolean mIsModify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Services without a detail setting page
        mNoSettingKeys.add("information");
        mNoSettingKeys.add("noteboard");
        mNoSettingKeys.add("favorite");
        mNoSettingKeys.add("suggest");
        mNoSettingKeys.add("trip");
        mNoSettingKeys.add("red_envelope");
        mPresetner = new ServiceSettingPresenter(getContext(), this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = (ActionBar) getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.app_pa_setting_service_management));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.app_pref_service_management_setting_container);
        mPs = (PreferenceScreen) findPreference("key_pref_root");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void refreshServiceList(List<ServiceSetting> serviceList) {
        // Clearing first keeps repeated onResume refreshes from duplicating items.
        mPs.removeAll();
        for (int i = 0; i < serviceList.size(); i++) {
            ServiceSetting tempSetting = serviceList.get(i);
            if (tempSetting.viewType == 1) {
                mPs.addPreference(createTxtPref(tempSetting));
            } else if (tempSetting.viewType == 2) {
                mPs.addPreference(createSwitchPref(tempSetting));
            }
        }
        // Asked after the items exist. updatePersonalManageView looks up "personal_manage" among
        // the rebuilt items and returns quietly if it is absent.
        mPresetner.getScreenDurationSupport();
    }

    @Override
    public void updatePersonalManageView(boolean isOwnServiceSet) {
        // The cast requires the "personal_manage" item to be a text item, that is, view type 1.
        TextPreferenceCompat preference = (TextPreferenceCompat) findPreference("personal_manage");
        if (null == preference) {
            return;
        }
        // Without a listener, clicking the item does nothing, so its setting page opens only when
        // isOwnServiceSet is true.
        if (isOwnServiceSet) {
            preference.setOnPreferenceClickListener(this);
        } else {
            preference.setOnPreferenceClickListener(null);
        }
        preference.notifyChanged();
    }

    @Override
    void recordPageExposure(long stayDuration) {
        SettingStats.recordPageExpose("service_setting", stayDuration);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume picks up changes made on a service's detail page after the
        // user returns.
        mPresetner.getServiceInfo();
    }

    private Preference createTxtPref(ServiceSetting setting) {
        TextPreferenceCompat textPref = new TextPreferenceCompat(getContext());
        textPref.setKey(setting.key);
        textPref.setLayoutResource(R.layout.app_miuix_preference_layout);
        textPref.setIcon(setting.iconRes);
        textPref.setTitle(setting.title);
        textPref.setSummary(setting.summary);
        textPref.setPersistent(false);
        // The local icon resource is used only when there is no URL; a URL is loaded when
        // TextPreferenceCompat binds.
        if (TextUtils.isEmpty(setting.iconUrl)) {
            textPref.setIcon(setting.iconRes);
        } else {
            textPref.setIconUrl(setting.iconUrl);
        }
        return textPref;
    }

    private Preference createSwitchPref(ServiceSetting setting) {
        SwitchPreferenceCompact switchPref = new SwitchPreferenceCompact(getContext());
        switchPref.setKey(setting.key);
        switchPref.setLayoutResource(R.layout.app_miuix_preference_layout);
        switchPref.setWidgetLayoutResource(miuix.preference.R.layout.miuix_preference_widget_switch_compat);
        switchPref.setTitle(setting.title);
        switchPref.setSummary(setting.summary);
        // The preference is not persistent, so its checked state comes only from the service list.
        switchPref.setChecked(setting.isRegistered);
        switchPref.setPersistent(false);
        if (TextUtils.isEmpty(setting.iconUrl)) {
            switchPref.setIcon(setting.iconRes);
        } else {
            switchPref.setIconUrl(setting.iconUrl);
        }
        switchPref.setOnPreferenceClickListener(this);
        switchPref.setOnPreferenceChangeListener(this);
        // Services with a setting page open it on click instead of toggling the switch
        if (!mNoSettingKeys.contains(setting.key)) {
            switchPref.setCallChangeWhenClick(false);
        }
        return switchPref;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!(preference instanceof SwitchPreference)) {
            return false;
        }
        SwitchPreference switchPreference = (SwitchPreference) preference;
        // Returning false below keeps the framework from changing the value, so the new state is
        // applied here.
        switchPreference.setChecked((boolean) newValue);
        mIsModify = true;
        mPresetner.updateServiceSettingStatus(preference.getKey(), (boolean) newValue);
        recordClick(preference, switchPreference.isChecked() ? "close" : "open");
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Routing and logging happen only for services that have a detail page.
        if (!mNoSettingKeys.contains(key)) {
            SettingRouter.toServiceSetting(getContext(), key);
            recordClick(preference, "item");
        }
        return false;
    }

    private void recordClick(final Preference preference, final String prefKey) {
        final String serviceKey = preference.getKey();
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                EntityServiceSetting setting = PASettingManager.getInstance(getContext()).getServiceSetting(serviceKey);
                // A service id of 0 is logged as "none"; for example, id 12 is logged as "12".
                SettingStats.recordItemClick(setting.serviceId != 0 ? String.valueOf(setting.serviceId) : "none", serviceKey,
                        preference.getTitle().toString(), preference.getOrder(), prefKey);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsModify) {
            List<String> list = new ArrayList<>();
            // The provider receives the flat string array {"isFromSetting", "true"}.
            list.add("isFromSetting");
            list.add(String.valueOf(true));
            TransmissionProvider2.invokeService(getContext(), "GET_NEW_CARD_CONFIG",
                    list.toArray(new String[list.size()]));
        }
    }
}
