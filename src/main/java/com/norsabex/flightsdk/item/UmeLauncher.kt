/*
 * Starts a deep link taken from router parameters once the shared download controller has
 * installed the PACKAGE_UME app. launch checks that no download is running and that a URL, scope
 * and controller exist. It then calls onDownloadApp in a coroutine. On success it starts an
 * ACTION_VIEW intent at once, or, when the activity is below STARTED, it sets hasPendingLaunch and
 * registers a lifecycle observer that starts the intent on the next resume.
 */
package com.norsabex.flightsdk.item

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.norsabex.flightsdk.NorsaBexInfo
import kotlinx.coroutines.launch

private const val TAG = "Travel.UmeLauncher"
const val PACKAGE_UME = "com.norsabex.android.msky.app"

const val KEY_UME_DETAIL_URL = "activityDetail"

internal class UmeLauncher {

    /**
     * Volatile because it is written in the launch coroutine and read in lifecycle callbacks,
     * which may run on different threads.
     */
    @Volatile
    private var hasPendingLaunch = false

    /**
     * Returns the value of the first entry whose key is KEY_UME_DETAIL_URL, so later duplicates
     * are ignored; a null list or no match yields null.
     */
    private fun findUmeDetailUrl(umeRouterParams: List<NorsaBexInfo.UmeJumpPageInfo>?): String? {
        umeRouterParams?.forEach {
            if (it.key == KEY_UME_DETAIL_URL) return it.value
        }
        return null
    }

    private fun listenLifecycleToResumeLaunch(context: Context, deeplink: String) {
        if (context is ComponentActivity) {
            // An observer added to a lifecycle that is already resumed is replayed up to onResume,
            // so the pending launch can start immediately.
            val observer = object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) { }

                override fun onResume(owner: LifecycleOwner) {
                    Log.i(
                        TAG,
                        "listenLifecycleToResumeLaunch -> onResumed: hasPendingLaunch = $hasPendingLaunch"
                    )
                    // The flag guard plus self-removal makes the deferred start happen once; later
                    // resumes do nothing.
                    if (hasPendingLaunch) {
                        Log.i(
                            TAG,
                            "listenLifecycleToResumeLaunch: resume pending launch result: " +
                                startLaunch(context, deeplink)
                        )
                        hasPendingLaunch = false
                        owner.lifecycle.removeObserver(this)
                    }
                }

                override fun onPause(owner: LifecycleOwner) { }

                override fun onStart(owner: LifecycleOwner) { }

                override fun onStop(owner: LifecycleOwner) { }

                // Destroy drops the pending launch without starting it.
                override fun onDestroy(owner: LifecycleOwner) {
                    hasPendingLaunch = false
                    owner.lifecycle.removeObserver(this)
                }
            }
            context.lifecycle.addObserver(observer)
        }
    }

    /**
     * Returns true when the launch can start now; otherwise defers it until the activity resumes.
     */
    private fun resumeLaunchWhenActivityNotActive(context: Context, deeplink: String): Boolean {
        // A context that is not a ComponentActivity, such as an application context, is never
        // checked and always launches immediately.
        if (context is ComponentActivity) {
            // STARTED or RESUMED counts as active; an activity in CREATED after onStop gives
            // false, so the launch is deferred.
            val activeState = context.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            hasPendingLaunch = !activeState
            if (!activeState) {
                Log.w(TAG, "install success, but activity is not active, add a pending launch")
                listenLifecycleToResumeLaunch(context, deeplink)
                return false
            }
        }
        return true
    }

    private fun startLaunch(context: Context, url: String): Boolean {
        return try {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-activity context; any
            // exception, such as no handler for the URI, is logged and returned as false.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            Log.e(TAG, "startLaunch err", e)
            false
        }
    }

    fun launch(context: Context, umeRouterParams: List<NorsaBexInfo.UmeJumpPageInfo>?) {
        val downloadDelegate = UmeItemManager.downloadController
        // A null controller makes this comparison false, so execution continues until the null
        // check below returns.
        if (downloadDelegate?.isDownloadStarted() == true) {
            Log.e(TAG, "launch failed: ume is downloading by other itemView")
            return
        }
        val launchUrl = findUmeDetailUrl(umeRouterParams)
        if (launchUrl.isNullOrEmpty()) {
            Log.e(TAG, "launch err: launchUrl is null")
            return
        }
        val scope = UmeItemManager.viewModelScope
        if (scope == null) {
            Log.e(TAG, "launch failed: viewModelScope = null")
            return
        }
        downloadDelegate ?: run {
            Log.e(TAG, "launch failed: downloadDelegate = null")
            return
        }
        scope.launch {
            Log.i(TAG, "launch -> scope execute")
            if (downloadDelegate.onDownloadApp(PACKAGE_UME)) {
                if (resumeLaunchWhenActivityNotActive(context, launchUrl)) {
                    Log.i(TAG, "launch: install success, activity is active, start launch")
                    val startResult = startLaunch(context, launchUrl)
                    Log.i(TAG, "launch result: $startResult")
                }
            } else {
                Log.e(TAG, "launch failed: ume install fail.")
            }
        }
    }

}
