/*
 * Builds one switch preference from a container layout. Its initial state is read from PrefUtil
 * and recorded in mOriginalOptions. Each toggle goes through onPreferenceChange, which records it
 * in mModifiedOptions, saves the blur flag immediately and logs a stats event. At onStop, every
 * modified key whose latest value differs from its original triggers a broadcast, and the original
 * is then updated.
 */
package com.miui.personalassistant.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.miui.internal.R;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.PrefUtil;

import java.util.HashMap;

import miui.app.ActionBar;

/**
 * Settings page with a single blur switch. Each change is saved at once, but it is broadcast only
 * on onStop, and only if the final value differs from the value last loaded or broadcast.
 */
public class GlobalDisplaySettingFrag extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

    private PreferenceScreen mPs;
    /**
     * Holds the value loaded at creation, replaced after each broadcast, keyed by preference key.
     */
    private ArrayMap<String, Object> mOriginalOptions = new ArrayMap<>(4);
    /**
     * Holds the latest value chosen for each key. It is never cleared, so it only accumulates
     * entries.
     */
    private ArrayMap<String, Object> mModifiedOptions = new ArrayMap<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar ab = (ActionBar) getActivity().getActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.app_pa_setting_global_display));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.app_pref_service_management_setting_container);
        mPs = (PreferenceScreen) findPreference("key_pref_root");

        if (mPs != null) {
            // The blur switch's key and title are both the same string resource.
            // onPreferenceChange and notifyOptionChanged identify the switch by comparing against
            // that string.
            mPs.addPreference(createSwitchPref(getString(R.string.app_pa_setting_global_display_blur_option),
                    getString(R.string.app_pa_setting_global_display_blur_summary),
                    PrefUtil.getBoolean(getContext(), "key_user_blur_opened", false)));
        }
    }

    private Preference createSwitchPref(String key, String summary, boolean enable) {
        SwitchPreferenceCompact pref = new SwitchPreferenceCompact(getContext());
        pref.setKey(key);
        pref.setLayoutResource(R.layout.app_miuix_preference_layout);
        pref.setWidgetLayoutResource(miuix.preference.R.layout.miuix_preference_widget_switch_compat);
        pref.setTitle(key);
        pref.setSummary(summary);
        pref.setChecked(enable);
        // The preference is non-persistent because the value is written explicitly to PrefUtil
        // under "key_user_blur_opened".
        pref.setPersistent(false);
        pref.setOnPreferenceChangeListener(this);
        mOriginalOptions.put(key, enable);
        return pref;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the newest value per key is kept, so toggling on and then off leaves just false.
        mModifiedOptions.put(preference.getKey(), newValue);
        if (TextUtils.equals(getString(R.string.app_pa_setting_global_display_blur_option), preference.getKey())
                && newValue instanceof Boolean) {
            // Written immediately, so the stored flag is current even if the page never reaches
            // onStop.
            PrefUtil.setBoolean(getContext(), "key_user_blur_opened", (Boolean) newValue);
        }
        trackPrefChange(preference.getKey(), newValue);
        return true;
    }

    private void trackPrefChange(String key, Object value) {
        HashMap<String, String> params = new HashMap<>();
        String type = null;
        if (value instanceof Boolean) {
            // true maps to the off-to-on label and false to the on-to-off label. Any non-Boolean
            // value leaves type null, and no event is recorded.
            type = (Boolean) value ? "关到开" : "开到关";
        }
        if (type == null) {
            return;
        }
        params.put("card_name", key);
        params.put("action_type", type);
        MiStatUtil.recordCountEvent(null, "set_card_status_all_changed", params);
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyOptionChangedIfNeeded();
    }

    private void notifyOptionChangedIfNeeded() {
        if (mModifiedOptions.isEmpty()) {
            return;
        }

        for (String key : mModifiedOptions.keySet()) {
            Object newValue = mModifiedOptions.get(key);
            Object oldValue = mOriginalOptions.get(key);
            // Example: the switch is loaded as false, toggled on and then off. The modified value
            // false equals the original, so no broadcast is sent. A single toggle to true does
            // broadcast.
            if (newValue != null && !newValue.equals(oldValue)) {
                notifyOptionChanged(key, newValue);
                // Updating the original makes a later onStop with no further toggle skip this key.
                mOriginalOptions.put(key, newValue);
            }
        }
    }

    private void notifyOptionChanged(String key, Object newValue) {

        if (TextUtils.equals(getString(R.string.app_pa_setting_global_display_blur_option), key)) {
            Intent notifyIntent = new Intent("com.miui.personalassistant.ACTION_BLUR_CHANGED");
            // The extra is added only for Boolean values, so the broadcast is sent without it
            // otherwise.
            if (newValue instanceof Boolean) {
                notifyIntent.putExtra("global_display_setting_blur", (Boolean) newValue);
            }
            getContext().sendBroadcast(notifyIntent);
        }
    }
}
