/*
 * Show listener for the assistant settings dialog. It makes the fragment's open-assistant switch
 * unselectable while the dialog is visible, so taps on the switch have no effect until the dialog
 * goes away.
 */
package app.settings.dialog;

import android.content.DialogInterface;

import androidx.preference.Preference;

import com.miui.personalassistant.settings.PASettingFragment;

public final class SettingsShowListener implements DialogInterface.OnShowListener {
    public final PASettingFragment settingFragment;

    public SettingsShowListener(PASettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The same switch preference is read here and in SettingsDismissListener, so both
        // listeners act on one object.
        Preference preference = this.settingFragment.getOpenPaPref();
        // Not selectable while the dialog is shown; SettingsDismissListener restores it.
        if (preference.isSelectable()) {
            preference.setSelectable(false);
        }
    }
}
