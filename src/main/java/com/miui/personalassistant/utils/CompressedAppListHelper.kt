/*
 * Keeps a cached, compressed string form of the common-apps list and rebuilds it only after it has
 * been marked dirty or left empty. A package change clears the cache and posts one main-thread
 * message, delayed by 1000 ms. That message checks the installed-apps permission and, if it is
 * granted, rebuilds the list on a background thread. Readers call getCompressedAppList, which
 * returns a clean cached string at once and otherwise rebuilds on the calling thread. Every
 * rebuild runs under one lock and checks the dirty state again inside it, so a caller that waited
 * can reuse a list that was just built.
 */
package com.miui.personalassistant.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.permission.RuntimePermissionManager
import java.util.concurrent.atomic.AtomicReference
import com.miui.personalassistant.picker.util.AppWidgetUtil

object CompressedAppListHelper {

    private const val TAG = "CompressedAppListHelper"

    /**
     * How long to wait before acquiring the data.
     */
    private const val DELAY_ACQUIRE: Long = 1000
    private const val WHAT_ACQUIRE = 1

    /**
     * True from the moment onPackageChanged posts the delayed message until the handler has run
     * it. Further package changes in that window only mark the list dirty.
     */
    @Volatile
    private var hasPendingTask = false
    @Volatile
    private var isAppListDirty: Boolean = true
    /**
     * An empty string means nothing is cached, and shouldAcquiresAppListAgain then asks for a
     * rebuild.
     */
    private val compressedAppList: AtomicReference<String> = AtomicReference("")

    private val mutex: Any = Any()
    /**
     * The flag is cleared only after the background rebuild has been dispatched. A package change
     * that arrives during the rebuild therefore schedules a new message; returning true marks the
     * message as handled.
     */
    private val delayAcquireHandler = Handler(Looper.getMainLooper()) { _: Message ->
        checkPermissionOrAcquireAppList(PAApplication.appContext)
        hasPendingTask = false
        true
    }

    private fun checkInstalledPackagesPermission(context: Context?): Boolean {
        if (context == null) {
            PALog.w(TAG, "checkInstalledPackagesPermission failed: context == null")
            return false
        }
        return RuntimePermissionManager.checkPermissionForSecurity(
            context,
            "com.android.permission.GET_INSTALLED_APPS"
        )
    }

    /**
     * If the permission is missing, nothing is built and the cache stays dirty until a later read
     * or package change.
     */
    private fun checkPermissionOrAcquireAppList(context: Context?) {
        if (checkInstalledPackagesPermission(context)) {
            ThreadDispatcher.runInBackground {
                tryAcquiresCompressedAppList(context)
            }
        } else {
            PALog.w(TAG, "onPackageChanged: installed apps permission is not granted.")
        }
    }

    private fun markAppListDirty() {
        isAppListDirty = true
        // Clearing the string as well as the flag keeps any reader from getting the old list.
        compressedAppList.set("")
    }

    private fun tryAcquiresCompressedAppList(context: Context?): String {
        if (context == null) {
            PALog.w(TAG, "tryAcquireCompressedAppList failed: context == null")
            return ""
        }
        synchronized(mutex) {
            try {
                if (shouldAcquiresAppListAgain()) {
                    // The flag is cleared before the build, not after it. If markAppListDirty
                    // lands during the build, the flag ends up true again, so the next read
                    // rebuilds.
                    isAppListDirty = false
                    @Suppress("UNCHECKED_CAST")
                    compressedAppList.set(PickerTipCallback.compressAppList(AppWidgetUtil.getCommonApps(context) as ArrayList<AppBaseInfo>))
                }
            } catch (e: Exception) {
                // The flag is set again so that the next call retries. The string cached before
                // the failure, possibly empty, is returned.
                isAppListDirty = true
                PALog.e(TAG, "tryAcquiresCompressedAppList failed", e)
            }
            return compressedAppList.get()
        }
    }

    fun getCompressedAppList(context: Context?): String {
        // This fast path reads without the lock, and only a dirty or empty cache takes the locked
        // rebuild.
        if (!shouldAcquiresAppListAgain()) {
            return compressedAppList.get()
        }
        return tryAcquiresCompressedAppList(context)
    }

    fun shouldAcquiresAppListAgain(): Boolean {
        return isAppListDirty || compressedAppList.get().isNullOrEmpty()
    }

    /**
     * Marks the list dirty and schedules one delayed acquisition;
     * calls arriving while one is pending only mark the list dirty.
     */
    fun onPackageChanged(context: Context?) {
        // A null context returns early, before markAppListDirty, so the cache is left as it was.
        if (context == null) {
            PALog.e(TAG, "onPackageChanged returned: context == null")
            return
        }
        markAppListDirty()
        if (!hasPendingTask) {
            hasPendingTask = true
            delayAcquireHandler.sendEmptyMessageDelayed(WHAT_ACQUIRE, DELAY_ACQUIRE)
        } else {
            PALog.i(TAG, "There has been a pending task.")
        }
    }
}
