/*
 * Handles the confirm button of the dialog that turns the personal assistant off. It records the
 * switch click as off, writes false to the open_personal_assistant system setting, dismisses the
 * fragment's dialog and hides the fragment's assistant preference category.
 */
package app.settings.dialog;

import android.content.DialogInterface;
import android.provider.MiuiSettings;

import app.track2.WidgetTracker;

import com.miui.personalassistant.settings.PASettingFragment;

public final class DisableAssistantListener implements DialogInterface.OnClickListener {
    public final PASettingFragment settingFragment;

    public DisableAssistantListener(PASettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PASettingFragment settingFragment = this.settingFragment;
        // The tracking event uses the same key and value that the next line stores, so the event
        // and the stored setting agree.
        WidgetTracker.trackSwitchClick(settingFragment.getHostContext(), "open_personal_assistant", false);
        MiuiSettings.System.putBoolean(settingFragment.getHostContext().getContentResolver(), "open_personal_assistant", false);
        settingFragment.getAlertDialog().dismiss();
        settingFragment.getPaCategory().setVisible(false);
    }
}
