/*
 * Dismiss listener for the assistant settings dialog that makes the fragment's open-assistant
 * switch selectable again. It is paired with SettingsShowListener, which disables the switch while
 * the dialog is shown.
 */
package app.settings.dialog;

import android.content.DialogInterface;

import androidx.preference.Preference;

import com.miui.personalassistant.settings.PASettingFragment;

public final class SettingsDismissListener implements DialogInterface.OnDismissListener {
    public final PASettingFragment settingFragment;

    public SettingsDismissListener(PASettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The check skips the setSelectable call when the switch is already selectable.
        Preference preference = this.settingFragment.getOpenPaPref();
        // Makes the switch selectable again when the dialog closes, undoing SettingsShowListener.
        if (!preference.isSelectable()) {
            preference.setSelectable(true);
        }
    }
}
