/*
 * Keeps process-wide flags for theme-app CTA permission and the home-screen cell lock. CTA reads
 * and refreshes run under ctaLock, and a cached answer is reused only when ctaCacheValid is true
 * and the last answer was allowed. SystemSettingsObserver clears ctaCacheValid to force a fresh
 * query. refreshScreenCellsLocked rereads the system setting under screenCellsLock.
 */
package settings

import android.content.Context
import android.provider.MiuiSettings
import android.util.Log
import androidx.annotation.WorkerThread
import com.miui.maml.widget.edit.isCtaAllowed

/**
 * 主题 CTA 与桌面 CTA 相关状态管理类
 */
object ThemeCtaCache {
    private const val TAG = "SystemSettingsManager"

    @JvmField
    @Volatile
    var ctaAllowedCached: Boolean = false
    @JvmField
    val ctaLock = Any()

    // CTA 缓存是否有效
    @JvmField
    @Volatile
    var ctaCacheValid: Boolean = false

    @JvmField
    var screenCellsLockedCached: Boolean = false

    // ThemeProvider 监听（SystemSettingsObserver、ThemeCtaCacheReceiver）是否已注册
    @JvmField
    var themeCtaObserverInitialized: Boolean = false

    // 桌面格子是否锁定
    @JvmField
    @Volatile
    var screenCellsLocked: Boolean = false

    // 锁：仅用于读 / 写时同步
    @JvmField
    val screenCellsLock = Any()
    @JvmField
    val themeLock = Any()

    @JvmField
    @Volatile
    var themeAppCtaAllowed: Boolean = false

    /**
     * 判断主题 CTA 是否允许，同步操作需在 IO 线程。
     * @return true: 主题应用 CTA 开关开启
     *         false：主题应用 CTA 开关关闭
     */
    @JvmStatic
    @WorkerThread
    fun isThemeAppCtaAllowedSync(context: Context): Boolean = synchronized(ctaLock) {
        // A denied answer is never reused: while themeAppCtaAllowed is false, the query runs on
        // every call even when the cache is valid.
        if (!themeAppCtaAllowed || !ctaCacheValid) {
            themeAppCtaAllowed = isCtaAllowed(context)
            ctaCacheValid = true
        }
        Log.i(TAG, "getThemeAppCtaAllowedSync = $themeAppCtaAllowed").run {
            themeAppCtaAllowed
        }
    }

    /**
     * 强制刷新，即从[MiuiSettings.System] 中重新获取 ScreenCell 状态
     */
    @JvmStatic
    @WorkerThread
    fun refreshScreenCellsLocked(context: Context): Unit = synchronized(screenCellsLock) {
        // Overwrites the volatile flag with the system setting read through the content resolver;
        // holding screenCellsLock keeps concurrent refreshes from interleaving their writes and
        // logs.
        screenCellsLocked = MiuiSettings.System.getBoolean(
            context.contentResolver,
            "miui_home_lock_screen_cells", false
        )
        Log.i(TAG, "isScreenCellsLocked = $screenCellsLocked")
    }

    /**
     * 刷新ThemeApp-CTA开关，缓存有效且已允许时跳过查询
     */
    @JvmStatic
    @WorkerThread
    fun requiresThemeAppCtaAllowed(context: Context): Unit = synchronized(ctaLock) {
        // 已有有效缓存，跳过（冷启动时不会进入）
        if (ctaCacheValid && themeAppCtaAllowed) {
            Log.i(
                TAG,
                "requiresThemeAppCtaAllowed: cache hit (allowed), skip ThemeProvider query. isThemeAppCtaAllowed=$themeAppCtaAllowed"
            )
            return
        }
        // Reached when the cache was invalidated or the last answer was denied, which is the same
        // rule isThemeAppCtaAllowedSync follows.
        themeAppCtaAllowed = isCtaAllowed(context)
        ctaCacheValid = true
        Log.i(TAG,"requiresThemeAppCtaAllowed: queried ThemeProvider. isThemeAppCtaAllowed=$themeAppCtaAllowed")
    }

}
