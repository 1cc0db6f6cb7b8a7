/*
 * Hooks the app into the platform full-backup flow: backup and restore are both handed to
 * SettingsBackupHelper with a new CloudBackupImpl, which decides what is saved, and a fixed backup
 * version guards restore.
 */
package com.miui.personalassistant.backup;

import android.os.ParcelFileDescriptor;

import com.miui.personalassistant.config.PALog;
import com.xiaomi.settingsdk.backup.SettingsBackupHelper;

import java.io.IOException;

import miui.app.backup.BackupMeta;
import miui.app.backup.FullBackupAgent;

public class AssistantBackupAgent extends FullBackupAgent {

    private static final String TAG = "PaymentBackupAgent";
    private static final int BACKUP_VER = 1;

    @Override
    protected int onFullBackup(ParcelFileDescriptor parcelFileDescriptor, int i) throws IOException {
        SettingsBackupHelper.backupSettings(getApplicationContext(), parcelFileDescriptor, new CloudBackupImpl());
        return 0;
    }

    /**
     * Restores only when the stored package version equals BACKUP_VER. A package of any other
     * version is logged and the method returns 1 without touching app data; a matching one returns
     * 0.
     */
    @Override
    protected int onDataRestore(BackupMeta backupMeta, ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        int version = backupMeta.version;
        if (version == BACKUP_VER) {
            SettingsBackupHelper.restoreSettings(getApplicationContext(), parcelFileDescriptor, new CloudBackupImpl());
        } else {
            PALog.e(TAG, "version = " + version + ", cannot restore, current version is " + BACKUP_VER);
            return 1;
        }
        return 0;
    }

    /**
     * Reports BACKUP_VER whatever the argument is.
     */
    @Override
    protected int getVersion(int i) {
        return BACKUP_VER;
    }
}
