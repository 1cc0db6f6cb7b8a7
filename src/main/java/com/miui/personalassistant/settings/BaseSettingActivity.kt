/*
 * Base activity for the settings screens that calls m0_2.a and reapplies the orientation rule on
 * create and on every configuration change, and calls only m0_2.a on resume. On foldable devices
 * each instance adds itself to the shared SplitScreenActivityGuard.activityRefs list in onCreate
 * and removes itself in onDestroy.
 */
package com.miui.personalassistant.settings

import app.activity.guard.ActivityReferenceFilter
import app.activity.guard.OverlayConfigCorrector
import app.activity.guard.SplitScreenActivityGuard
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.annotation.CallSuper
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceUtils
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.m0_2
import miuix.appcompat.internal.app.widget.ActionBarView
import java.lang.ref.WeakReference

open class BaseSettingActivity : AppCompatActivity() {

    private lateinit var actionBar: ActionBarView

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        m0_2.a(this)
        applyOrientation()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (DeviceUtils.isFoldableDevice()) {
            OverlayConfigCorrector.markPolluted()
            val refs = SplitScreenActivityGuard.activityRefs
            // The list is shared by all settings activities, so every add and remove locks on the
            // list itself.
            synchronized(refs) {
                refs.add(WeakReference(this))
            }
        }
        // This must be assigned before applyOrientation runs, because on large non-phone screens
        // that method writes expandState.
        actionBar = findViewById<ActionBarView>(R.id.action_bar)!!
        m0_2.a(this)
        applyOrientation()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        if (DeviceUtils.isFoldableDevice()) {
            val refs = SplitScreenActivityGuard.activityRefs
            val filter = ActivityReferenceFilter(this)
            synchronized(refs) {
                // Every entry that the filter matches for this activity is removed, so duplicate
                // registrations are cleared too.
                refs.removeAll { filter(it!!) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        m0_2.a(this)
    }

    private fun applyOrientation() {
        // Large screens that are not phones get a collapsed action bar (expandState 0) and let the
        // system choose the orientation. Every other device is locked to portrait.
        if (!DeviceUtils.isPhone() && DeviceUtils.isLargeScreen()) {
            actionBar.expandState = 0
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
