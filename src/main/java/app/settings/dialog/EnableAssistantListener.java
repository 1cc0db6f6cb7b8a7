/*
 * Handles the button that turns the personal assistant on. It writes true to the
 * open_personal_assistant system setting, checks the fragment's switch preference to match, then
 * dismisses the fragment's dialog.
 */
package app.settings.dialog;

import android.content.DialogInterface;
import android.provider.MiuiSettings;

import com.miui.personalassistant.settings.PASettingFragment;

public final class EnableAssistantListener implements DialogInterface.OnClickListener {
    public final PASettingFragment settingFragment;

    public EnableAssistantListener(PASettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PASettingFragment settingFragment = this.settingFragment;
        MiuiSettings.System.putBoolean(settingFragment.getHostContext().getContentResolver(), "open_personal_assistant", true);
        // The switch is set here so it shows the value just stored.
        settingFragment.getOpenPaPref().setChecked(true);
        settingFragment.getAlertDialog().dismiss();
    }
}
