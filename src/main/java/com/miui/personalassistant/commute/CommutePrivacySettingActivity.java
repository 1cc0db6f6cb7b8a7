/*
 * A settings screen with one checkbox, loaded from an XML resource, that switches the
 * address-mining flag kept by CommutePrefs. When the screen is created, it reads the flag (default
 * true) into both the checkbox and mAddressMining. A click on the checkbox stores the new value,
 * calls CloudServiceUtil.setUnSync and records a stats event.
 */
package com.miui.personalassistant.commute;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.miui.personalassistant.R;
import com.miui.personalassistant.commute.util.CommuteUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.MiStatUtil;

import java.util.HashMap;
import java.util.Map;

import miui.preference.PreferenceActivity;

public class CommutePrivacySettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
    private static final String TAG = "commute_PrivacySetting";

    public static final String PREF_KEY_OPEN_ADDRESS_MINING = "pref_key_commute_address_mining";
    /**
     * This holds the flag value last seen on this screen. onStop compares it with the stored value
     * to find out whether it changed.
     */
    private boolean mAddressMining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_commute_privacy);
        initPreferences();
    }

    private void initPreferences() {
        CheckBoxPreference mPrefOpenAddressMining = (CheckBoxPreference) findPreference(PREF_KEY_OPEN_ADDRESS_MINING);
        // The default true means the checkbox starts checked when the flag has never been saved.
        mAddressMining = CommutePrefs.getAddressMining(this, true);
        mPrefOpenAddressMining.setChecked(mAddressMining);
        mPrefOpenAddressMining.setOnPreferenceClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The request runs only when the stored flag differs from the remembered one. Updating
        // mAddressMining afterwards means a later onStop with no new change does not run it again.
        if (mAddressMining != CommutePrefs.getAddressMining(this, true)) {
            CommuteUtil.request(this);
            mAddressMining = CommutePrefs.getAddressMining(this, true);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            return false;
        }
        if (PREF_KEY_OPEN_ADDRESS_MINING.equals(preference.getKey())) {
            // Preference clicks are handled after the checkbox toggles, so isChecked already shows
            // the new state.
            boolean value = ((CheckBoxPreference) preference).isChecked();
            PALog.d(TAG, "onPreferenceClick: value = " + value);
            CommutePrefs.setAddressMining(this, value);
            CloudServiceUtil.setUnSync(this, "21");
            recordEvent(value);
            return true;
        } else {
            PALog.i(TAG, "onPreferenceClick: no match type ");
            return false;
        }
    }

    private void recordEvent(boolean value) {
        //上报数据
        Map<String, String> params = new HashMap<>();
        // Each click logs the new state as "open" or "close" under the "source" parameter.
        params.put("source", value ? "open" : "close");
        MiStatUtil.recordCountEvent("Settings", "commute_settings_privacy_click", params);
    }


}
