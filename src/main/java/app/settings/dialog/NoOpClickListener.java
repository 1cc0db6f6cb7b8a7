/*
 * Dialog button listener whose onClick writes no setting and changes no view, so the button starts
 * no action of its own.
 */
package app.settings.dialog;

import android.content.DialogInterface;

import com.miui.personalassistant.settings.PrivacySettingFrag;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultFlag = PrivacySettingFrag.DEFAULT_FLAG;
    }
}
