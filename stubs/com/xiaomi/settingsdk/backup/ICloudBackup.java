// Stand-in for the settings-backup SDK's ICloudBackup (com.xiaomi.settingsdk.backup): what an app implements to fill and read its backup package.
package com.xiaomi.settingsdk.backup;

import android.content.Context;

import com.xiaomi.settingsdk.backup.data.DataPackage;

public interface ICloudBackup {
    void onBackupSettings(Context context, DataPackage dataPackage);

    void onRestoreSettings(Context context, DataPackage dataPackage, int packageVersion);

    int getCurrentVersion(Context context);
}
