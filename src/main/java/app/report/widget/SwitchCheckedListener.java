/*
 * Bridges a switch view's check change to its SwitchPreferenceCompact. The switch is set first,
 * then the preference's change listener, if present, gets the new value boxed as a Boolean; the
 * listener's boolean result is not used, so it cannot undo the change.
 */
package app.report.widget;

import android.widget.CompoundButton;

import androidx.preference.Preference;

import com.miui.personalassistant.settings.lite.SwitchPreferenceCompact;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SwitchPreferenceCompact preference;

    public SwitchCheckedListener(SwitchPreferenceCompact preferenceCompact) {
        this.preference = preferenceCompact;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SwitchPreferenceCompact preferenceCompact = this.preference;
        preferenceCompact.switchWidget.setChecked(z);
        Preference.OnPreferenceChangeListener onPreferenceChangeListener = preferenceCompact.e;
        if (onPreferenceChangeListener != null) {
            Preference preference = preferenceCompact;
            onPreferenceChangeListener.onPreferenceChange(preference, Boolean.valueOf(z));
        }
    }
}
