/*
 * Keeps an in-memory cache of the installed-app list and its compressed JSON form. The cache is
 * rebuilt lazily on request and in the background after package events. getInstalledAppsJson and
 * fetchInstalledApps rebuild it under a lock, but only when it is marked dirty, when the JSON is
 * empty, or when the last rebuild did not see the install-list permission as granted. onAppChanged
 * marks the cache dirty for add, remove and replace events, and posts a delayed message to
 * refreshHandler only if none is already pending. PackageChangeHandlerCallback then clears the
 * pending flag and schedules fetchInstalledApps on TaskScheduler. The flags are volatile or atomic
 * because these paths run on different threads.
 */
package com.miui.personalassistant.utils

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.appfunctions.y_2
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.util.AppWidgetUtil
import app.permission.RuntimePermissionUtils
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

object AppInfoUtils : PackageInstallReceiver.OnPackageChangeListener {
    /**
     * Set at the end of each successful rebuild; while it is false, needsRefresh stays true, so
     * every request rebuilds again.
     */
    @Volatile
    var installPermissionGranted: Boolean = false

    /**
     * Serializes rebuilds in fetchInstalledApps so that two callers never clear and refill
     * installedApps at the same time.
     */
    private val lock = Any()

    @Volatile
    private var cacheDirty: Boolean = true

    /**
     * True from the moment onAppChanged queues a refresh message until
     * PackageChangeHandlerCallback handles it, so a burst of events queues one message.
     */
    val pendingUpdate = AtomicBoolean(false)

    /**
     * The same list object is handed to every caller of fetchInstalledApps, and each rebuild
     * replaces its contents in place.
     */
    val installedApps = CopyOnWriteArrayList<AppBaseInfo>()

    /**
     * Holds the compressed JSON of the last successful rebuild and starts as ""; an empty value
     * forces the next request to rebuild.
     */
    private val cachedAppsJson = AtomicReference("")

    // APP安装引起采集请求延时动作, 防止频繁访问.
    val refreshHandler: Handler =
        Handler(Looper.getMainLooper(), PackageChangeHandlerCallback())

    /**
     * Any rebuild runs on the caller's thread and may block on the lock; if it fails, the previous
     * string (or "") is returned.
     */
    @JvmStatic
    fun getInstalledAppsJson(): String {
        if (needsRefresh()) fetchInstalledApps()
        return cachedAppsJson.get()
    }

    private fun needsRefresh(): Boolean =
        cacheDirty || cachedAppsJson.get().isNullOrEmpty() || !installPermissionGranted

    /**
     * needsRefresh is checked again inside the lock, so when two callers both see a stale cache,
     * only the first one rebuilds. installedApps is returned even when nothing was rebuilt or the
     * rebuild failed.
     */
    fun fetchInstalledApps(): CopyOnWriteArrayList<AppBaseInfo> {
        synchronized(lock) {
            try {
                if (needsRefresh()) {
                    // Cleared before the fetch so a package event during it marks the cache dirty again.
                    cacheDirty = false
                    @Suppress("UNCHECKED_CAST")
                    val list: ArrayList<AppBaseInfo> =
                        AppWidgetUtil.getCommonApps(PAApplication.instance) as ArrayList<AppBaseInfo>
                    val json: String = PickerTipCallback.compressAppList(list)
                    installedApps.clear()
                    installedApps.addAll(list)
                    cachedAppsJson.set(json)
                    installPermissionGranted = checkInstalledPackagesPermission(PAApplication.instance)
                    Log.i(
                        "InstalledPackagesMemoryCache",
                        "getInstallPermissionGranted=$installPermissionGranted"
                    )
                }
            } catch (e: Exception) {
                // Restores the dirty flag so that the next request retries instead of trusting a
                // half-finished rebuild.
                cacheDirty = true
                Log.e("InstalledPackagesMemoryCache", "tryAcquireAppList failed", e)
            }
        }
        return installedApps
    }

    /**
     * 判断是否拥有收集用户安装应用列表的权限.
     */
    fun checkInstalledPackagesPermission(context: PAApplication?): Boolean {
        if (context == null) {
            Log.w("InstalledPackagesMemoryCache", "checkInstalledPackagesPermission failed: context == null")
            return false
        }
        val permission = "com.android.permission.GET_INSTALLED_APPS"
        require(!TextUtils.isEmpty(permission)) { "permission must not be empty" }
        // The permission is treated as granted whenever runtime permission is unsupported;
        // otherwise the answer comes from RuntimePermissionUtils.
        val supported = RuntimePermissionUtils.isPermissionSupported(context)
        Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: " + supported)
        return if (!supported) {
            // if runtime permission is not supported, just use declaring permission.
            true
        } else {
            RuntimePermissionUtils.isPermissionGranted(context)
        }
    }

    /**
     * Only these three broadcast actions invalidate the cache; every other action is logged and
     * ignored.
     */
    val packageActions = setOf(
        Intent.ACTION_PACKAGE_ADDED,
        Intent.ACTION_PACKAGE_REMOVED,
        Intent.ACTION_PACKAGE_REPLACED,
    )

    /**
     * data and permanent are not read. For example, three installs within one second mark the
     * cache dirty three times but queue only one refresh, 1000 ms after the first.
     */
    override fun onAppChanged(action: String?, pkg: String?, data: Bundle?, permanent: Boolean) {
        if (pkg.isNullOrEmpty()) {
            Log.w("InstalledPackagesMemoryCache", y_2.a("package is empty on action: ", action))
            return
        }
        // 只关注安装/卸载/更新事件.
        if (action !in packageActions) {
            Log.w("InstalledPackagesMemoryCache", y_2.a("Unknown action: ", action))
            return
        }

        // 标记已过期, 当下次请求安装列表时, 会触发采集请求.
        cacheDirty = true

        // 多次安装动作仅触发一次采集动作, 采集动作会延时适当时间.
        if (pendingUpdate.compareAndSet(false, true)) {
            // The message's what value of 1 is not checked by PackageChangeHandlerCallback, which
            // treats any message as a refresh.
            refreshHandler.sendEmptyMessageDelayed(1, 1000)
        } else {
            Log.i("InstalledPackagesMemoryCache", "There has been a pending task.")
        }
    }
}
