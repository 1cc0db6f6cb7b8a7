/*
 * Runs as an activity lifecycle callback and acts only when an activity is created. If that
 * activity implements MamlPayConfigProvider, is a ComponentActivity and asks for initialization,
 * MamlConfigUtil.instance is added as an observer of its lifecycle. Every other callback does
 * nothing.
 */
package com.miui.personalassistant.picker.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.miui.personalassistant.maml.util.MamlConfigUtil
import com.miui.personalassistant.utils.AppLogger

class PickerRelateConfigInitHelper : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The ComponentActivity check is what makes activity.lifecycle available on the next
        // lines.
        if (activity is MamlPayConfigProvider && activity is ComponentActivity && activity.isInitMamlPayConfig()) {
            AppLogger.logDebug("PickerRelateConfigInitHelper", "activity $activity init mamlPayConfig")
            activity.lifecycle.addObserver(MamlConfigUtil.instance)
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
