/*
 * Shows the lite settings screen: onCreate inflates its layout, then titles the action bar with
 * the app label.
 */
package com.miui.personalassistant.settings.lite;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.miui.personalassistant.R;

import miuix.appcompat.app.AppCompatActivity;

public class PALiteSettingActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pa_activity_settings_lite);
        ActionBar appCompatActionBar = getAppCompatActionBar();
        // Titling is skipped when no action bar is returned, avoiding a null dereference.
        if (appCompatActionBar != null) {
            appCompatActionBar.setTitle(getString(R.string.pa_app_label));
        }
    }
}
