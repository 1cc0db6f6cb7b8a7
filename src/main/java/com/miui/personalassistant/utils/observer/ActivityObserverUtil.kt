/*
 * Registers and unregisters an IMiuiActivityObserver with the system activity services through
 * reflection, so the app can hear about activity state. Two private getters fetch the service
 * objects: one calls the hidden getService on the app's ActivityManager, the other calls the
 * static getService of ActivityTaskManager, looked up by class name. Each of the four public
 * functions looks up its method on the returned object's runtime class. It returns true only when
 * that call completes, and false when the service is null or any reflection step throws.
 */
package com.miui.personalassistant.utils.observer

import android.app.ActivityManager
import android.app.Application
import android.app.IMiuiActivityObserver
import android.content.Context
import android.content.Intent
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.PALog

private const val TAG = "ActivityObserverUtil"

/**
 * 获取ActivityManager.getService
 */
private val activityManagerService: Any?
    get() {
        // Without an application instance the getter returns null instead of attempting
        // reflection.
        val application: Application? = PAApplication.sApplication
        if (application != null) {
            try {
                val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // getService is looked up on the manager's runtime class; if that class does not
                // declare it, the exception is logged and null is returned.
                return manager.javaClass.getDeclaredMethod("getService").invoke(manager)
            } catch (e: Exception) {
                PALog.e(TAG, "getActivityManagerService err", e)
                return null
            }
        }
        return null
    }

/**
 * 获取ActivityTaskManager.getService
 */
private val activityTaskManagerService: Any?
    get() = try {
        // invoke(null) calls getService as a static method; a missing class or method ends in a
        // logged error and null.
        Class.forName("android.app.ActivityTaskManager").getDeclaredMethod("getService").invoke(null)
    } catch (e: Exception) {
        PALog.e(TAG, "getActivityTaskManagerService err", e)
        null
    }

/**
 * 将observer注册到AMS，用于监听activity状态
 */
fun registerActivityObserverInAMS(observer: IMiuiActivityObserver): Boolean {
    try {
        val service: Any? = activityManagerService
        if (service != null) {
            // getDeclaredMethod finds only methods declared by the service object's own class with
            // exactly this observer-plus-Intent signature.
            service.javaClass.getDeclaredMethod(
                "registerActivityObserver",
                IMiuiActivityObserver::class.java, Intent::class.java
            )
                .invoke(service, observer, Intent())
            PALog.i(TAG, "registerActivityObserverInAMS success")
            return true
        }
    } catch (e: Exception) {
        PALog.e(TAG, "registerActivityObserverInAMS err", e)
    }
    // Reached both when the service was null and after a logged exception.
    return false
}

/**
 * 将observer注册到ATMS，用于监听activity状态
 */
fun registerActivityObserverInATMS(observer: IMiuiActivityObserver): Boolean {
    try {
        val service: Any? = activityTaskManagerService
        if (service != null) {
            service.javaClass.getDeclaredMethod(
                "registerActivityObserver",
                IMiuiActivityObserver::class.java, Intent::class.java
            )
                .invoke(service, observer, Intent())
            PALog.i(TAG, "registerActivityObserverInATMS success")
            return true
        }
    } catch (e: Exception) {
        PALog.e(
            TAG,
            "registerActivityObserverInATMS err",
            e
        )
    }
    return false
}

/**
 * 将observer从AMS中反注册
 */
fun unregisterActivityObserverInAMS(observer: IMiuiActivityObserver): Boolean {
    try {
        val service: Any? = activityManagerService
        if (service != null) {
            // The unregister method takes only the observer, with no Intent argument.
            service.javaClass.getDeclaredMethod(
                "unregisterActivityObserver",
                IMiuiActivityObserver::class.java
            )
                .invoke(service, observer)
            PALog.i(TAG, "unregisterActivityObserverInAMS success")
            return true
        }
    } catch (e: Exception) {
        PALog.e(TAG, "unregisterActivityObserverInAMS err,", e)
    }
    return false
}

/**
 * 将observer从ATMS中反注册
 */
fun unregisterActivityObserverInATMS(observer: IMiuiActivityObserver): Boolean {
    try {
        // Uses the same ActivityTaskManager lookup as the ATMS register path, so when that service
        // cannot be reached, both paths return false.
        val service: Any? = activityTaskManagerService
        if (service != null) {
            service.javaClass.getDeclaredMethod(
                "unregisterActivityObserver",
                IMiuiActivityObserver::class.java
            )
                .invoke(service, observer)
            PALog.i(TAG, "unregisterActivityObserverInATMS success")
            return true
        }
    } catch (e: Exception) {
        PALog.e(TAG, "unregisterActivityObserverInATMS err", e)
    }
    return false
}
