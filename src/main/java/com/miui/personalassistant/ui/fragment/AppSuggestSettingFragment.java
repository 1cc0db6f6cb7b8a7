/*
 * Preference screen with one checkbox that mirrors the card status CardStatusUtil keeps under
 * "key_app_suggest". The box is reloaded from that status on every resume. A change by the user is
 * written back through CardStatusUtil and followed by ShortCutsHelper's update broadcast.
 */
package com.miui.personalassistant.ui.fragment;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.ShortCutsHelper;

import miui.preference.PreferenceFragment;

public class AppSuggestSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    private static final String TAG = "AppSuggestSettingFragment";

    private static final String PREF_AUTH = "pref_key_app_suggest_auth";

    private CheckBoxPreference mAppSuggestAuthPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PALog.e(TAG, "onCreate");

        addPreferencesFromResource(R.xml.preferences_app_suggest);

        initPreference();
    }

    @Override
    public void onResume() {
        super.onResume();

        updatePreference();
    }

    private void initPreference() {
        // Must run after addPreferencesFromResource, since findPreference only finds entries
        // already inflated from preferences_app_suggest.
        mAppSuggestAuthPref = (CheckBoxPreference) findPreference(PREF_AUTH);
        mAppSuggestAuthPref.setOnPreferenceChangeListener(this);
    }

    private void updatePreference() {
        boolean cardStatus = CardStatusUtil.getCardStatus(getActivity(), "key_app_suggest");
        // Reading on each resume rather than once in onCreate makes the box show the current
        // stored status whenever the screen returns.
        mAppSuggestAuthPref.setChecked(cardStatus);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (preference == mAppSuggestAuthPref) {
            CardStatusUtil.setCardStatus(getActivity(), "key_app_suggest",
                    ((Boolean) newValue).booleanValue());
            ShortCutsHelper.sendAppSuggestUpdateBroadcast(getActivity());
            // Returning true lets the checkbox take the new value; any other preference gets
            // false, which rejects the change.
            return true;
        } else {
            return false;
        }
    }
}
