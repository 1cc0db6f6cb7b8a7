/*
 * Static helpers that write and reset JaCoCo execution data. generateCoverageFile gets the agent
 * by reflection, through RT or, on a coverage ROM, through the Agent class in the package named in
 * the APK. It then writes the agent's data to a timestamped .ec file. The init overloads store a
 * dump directory in this class's own JACOCO_PATH, separate from JacocoStartUp's, and register a
 * receiver that dumps to it.
 */
package com.miui.test.jacoco.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jacoco.agent.rt.RT;

public class JacocoUtils {
    private static final String TAG = "Jacoco";

    /**
     * Set true once Offline.enableMemoryMappedData is found. Together with a non-null
     * JACOCO_AGENT_PATH, it selects the package-specific Agent class.
     */
    public static boolean isCoverageRom = false;
    /**
     * The fifth path segment of the first agent file found in the APK. It stays null until
     * readJacocoProperty finds one.
     */
    public static String JACOCO_AGENT_PATH = null;


    /**
     * elapsedRealtime of the last successful write. Zero means nothing has been written yet, which
     * also triggers the first directory check.
     */
    private static long lastGenerateEcTime = 0L;

    /**
     * Lets init skip registering a second receiver for the same context. It is weak so it does not
     * keep the context alive.
     */
    private static WeakReference<Context> mContext = new WeakReference<>(null);
    private static String JACOCO_PATH;

    /**
     * Dumps to the directory chosen by init. It does nothing if init has not run, since the path
     * is then null.
     */
    public static void generateCoverageFile() {
        generateCoverageFile(JACOCO_PATH);
    }

    public static void generateCoverageFile(String path) {
        if (path == null) {
            return;
        }
        //avoid dump jacoco so many times
        long now = SystemClock.elapsedRealtime();
        // Calls within 250 ms of the last successful write are dropped. For example, after a write
        // at 10000, a call at 10200 is skipped (200 < 250) and a call at 10300 proceeds. Failed
        // writes don't update the time, so retries after a failure are not throttled.
        if (now - lastGenerateEcTime < 250) {
            return;
        }

        FileOutputStream fos = null;
        try {
            if (lastGenerateEcTime == 0) {
                //first create jacoco path dir
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
            }
            long ts = System.currentTimeMillis();
            // The millisecond timestamp gives each dump its own coverage_<ms>.ec file. With append
            // set to false, only a call in the same millisecond would overwrite a file.
            fos = new FileOutputStream(path + "/coverage_" + ts + ".ec", false);
            Object agent = null;
            // RT.getAgent is used unless both coverage-ROM conditions hold. When they do, the
            // agent comes from org.jacoco.agent.rt.<JACOCO_AGENT_PATH>.Agent.getInstance.
            if (!isCoverageRom || JACOCO_AGENT_PATH == null) {
                agent = RT.class.getMethod("getAgent").invoke(null);
            } else {
                agent = Class.forName("org.jacoco.agent.rt." + JACOCO_AGENT_PATH + ".Agent")
                        .getMethod("getInstance").invoke(null);
            }
            // Passing true resets the agent's counters after reading them. Each file therefore
            // holds only the coverage since the previous dump or reset.
            byte[] data = (byte[])agent.getClass().getMethod("getExecutionData", boolean.class)
                    .invoke(agent, true);
            fos.write(data);
            Log.i(TAG, "generateCoverageFile write success");
            // The time is taken after the write, so the 250 ms window starts when the write ends.
            lastGenerateEcTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            //recreate the output dir if it is missing
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            // The failure is only logged. Callers get no signal, and the throttle time is left as
            // it was.
            Log.e(TAG, "generateCoverageFile Exception:", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }


    public static void init(Context c) {
        makeJacocoFile(c);
        // A receiver is registered only when this context differs from the last one seen. Calling
        // again with the same context just repeats the directory setup.
        if (c != mContext.get()) {
            mContext = new WeakReference<>(c);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction("com.miui.jacoco.generate");
            c.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Dumps to this class's JACOCO_PATH on boot completed, screen on, or the
                    // generate action.
                    generateCoverageFile();
                }
            }, filter,Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Works like init(Context), except the coverage-ROM agent property is read from the second
     * context's APK. The directory and the receiver still come from the first context.
     */
    public static void init(Context c, Context context) {
        makeJacocoFile(c, context);
        if (c != mContext.get()) {
            mContext = new WeakReference<>(c);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction("com.miui.jacoco.generate");
            c.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    generateCoverageFile();
                }
            }, filter, Context.RECEIVER_EXPORTED);
        }
    }

    private static void makeJacocoFile(Context context) {

        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file;
        // Both branches set JACOCO_PATH, and a null external dir falls back to a fixed path. So
        // after this method runs the path is never null, unlike in JacocoStartUp.
        if (downloadDir != null) {
            JACOCO_PATH = downloadDir.getAbsolutePath();
            JACOCO_PATH += "/jacoco";
            file = new File(JACOCO_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
        } else {
            Log.w(TAG, "getFilesDir FILE IS NULL write to /sdcard/MIUI/jacoco");
            JACOCO_PATH = "/sdcard/MIUI/jacoco";
            file = new File(JACOCO_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
        }

        // Runs the coverage-ROM probe only while no agent path is known. Any reflection failure
        // leaves isCoverageRom false.
        if (JacocoUtils.JACOCO_AGENT_PATH == null) {
            try {
                Class.forName("org.jacoco.agent.rt.internal.Offline")
                        .getMethod("enableMemoryMappedData");
                JacocoUtils.isCoverageRom = true;
                readJacocoProperty(context);
                Log.i(TAG, "is coverage rom");
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    private static void makeJacocoFile(Context context, Context context1) {

        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file;
        if (downloadDir != null) {
            JACOCO_PATH = downloadDir.getAbsolutePath();
            JACOCO_PATH += "/jacoco";
            file = new File(JACOCO_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
        } else {
            Log.w(TAG, "getFilesDir FILE IS NULL write to /sdcard/MIUI/jacoco");
            JACOCO_PATH = "/sdcard/MIUI/jacoco";
            file = new File(JACOCO_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
        }

        if (JacocoUtils.JACOCO_AGENT_PATH == null) {
            try {
                Class.forName("org.jacoco.agent.rt.internal.Offline")
                        .getMethod("enableMemoryMappedData");
                JacocoUtils.isCoverageRom = true;
                // The agent property comes from the second context's APK, not the one that
                // supplied the directory.
                readJacocoProperty(context1);
                Log.i(TAG, "is coverage rom");
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    /**
     * Scans the APK at sourceDir and stops at the first non-directory entry under
     * org/jacoco/agent. Splitting on slashes and taking index 4 turns
     * org/jacoco/agent/rt/X/Agent.class into X. If there is no match, or on any error, including a
     * name with fewer than five segments, the error is logged and JACOCO_AGENT_PATH keeps its old
     * value.
     */
    public static void readJacocoProperty(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        try (ZipFile zipFile = new ZipFile(sourceDir)) {
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = entry.getName();
                if (!entry.isDirectory() && name.startsWith("org/jacoco/agent")) {
                    JACOCO_AGENT_PATH = name.split("/")[4];
                    Log.i(TAG, JACOCO_AGENT_PATH);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Clears the agent's collected data, using the same agent lookup as generateCoverageFile. A
     * failure is logged at info level and nothing else happens.
     */
    public static void reset() {
        try {
            Object agent;
            if (!isCoverageRom || JACOCO_AGENT_PATH == null) {
                agent = RT.class.getMethod("getAgent").invoke(null);
            } else {
                agent = Class.forName("org.jacoco.agent.rt." + JACOCO_AGENT_PATH + ".Agent")
                        .getMethod("getInstance").invoke(null);
            }
            agent.getClass().getMethod("reset").invoke(agent);
            Log.i(TAG, "reset  success");
        } catch (Exception e) {
            Log.i(TAG, "reset Exception:" + e.toString());
        }
    }
}
