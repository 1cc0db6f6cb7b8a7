/*
 * androidx.startup initializer that sets up the coverage dump directory at app start. It adds
 * three dump triggers: each activity stop, the ServiceWatcher hook on the main-thread handler, and
 * a receiver for the generate action. makeJacocoFile sets the static JACOCO_PATH that
 * JacocoReceiver, JacocoService and these triggers all read. It also detects a coverage ROM, so
 * JacocoUtils can find the matching agent class.
 */
package com.miui.test.jacoco.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.startup.Initializer;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class JacocoStartUp implements Initializer<JacocoStartUp> {
    /**
     * Null until an external Downloads dir is found. It is volatile so that a value set on one
     * thread, such as the service worker, is seen by the others.
     */
    public static volatile String JACOCO_PATH;
    /**
     * Reads JACOCO_PATH when a broadcast arrives, so a path set after registration is still used.
     * A null path makes generateCoverageFile return without writing.
     */
    private final BroadcastReceiver mGenerateReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Jacoco", "receive broadcast");
            JacocoUtils.generateCoverageFile(JACOCO_PATH);
        }
    };


    public static void makeJacocoFile(Context context) {
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir != null) {
            JACOCO_PATH = downloadDir.getAbsolutePath() + "/jacoco";
            File file = new File(JACOCO_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
        } else {
            Log.w("Jacoco", "DOWNLOAD FILE IS NULL");
        }
        // Finding Offline.enableMemoryMappedData marks a coverage ROM. Any failure of the lookup
        // is swallowed and leaves isCoverageRom false. The check is skipped once an agent path is
        // known.
        if (JacocoUtils.JACOCO_AGENT_PATH == null) {
            try {
                Class.forName("org.jacoco.agent.rt.internal.Offline").getMethod("enableMemoryMappedData");
                JacocoUtils.isCoverageRom = true;
                JacocoUtils.readJacocoProperty(context.getApplicationContext());
                Log.i("Jacoco", "is coverage rom");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public JacocoStartUp create(Context context) {
        Application application = (Application)context.getApplicationContext();
        makeJacocoFile(context);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // If the path was unavailable at startup, this retries the directory setup so that
                // a later stop can dump.
                if (JACOCO_PATH != null) {
                    JacocoUtils.generateCoverageFile(JACOCO_PATH);
                } else {
                    makeJacocoFile(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // The watcher gets the path as it is at this moment. If JACOCO_PATH is still null here,
        // the watcher keeps null and its triggers write nothing.
        ServiceWatcher.install(JACOCO_PATH);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.jacoco.generate");
        // On UPSIDE_DOWN_CAKE and later, the receiver must be registered with an explicit exported
        // flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Log.i("Jacoco","registerReceiver");
            application.registerReceiver(mGenerateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
        else {
            application.registerReceiver(mGenerateReceiver, intentFilter);
        }
        // Returns a new instance rather than this one. dependencies() is empty, so this
        // initializer needs no other initializer to run first.
        return new JacocoStartUp();
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
