/*
 * Opens a detail page in the app with package PACKAGE_UME, using a card's jump list. launch takes
 * the URL stored under KEY_UME_DETAIL_URL and asks the injected download controller, inside the
 * manager's viewModelScope, to get that package. On success it fires an ACTION_VIEW intent for the
 * URL. If the hosting ComponentActivity is below STARTED at that moment, hasPendingLaunch is set,
 * and a lifecycle observer starts the intent on the next onResume or drops it on onDestroy. A
 * missing URL, scope or controller, or a download already started, ends the call after a log line.
 */
package com.norsabex.flightsdk.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.miui.miuiwidget.servicedelivery.view.LogUtil
import com.norsabex.flightsdk.external.travelitem.UmeItemManager
import kotlinx.coroutines.launch

private const val TAG = "UmeSDK_UmeLauncher"
const val PACKAGE_UME = "com.norsabex.android.msky.app"
const val KEY_UME_DETAIL_URL = "activityDetail"

class UmeLauncher {

    /**
     * Marked volatile because it is written inside the coroutine started by launch and read in
     * lifecycle callbacks. It belongs to this instance only.
     */
    @Volatile
    private var hasPendingLaunch = false

    /**
     * Returns the value of the first entry whose key equals KEY_UME_DETAIL_URL. It returns null
     * for a null or empty list or when no key matches.
     */
    private fun findUmeDetailUrl(items: List<NorsaBexInfo.UmeJumpPageInfo>?): String? {
        if (items?.isNotEmpty() == true) {
            return items.find { it.key == KEY_UME_DETAIL_URL }?.value
        }
        return null
    }

    /**
     * Does nothing for contexts that are not a ComponentActivity. The observer removes itself
     * after running the pending launch or on destroy, so each observer starts the intent at most
     * once.
     */
    private fun listenLifecycleToResumeLaunch(context: Context, launchUrl: String) {
        if (context is ComponentActivity) {
            val lifecycleObserver = object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    Log.i(TAG,"listenLifecycleToResumeLaunch -> onResumed: hasPendingLaunch = $hasPendingLaunch")
                    if (hasPendingLaunch) {
                        startLaunch(context, launchUrl).also {
                            LogUtil.logBoolean("listenLifecycleToResumeLaunch: resume pending launch result: ", TAG, it)
                        }
                        hasPendingLaunch = false
                        owner.lifecycle.removeObserver(this)
                    }
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    hasPendingLaunch = false
                    owner.lifecycle.removeObserver(this)
                }
            }
            context.lifecycle.addObserver(lifecycleObserver)
        }
    }

    /**
     * Returns true when the caller may launch now, either because the context is not a
     * ComponentActivity or because its state is at least STARTED. Otherwise it marks a pending
     * launch, registers the resume observer and returns false; for example, an activity in CREATED
     * gives false.
     */
    private fun resumeLaunchWhenActivityNotActive(context: Context, launchUrl: String): Boolean {
        if (context is ComponentActivity) {
            val canLaunchImmediately = context.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            hasPendingLaunch = !canLaunchImmediately
            if (!canLaunchImmediately) {
                Log.w(TAG, "install success, but activity is not active, add a pending launch")
                listenLifecycleToResumeLaunch(context, launchUrl)
                return false
            }
        }
        return true
    }

    private fun startLaunch(context: Context, launchUrl: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl))
            // NEW_TASK lets startActivity work even when the context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            Log.e(TAG, "startLaunch err", e)
            return false
        }
    }

    fun launch(context: Context, items: List<NorsaBexInfo.UmeJumpPageInfo>?) {
        val downloadController = UmeItemManager.downloadController
        // A null controller counts as not started here and is rejected further down.
        val isDownloadStarted = downloadController?.isDownloadStarted()?:false
        if (isDownloadStarted) {
            Log.e(TAG, "launch failed: ume is downloading by other itemView")
            return
        }

        val launchUrl = findUmeDetailUrl(items)
        if (launchUrl.isNullOrEmpty()) {
            Log.e(TAG, "launch err: launchUrl is null")
            return
        }

        val scope = UmeItemManager.viewModelScope
        if (scope == null) {
            Log.e(TAG, "launch failed: viewModelScope = null")
            return
        }

        if (downloadController == null) {
            Log.e(TAG, "launch failed: downloadDelegate = null")
            return
        }

        scope.launch {
            Log.i(TAG,"launch -> scope execute")
            downloadController.onDownloadApp(PACKAGE_UME).also { isSuccess ->
                if (isSuccess) {
                    // On false, the launch is deferred to the observer, not dropped.
                    if (resumeLaunchWhenActivityNotActive(context, launchUrl)) {
                        Log.i(TAG, "launch: install success, activity is active, start launch")
                        startLaunch(context, launchUrl).also {
                            LogUtil.logBoolean("launch result: ", TAG, it)
                        }
                    }
                } else {
                    Log.e(TAG, "launch failed: ume install fail.")
                }
            }
        }
    }

}
