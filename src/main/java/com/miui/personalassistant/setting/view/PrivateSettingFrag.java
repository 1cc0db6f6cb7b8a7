/*
 * Shows a privacy settings page with three items added in code under the XML root: a switch that
 * grants access to private data, a bug report entry, and a privacy policy entry. The switch is not
 * persistent. Its state is kept through PrefUtil under PREF_KEY_GRANT_PRIVATE, read when the view
 * is created, and written with each change, which is also passed to the presenter. Clicking the
 * policy item opens the privacy URL with a view intent, clicking the bug report item starts the
 * bug report flow, and each handled click is logged.
 */
package com.miui.personalassistant.setting.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.miui.internal.R;
import com.miui.personalassistant.setting.PrivateSettingPresenter;
import com.miui.personalassistant.setting.SettingStats;
import com.miui.personalassistant.util.Constants;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.Util;

import miui.app.ActionBar;

import miuix.preference.TextPreference;

public class PrivateSettingFrag extends BasePreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Stored flag for the grant choice; read with a default of false, so the switch starts off
     * until the user turns it on.
     */
    public static final String PREF_KEY_GRANT_PRIVATE = "pref_key_grant_private";
    private PrivateSettingPresenter mPresenter;
    private SwitchPreferenceCompact mSwitchPref;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = (ActionBar) getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.app_pa_setting_private));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.app_pref_private_setting);
        PreferenceScreen ps = (PreferenceScreen) findPreference("pref_key_root");
        ps.addPreference(createSwitchPref());
        ps.addPreference(createTxtPref(R.string.app_pa_setting_key_bugreport, R.string.app_pa_setting_bugreport));
        // The no-argument overload builds the privacy policy item; its click listener is attached
        // in onViewCreated rather than here.
        ps.addPreference(createTxtPref());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Preference policy = findPreference(getString(R.string.app_pa_setting_private_key_policy));
        policy.setOnPreferenceClickListener(this);

        boolean isGranted = PrefUtil.getBoolean(getContext(), PREF_KEY_GRANT_PRIVATE, false);
        // The switch is looked up again by key instead of keeping the instance from
        // createSwitchPref. The cast needs the item under this key to be that switch.
        mSwitchPref = (SwitchPreferenceCompact) findPreference(getString(R.string.app_pa_setting_private_key_auth));
        mSwitchPref.setOnPreferenceChangeListener(this);
        // Because the switch is not persistent, its checked state comes from the stored flag each
        // time the view is created.
        mSwitchPref.setChecked(isGranted);

        // Created last; onPreferenceChange depends on this presenter.
        mPresenter = new PrivateSettingPresenter(getContext());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (TextUtils.equals(getString(R.string.app_pa_setting_private_key_policy), preference.getKey())) {
            String privacyUrl = Constants.Url.getPAPrivacy();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
            Util.startActivity(getContext(), intent);
        } else if (TextUtils.equals(getString(R.string.app_pa_setting_key_bugreport), preference.getKey())) {
            Util.openBugreport(getContext());
        }
        // Runs for every clicked item, including the auth switch, which also has this listener.
        // "none" is logged as the service id. The title must be non-null, and all three items set
        // one.
        SettingStats.recordItemClick("none", preference.getKey(),
                preference.getTitle().toString(), preference.getOrder(), "item");
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (TextUtils.equals(preference.getKey(),
                getString(R.string.app_pa_setting_private_key_auth))) {
            Context context = getContext();
            // Switch preferences report their new value as a Boolean.
            Boolean granted = (Boolean) newValue;
            PrefUtil.setBoolean(context, PREF_KEY_GRANT_PRIVATE, granted);
            // Returning false stops the framework from flipping the switch, so this call is what
            // shows the new state. The flag is stored before the presenter is told.
            mSwitchPref.setChecked(granted);
            mPresenter.grantToGetPrivateData(granted);
        }
        return false;
    }

    @Override
    void recordPageExposure(long stayDuration) {
        SettingStats.recordPageExpose("privacy_setting", stayDuration);
    }

    private Preference createSwitchPref() {
        SwitchPreferenceCompact switchPref = new SwitchPreferenceCompact(getContext());
        switchPref.setKey(getString(R.string.app_pa_setting_private_key_auth));
        switchPref.setLayoutResource(R.layout.app_miuix_preference_layout);
        switchPref.setWidgetLayoutResource(miuix.preference.R.layout.miuix_preference_widget_switch_compat);
        switchPref.setTitle(getString(R.string.app_pa_setting_private_auth));
        switchPref.setSummary(getString(R.string.app_pa_setting_private_auth_summary));
        // The framework does not save the checked state; PREF_KEY_GRANT_PRIVATE is the only store.
        switchPref.setPersistent(false);
        switchPref.setOnPreferenceClickListener(this);
        switchPref.setOnPreferenceChangeListener(this);
        return switchPref;
    }

    private Preference createTxtPref() {
        TextPreferenceCompat compatPref = new TextPreferenceCompat(getContext());
        compatPref.setKey(getString(R.string.app_pa_setting_private_key_policy));
        compatPref.setLayoutResource(R.layout.app_miuix_preference_layout);
        compatPref.setTitle(getString(R.string.app_pa_setting_private_policy));
        compatPref.setPersistent(false);
        return compatPref;
    }

    /**
     * Used for the bug report item. It uses the miuix layout and attaches its own click listener,
     * unlike the policy item.
     */
    private Preference createTxtPref(@StringRes int key, @StringRes int title) {
        TextPreference textPref = new TextPreference(getContext());
        textPref.setKey(getString(key));
        textPref.setLayoutResource(miuix.preference.R.layout.miuix_preference_layout);
        textPref.setTitle(title);
        textPref.setPersistent(false);
        textPref.setOnPreferenceClickListener(this);
        return textPref;
    }
}
