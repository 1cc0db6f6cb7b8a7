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
        Preference preference = this.settingFragment.openPaSwitch;
        // Sets q back to true when the dialog closes, undoing SettingsShowListener. p() is called
        // only when q actually changes.
        if (!preference.q) {
            preference.q = true;
            preference.p();
        }
    }
}
