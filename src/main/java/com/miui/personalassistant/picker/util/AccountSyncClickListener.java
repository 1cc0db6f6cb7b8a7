/*
 * Dialog button handler that opens the system account sync settings screen named by the action
 * string, from the stored activity; it ignores which button was pressed.
 */
package com.miui.personalassistant.picker.util;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public final class AccountSyncClickListener implements DialogInterface.OnClickListener {
    public final FragmentActivity activity;

    public AccountSyncClickListener(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.XIAOMI_ACCOUNT_SYNC_SETTINGS");
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }
}
