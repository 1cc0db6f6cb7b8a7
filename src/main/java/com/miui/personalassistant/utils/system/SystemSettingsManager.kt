/*
 * Caches several system and launcher states in one singleton so callers can read them cheaply.
 * Each cached state has a pair of methods: a worker-thread refresh method that queries the system,
 * logs the result and stores it under the object's lock, and a getter that returns the stored
 * value. Until its refresh method has run, a getter returns the field's initial value.
 * Child-account mode and the personalized recommendation flag are not cached and are read on every
 * call.
 */
package com.miui.personalassistant.utils.system

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings

import androidx.annotation.WorkerThread

import com.miui.personalassistant.utils.FeatureFlags
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.PALog
import com.miui.personalassistant.utils.datastore.DataStore

/**
 * Caches system states and personal assistant settings; each value is refreshed by its `requires...` method.
 */
object SystemSettingsManager {

    const val TAG = "SystemSettingsManager"

    /**
     * Global setting read by isChildAccountMode; only a stored value of 1 counts as a child
     * account.
     */
    private const val KEY_IS_CHILD_ACCOUNT = "xiaomi_account_is_child"

    private const val CHILD_ACCOUNT_YES = 1
    private const val CHILD_ACCOUNT_NO = 0

    @Volatile
    private var isDeskTopMode: Boolean = false

    fun isChildAccountMode(context: Context): Boolean {
        // An unset key falls back to CHILD_ACCOUNT_NO and so reads as false; any other stored
        // value, such as 2, also gives false, because only equality with 1 is checked.
        return Settings.Global.getInt(
            context.contentResolver, KEY_IS_CHILD_ACCOUNT,
            CHILD_ACCOUNT_NO
        ) == CHILD_ACCOUNT_YES
    }
    
    /**
     * [requiresDeskTopMode] 必须先被调用
     */
    fun isDesktopMode(): Boolean {
        synchronized(this) {
            return isDeskTopMode
        }
    }

    @WorkerThread
    fun requiresDeskTopMode(context: Context) {
        synchronized(this) {
            // The query and the log run inside the lock, so the logged value is the one just
            // stored.
            isDeskTopMode = SystemSettings.isDeskTopMode(context)
            PALog.i(TAG, "isDeskTopMode = $isDeskTopMode")
        }
    }

    /**
     * Public and initially true, so widgets count as supported until requiresHomeSupportWidget
     * runs; it can also be assigned directly, without taking the lock.
     */
    @Volatile
    var isHomeSupportedWidget = true

    /**
     * [requiresHomeSupportWidget] 必须先被调用
     */
    fun isHomeSupportWidget(): Boolean {
        synchronized(this) {
            return isHomeSupportedWidget
        }
    }

    @WorkerThread
    fun requiresHomeSupportWidget(context: Context) {
        synchronized(this) {
            isHomeSupportedWidget = getHomeSupportWidgetState()
            PALog.i(TAG, "isHomeSupportedWidget = $isHomeSupportedWidget")
        }
    }

    /**
     * 런처에서 위젯을 허용하는 상태를 리턴
     */
    private fun getHomeSupportWidgetState(): Boolean {
        val applicationInfo = try {
            // Reads the launcher package's manifest meta-data; if the package is not installed,
            // the method returns false early.
            PAApplication.instance.packageManager.getApplicationInfo("com.miui.home", PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            PALog.i(TAG, "launcher not found")
            return false
        }
        // A missing meta-data bundle and a missing key both give false.
        return applicationInfo.metaData?.getBoolean("supportWidgetsInMiuiDktMode") ?: false
    }

    @Volatile
    private var isAssistantOpened: Boolean = false

    /**
     * [requiresPersonalAssistantOpened] 必须先被调用
     */
    fun isPersonalAssistantOpened(): Boolean {
        synchronized(this) {
            return isAssistantOpened
        }
    }

    @WorkerThread
    fun requiresPersonalAssistantOpened(context: Context) {
        synchronized(this) {
            isAssistantOpened = SystemSettings.isAssistantOpened(context)
            PALog.i(TAG, "isAssistantOpened = $isAssistantOpened")
        }
    }

    @Volatile
    private var isScreenCellsLocked = false

    /**
     * [requiresScreenCellsLocked] 必须先被调用
     */
    fun isScreenCellsLocked(): Boolean {
        synchronized(this) {
            return isScreenCellsLocked
        }
    }

    @WorkerThread
    fun requiresScreenCellsLocked(context: Context) {
        synchronized(this) {
            isScreenCellsLocked = SystemSettings.isScreenCellsLocked(context)
            PALog.i(TAG, "isScreenCellsLocked = $isScreenCellsLocked")
        }
    }

   @Volatile
    private var isThemeAppCtaAllowed : Boolean = false

    /**
     * [requiresThemeAppCtaAllowed] 必须先被调用
     */
    fun isThemeAppCtaAllowed (): Boolean {
        return isThemeAppCtaAllowed
    }

    @WorkerThread
    fun requiresThemeAppCtaAllowed(context: Context) {
        synchronized(this) {
            isThemeAppCtaAllowed = FeatureFlags.isThemeAppCtaAllowed(context)
            PALog.i(TAG, "isThemeAppCtaAllowed = $isThemeAppCtaAllowed")
        }
    }

    fun isOpenPersonalizedRecommendation(): Boolean {
        // Read from DataStore on each call; returns true when no value has been stored.
        return DataStore.getBoolean("picker_personalized_recommendation", true)
    }
}
