/*
 * Debug settings screen that shows the OAID and VAID values from IdentifierManager and copies
 * either one to the clipboard when tapped. When DebugConfig.HOST_DEBUG is set, it also lets the
 * user switch the server environment among the ENV names. The identifiers are read on a background
 * thread and shown on the UI thread once ready. Switching the environment saves the choice,
 * broadcasts it with the DEBUG action, and kills this process 500 ms later.
 */
package com.miui.personalassistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.preference.Preference;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.DebugConfig;
import com.miui.personalassistant.debug.env.HostManager;
import com.miui.personalassistant.util.DisplayUtil;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import miui.preference.PreferenceActivity;
import miui.preference.RadioButtonPreferenceCategory;
import miui.preference.ValuePreference;

public class DebugSettingsActivity extends PreferenceActivity
    implements Preference.OnPreferenceClickListener {

    private static final String PREF_KEY_OAID = "pref_key_oaid";
    private static final String PREF_KEY_VAID = "pref_key_vaid";

    private static final String PREF_KEY_HOST_SWITCH = "pref_key_host_switch";
    /**
     * Positions in the host radio category are used as indexes into this array, so position 1
     * means staging.
     */
    public static final String[] ENV = new String[] {"online", "staging", "staging2", "staging3", "staging4qa", "preview"};

    private ValuePreference mOaidPref;
    private ValuePreference mVaidPref;
    private RadioButtonPreferenceCategory mHostPrefCategory;

    /**
     * Written on a background thread and read on the UI thread; both stay null until that read
     * completes.
     */
    private String mOaid;
    private String mVaid;
    /**
     * The current environment name, compared with the newly checked one so that choosing the same
     * entry again is skipped.
     */
    private String mHostEnv;
    private List<String> mHostArray;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike BaseActivity, which always passes true, this passes the actual dark mode state.
        if (DisplayUtil.needForceDark(this)) {
            StatusBarUtil.changeStatusBarColor(this, DisplayUtil.isDarkMode(this));
        }
        getActionBar().setTitle(getString(R.string.app_debug_settings));
        initPreference();
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                mOaid = IdentifierManager.getOAID(DebugSettingsActivity.this);
                mVaid = IdentifierManager.getVAID(DebugSettingsActivity.this);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each summary is the value followed by a fixed suffix string.
                        mOaidPref.setSummary(mOaid + getString(R.string.app_debug_settings_oaid_summary));
                        mVaidPref.setSummary(mVaid + getString(R.string.app_debug_settings_vaid_summary));
                    }
                });
            }
        });
    }

    private void initPreference() {
        addPreferencesFromResource(R.xml.preferences_app_debug_settings);
        mOaidPref = (ValuePreference) findPreference(PREF_KEY_OAID);
        mOaidPref.setOnPreferenceClickListener(this);
        mVaidPref = (ValuePreference) findPreference(PREF_KEY_VAID);
        mVaidPref.setOnPreferenceClickListener(this);
        mHostPrefCategory = (RadioButtonPreferenceCategory) findPreference(PREF_KEY_HOST_SWITCH);
        if (DebugConfig.HOST_DEBUG) {
            mHostPrefCategory.setOnPreferenceClickListener(this);
            mHostArray = Arrays.asList(ENV);
            mHostEnv = HostManager.getHostEnv(this);
            // indexOf gives -1 when the saved name is not in ENV.
            mHostPrefCategory.setCheckedPosition(mHostArray.indexOf(mHostEnv));
        } else {
            // Without host debugging, the whole category is removed from the screen.
            getPreferenceScreen().removePreference(mHostPrefCategory);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == mOaidPref) {
            if (Util.copyToClipboard(this, mOaid)) {
                ToastUtil.show(this, R.string.app_debug_settings_copied_to_clipboard);
            }
        } else if (preference == mVaidPref) {
            if (Util.copyToClipboard(this, mVaid)) {
                ToastUtil.show(this, R.string.app_debug_settings_copied_to_clipboard);
            }
        } else if (preference == mHostPrefCategory) {
            // Reads the newly checked position; checking the third radio, for example, gives
            // staging2.
            String newHostEnv = mHostArray.get(mHostPrefCategory.getCheckedPosition());
            if (mHostEnv.equals(newHostEnv)) {
                return true;
            }
            mHostEnv = newHostEnv;
            if (!HostManager.saveHostEnv(this, mHostEnv)) {
                ToastUtil.show(this, R.string.app_debug_settings_toast_switch_error);
                return true;
            }
            // The kill is scheduled here but runs 500 ms later, after the broadcast below has been
            // sent.
            ThreadDispatcher.scheduleTimer(new TimerTask() {
                @Override
                public void run() {
                    Process.killProcess(Process.myPid());
                }
            }, 500);
            restartHomeProcess(newHostEnv);
        }
        return true;
    }

    /**
     * Sends the DEBUG action with the new environment name under debug_host_env_changed.
     */
    private void restartHomeProcess(String env) {
        Intent intent = new Intent("com.miui.personalassistant.DEBUG");

        intent.putExtra("debug_host_env_changed", env);

        sendBroadcast(intent);
    }

}
