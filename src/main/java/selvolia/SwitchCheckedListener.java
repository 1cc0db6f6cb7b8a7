/*
 * Keeps a SwitchPreferenceCompact in step with its toggle. Each checked change is copied onto the
 * preference's switchWidget and then passed to the preference's change listener, if one is set.
 */
package selvolia;

import android.widget.CompoundButton;

import androidx.preference.Preference;

import com.miui.personalassistant.settings.lite.SwitchPreferenceCompact;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SwitchPreferenceCompact switchPreference;

    public SwitchCheckedListener(SwitchPreferenceCompact switchPreference) {
        this.switchPreference = switchPreference;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        SwitchPreferenceCompact switchPreference = this.switchPreference;
        switchPreference.switchWidget.setChecked(checked);
        Preference.OnPreferenceChangeListener onPreferenceChangeListener =
                ((Preference) switchPreference).getOnPreferenceChangeListener();
        if (onPreferenceChangeListener != null) {
            // The listener's boolean result is not used, so the switch keeps the new state either
            // way.
            onPreferenceChangeListener.onPreferenceChange(switchPreference, checked);
        }
    }
}
