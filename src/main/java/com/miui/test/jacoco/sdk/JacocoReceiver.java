/*
 * Broadcast receiver that writes a coverage dump for any intent it gets. If the shared
 * JacocoStartUp.JACOCO_PATH is still null, it fills that path in first.
 */
package com.miui.test.jacoco.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class JacocoReceiver extends BroadcastReceiver {
    private static final String TAG = "Jacoco";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, intent.getAction());
        // Sets the path lazily, as a jacoco folder under the app's external Downloads dir. Once
        // set, every other trigger reuses it.
        if (JacocoStartUp.JACOCO_PATH == null) {
            File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir == null) {
                Log.w(TAG, "external files dir unavailable");
                // With no external files dir, no path is set and nothing is written.
                return;
            }
            String downloadPath = downloadDir.getAbsolutePath();
            File file = new File(downloadPath + "/jacoco");
            if (!file.exists()) {
                // The mkdir result is only logged, and the path is stored even when it is false.
                boolean result = file.mkdir();
                Log.i(TAG, "mkResult:" + result);
            }
            String filePath = file.getAbsolutePath();
            JacocoStartUp.JACOCO_PATH = filePath;
        }
        Log.i(TAG, JacocoStartUp.JACOCO_PATH);
        JacocoUtils.generateCoverageFile(JacocoStartUp.JACOCO_PATH);
    }
}
