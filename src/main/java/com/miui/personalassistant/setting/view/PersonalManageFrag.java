/*
 * Builds a settings page offering one choice between two personal-manage services,
 * "screen_duration" and "memory". On V12 or newer the choice is the dropdown preference from the
 * XML. Below V12 the XML root is emptied and a plain list preference with the same key is built in
 * code. Once the view exists, a presenter is created with this fragment as its view and asked for
 * the current service key. updatePrefView applies a key to whichever widget the same version check
 * chose. A user choice sets the widget's summary and value, registers the service through the
 * presenter, and logs the click on a background thread.
 */
package com.miui.personalassistant.setting.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.miui.internal.R;
import com.miui.personalassistant.setting.PASettingManager;
import com.miui.personalassistant.setting.PersonalManagePresenter;
import com.miui.personalassistant.setting.SettingStats;
import com.miui.personalassistant.setting.model.EntityServiceSetting;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

import miui.app.ActionBar;

import miuix.preference.DropDownPreference;

public class PersonalManageFrag extends BasePreferenceFragment implements IPersonalManageView {
    private static final int MIUI_VERSION_CODE_9 = 9;
    /**
     * Maps each offered service key to its title string resource for use as the summary. It has
     * exactly the two keys that both widgets offer as entry values.
     */
    private static final ArrayMap<String, Integer> SERVICE_TITLE_KEY_MAP = new ArrayMap<>();
    /**
     * Created in onViewCreated; both change listeners call it, so they rely on the view having
     * been created first.
     */
    private PersonalManagePresenter mPresenter;

    static {
        SERVICE_TITLE_KEY_MAP.put("screen_duration", R.string.app_pa_setting_service_screen_duration);
        SERVICE_TITLE_KEY_MAP.put("memory", R.string.app_pa_setting_service_memory);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set only when the hosting activity has an action bar.
        ActionBar actionBar = (ActionBar) getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.app_pa_setting_service_personal));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must hold a root keyed "pref_key_root" and a DropDownPreference under the list
        // key, because both builders look them up and cast them.
        addPreferencesFromResource(R.xml.app_pref_personal_manage_setting);
        // Versions below V12 use a plain list preference instead of the dropdown
        if (Util.miuiVesionCompare("V12") < 0) {
            createComptListPref();
        } else {
            createMiuiDropdownPref();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new PersonalManagePresenter(getContext(), this);
        // Asks which service is current so the widget can be initialised; the key is applied
        // through updatePrefView.
        mPresenter.getCurrentServiceKey();
    }

    @Override
    void recordPageExposure(long stayDuration) {
        SettingStats.recordPageExpose("personal_setting", stayDuration);
    }

    private void createMiuiDropdownPref() {
        // The cast requires the XML item under this key to be a DropDownPreference.
        final DropDownPreference dropDownPref = (DropDownPreference) findPreference(getString(R.string.app_pa_setting_service_personal_manage_list_key));
        dropDownPref.setKey(getString(R.string.app_pa_setting_service_personal_manage_list_key));
        dropDownPref.setTitle(R.string.app_pa_setting_service_personal_manage_list_title);
        dropDownPref.setEntries(new String[]{
                getString(R.string.app_pa_setting_service_screen_duration),
                getString(R.string.app_pa_setting_service_memory)});
        // Entry values run parallel to the entries, so index 0 shows the screen-duration title and
        // stores "screen_duration". These values are also the map keys and the keys sent to the
        // presenter.
        dropDownPref.setEntryValues(new String[]{"screen_duration", "memory"});

        dropDownPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, Object newValue) {
                if (!(preference instanceof DropDownPreference)) {
                    return false;
                }
                DropDownPreference listPreference = (DropDownPreference) preference;
                final String serviceKey = newValue.toString();
                // Summary and value are applied by hand because the listener returns false, which
                // stops the framework from storing the new value itself.
                listPreference.setSummary(getString(SERVICE_TITLE_KEY_MAP.get(serviceKey)));
                listPreference.setValue(serviceKey);
                mPresenter.registerPersonalManage(serviceKey);
                // Looking up the service setting is done off the main thread; getContext() is read
                // only when the task runs.
                ThreadDispatcher.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        EntityServiceSetting setting = PASettingManager.getInstance(getContext()).getServiceSetting(serviceKey);
                        SettingStats.recordItemClick(String.valueOf(setting.serviceId), serviceKey, setting.title,
                                preference.getOrder(), "item");
                    }
                });
                return false;
            }
        });
    }


    /**
     * Replaces everything under the XML root, the dropdown included, with a ListPreference
     * carrying the same key. As a result, later lookups by that key in updateComptListPref find a
     * ListPreference.
     */
    private void createComptListPref() {
        PreferenceScreen ps = (PreferenceScreen) findPreference("pref_key_root");
        ps.removeAll();
        ListPreference dropDownPref = new ListPreference(getContext());
        dropDownPref.setLayoutResource(miuix.preference.R.layout.miuix_preference_layout);
        dropDownPref.setKey(getString(R.string.app_pa_setting_service_personal_manage_list_key));
        dropDownPref.setTitle(R.string.app_pa_setting_service_personal_manage_list_title);
        dropDownPref.setEntries(new String[]{
                getString(R.string.app_pa_setting_service_screen_duration),
                getString(R.string.app_pa_setting_service_memory)});
        dropDownPref.setEntryValues(new String[]{"screen_duration", "memory"});

        dropDownPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, Object newValue) {
                if (!(preference instanceof ListPreference)) {
                    return false;
                }
                ListPreference listPreference = (ListPreference) preference;
                final String serviceKey = newValue.toString();
                // As in the dropdown listener, the widget is updated here because returning false
                // vetoes the framework's own update.
                listPreference.setSummary(getString(SERVICE_TITLE_KEY_MAP.get(serviceKey)));
                listPreference.setValue(serviceKey);
                mPresenter.registerPersonalManage(serviceKey);
                ThreadDispatcher.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        EntityServiceSetting setting = PASettingManager.getInstance(getContext()).getServiceSetting(serviceKey);
                        SettingStats.recordItemClick(String.valueOf(setting.serviceId), serviceKey, setting.title,
                                preference.getOrder(), "item");
                    }
                });
                return false;
            }
        });
        ps.addPreference(dropDownPref);
    }

    private void updateMiuiDropdownPref(String key) {
        DropDownPreference preference = (DropDownPreference) findPreference(
                getString(R.string.app_pa_setting_service_personal_manage_list_key));
        preference.setValue(key);
        // The Integer unboxes into setSummary(int), so the summary is the service title text,
        // matching what the change listeners show.
        preference.setSummary(SERVICE_TITLE_KEY_MAP.get(key));
    }

    private void updateComptListPref(String key) {
        ListPreference preference = (ListPreference) findPreference(
                getString(R.string.app_pa_setting_service_personal_manage_list_key));
        preference.setValue(key);
        preference.setSummary(SERVICE_TITLE_KEY_MAP.get(key));
    }

    @Override
    public void updatePrefView(String key) {
        // Uses the same version test as onCreatePreferences, so the cast in the chosen update
        // method matches the widget that was actually built.
        if (Util.miuiVesionCompare("V12") < 0) {
            updateComptListPref(key);
        } else {
            updateMiuiDropdownPref(key);
        }
    }
}
