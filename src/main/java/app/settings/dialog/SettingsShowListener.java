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
        Preference preference = this.settingFragment.openPaSwitch;
        // Clears q while the dialog is shown, and SettingsDismissListener restores it. p() runs
        // only on a real change.
        if (preference.q) {
            preference.q = false;
            preference.p();
        }
    }
}
