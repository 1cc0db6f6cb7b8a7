/*
 * IntentService that handles two actions on its worker thread. The generate action writes a
 * coverage dump to the shared JacocoStartUp.JACOCO_PATH, setting that path first if it is null.
 * The reset action clears collected execution data through JacocoUtils.reset. A null intent, a
 * null action or any other action does nothing.
 */
package com.miui.test.jacoco.sdk;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class JacocoService extends IntentService {
    private static final String TAG = "Jacoco";
    private static final String RESET = "com.miui.jacoco.reset";
    private static final String GENERATE = "com.miui.jacoco.generate";
    /**
     * Holds the external Downloads dir path. It is set only on the generate path, and only while
     * the shared path is still null.
     */
    private String DEFAULT_COVERAGE_FILE_PATH;

    public JacocoService() {
        super("JacocoService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (GENERATE.equals(action)) {
                if (JacocoStartUp.JACOCO_PATH == null) {
                    File downloadsDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (downloadsDir == null) {
                        Log.w(TAG, "external files directory unavailable");
                        return;
                    }
                    DEFAULT_COVERAGE_FILE_PATH = downloadsDir.getAbsolutePath();
                    File file = new File(DEFAULT_COVERAGE_FILE_PATH + "/jacoco");
                    if (!file.exists()) {
                        boolean result =  file.mkdir();
                        Log.i(TAG, "mkResult:" + result);
                    }
                    // The same jacoco subfolder as the mkdir target. It is stored even if mkdir
                    // returned false.
                    JacocoStartUp.JACOCO_PATH = DEFAULT_COVERAGE_FILE_PATH + "/jacoco";
                }
                Log.i(TAG, JacocoStartUp.JACOCO_PATH);
                JacocoUtils.generateCoverageFile(JacocoStartUp.JACOCO_PATH);
            } else if (RESET.equals(action)) {
                JacocoUtils.reset();
            }
        }
    }
}
