/*
 * Hosts one preference fragment, chosen by the launching intent's param_setting_key extra.
 * onCreate fills a static key-to-class map from string resources and looks the key up. On first
 * creation it instantiates that class reflectively and places it in fl_container. An unknown key
 * or a failed instantiation leaves the container empty.
 */
package com.miui.personalassistant.setting;

import android.os.Bundle;
import android.util.ArrayMap;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.setting.view.GlobalDisplaySettingFrag;
import com.miui.personalassistant.setting.view.HeadSettingFrag;
import com.miui.personalassistant.setting.view.PersonalManageFrag;
import com.miui.personalassistant.setting.view.PrivateSettingFrag;
import com.miui.personalassistant.setting.view.ServiceSettingFrag;

import miuix.appcompat.app.AppCompatActivity;

import miuix.preference.PreferenceFragment;

public class CommonSettingActivity extends AppCompatActivity {

    public static final String PARAM_SETTING_KEY = "param_setting_key";

    private static final String TAG = "CommonSettingActivity";

    /**
     * Static and shared by all instances; each onCreate puts the same keys again, which overwrites
     * the earlier entries.
     */
    private static final ArrayMap<String, Class<? extends PreferenceFragment>> KEY_FRAG_MAPPING =
            new ArrayMap<>();

    /**
     * The keys are string resources, so filling the map needs a Context; that is why it happens in
     * onCreate rather than in a static initializer.
     */
    private void initSettings() {
        KEY_FRAG_MAPPING.put(getString(R.string.app_pa_setting_key_service_management), ServiceSettingFrag.class);
        KEY_FRAG_MAPPING.put(getString(R.string.app_pa_setting_key_head_setting), HeadSettingFrag.class);
        KEY_FRAG_MAPPING.put(getString(R.string.app_pa_setting_key_private), PrivateSettingFrag.class);
        KEY_FRAG_MAPPING.put(getString(R.string.app_pa_setting_key_service_personal_manage), PersonalManageFrag.class);
        KEY_FRAG_MAPPING.put(getString(R.string.app_pa_setting_global_display), GlobalDisplaySettingFrag.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSettings();
        setContentView(R.layout.app_pa_activity_common_setting);
        final String settingKey = getIntent().getStringExtra(PARAM_SETTING_KEY);

        Class<? extends PreferenceFragment> clz = KEY_FRAG_MAPPING.get(settingKey);
        if (clz == null) {
            PALog.w(TAG, "unsupported setting fragment key = " + settingKey);
            return;
        }

        // After recreation the fragment manager restores the earlier fragment, so adding a new one
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        PreferenceFragment fragment;
        try {
            // newInstance needs an accessible no-argument constructor; any failure is logged and
            // the screen stays empty.
            fragment = clz.newInstance();
        } catch (Exception e) {
            PALog.e(TAG, "create setting fragment failed", e);
            return;
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commitAllowingStateLoss();
    }
}
