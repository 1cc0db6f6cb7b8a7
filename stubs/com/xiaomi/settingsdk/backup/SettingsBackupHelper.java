// Stand-in for the settings-backup SDK's SettingsBackupHelper (com.xiaomi.settingsdk.backup): writes an app's backup package to the backup file as JSON and reads it back.
package com.xiaomi.settingsdk.backup;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.xiaomi.settingsdk.backup.data.DataPackage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The file holds {"version": n, "data": {key: value, ...}}; restore hands the package and its
 * version to the app, which decides whether it can read it.
 */
public class SettingsBackupHelper {
    private static final String TAG = "SettingsBackupHelper";

    public static void backupSettings(Context context, ParcelFileDescriptor fd, ICloudBackup backup) throws IOException {
        DataPackage dataPackage = new DataPackage();
        backup.onBackupSettings(context, dataPackage);
        try {
            JSONObject json = new JSONObject();
            json.put("version", backup.getCurrentVersion(context));
            json.put("data", dataPackage.toJson());
            FileOutputStream out = new FileOutputStream(fd.getFileDescriptor());
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (JSONException e) {
            throw new IOException("backup package can't be written", e);
        }
    }

    public static void restoreSettings(Context context, ParcelFileDescriptor fd, ICloudBackup backup) throws IOException {
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        try {
            JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            DataPackage dataPackage = DataPackage.fromJson(json.getJSONObject("data"));
            backup.onRestoreSettings(context, dataPackage, json.getInt("version"));
        } catch (JSONException e) {
            Log.e(TAG, "restoreSettings: not a backup package", e);
        }
    }
}
