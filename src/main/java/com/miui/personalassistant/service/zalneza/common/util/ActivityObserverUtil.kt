/*
 * Fans out activity lifecycle events. A single IMiuiActivityObserver.Stub, held in
 * activityObserver, receives destroyed, idle, paused, resumed and stopped callbacks. It passes
 * each one, with its Intent, to every observer in the observers list. The stub reads that list and
 * never changes it or registered. Each dispatch walks a copy of the list, so an observer added or
 * removed during a callback is seen only from the next event. An exception from one observer is
 * logged and the remaining observers still run.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.app.IMiuiActivityObserver
import android.content.Intent
import com.miui.personalassistant.utils.AppLog
import logging.ExceptionLogger

class ActivityObserverUtil {

    @JvmField
    var registered = false

    @JvmField
    val observers = ArrayList<IMiuiActivityObserver>()

    @JvmField
    val activityObserver: IMiuiActivityObserver.Stub =
        object : IMiuiActivityObserver.Stub() {
            override fun activityDestroyed(intent: Intent?) {
                // toList() copies the list first, because changing an ArrayList while iterating it
                // directly throws ConcurrentModificationException; the other four callbacks copy
                // it the same way.
                for (observer in observers.toList()) {
                    try {
                        // Each call has its own try so that one throwing observer cannot keep
                        // later observers from getting the event.
                        observer.activityDestroyed(intent)
                    } catch (e: Exception) {
                        ExceptionLogger.log("activityDestroyed error", e.message, "ActivityObserverUtil")
                    }
                }
            }

            override fun activityIdle(intent: Intent?) {
                for (observer in observers.toList()) {
                    try {
                        observer.activityIdle(intent)
                    } catch (e: Exception) {
                        ExceptionLogger.log("activityIdle error", e.message, "ActivityObserverUtil")
                    }
                }
            }

            override fun activityPaused(intent: Intent?) {
                for (observer in observers.toList()) {
                    try {
                        observer.activityPaused(intent)
                    } catch (e: Exception) {
                        ExceptionLogger.log("activityPaused error", e.message, "ActivityObserverUtil")
                    }
                }
            }

            override fun activityResumed(intent: Intent?) {
                // Resumed events are logged at info level with the component and stopped ones at
                // debug; destroyed, idle and paused are forwarded without a log line.
                AppLog.info("ActivityObserverUtil", "activityResumed ${intent?.component}")
                for (observer in observers.toList()) {
                    try {
                        observer.activityResumed(intent)
                    } catch (e: Exception) {
                        ExceptionLogger.log("activityResumed error", e.message, "ActivityObserverUtil")
                    }
                }
            }

            override fun activityStopped(intent: Intent?) {
                AppLog.debug("ActivityObserverUtil", "activityStopped ${intent?.component}")
                for (observer in observers.toList()) {
                    try {
                        observer.activityStopped(intent)
                    } catch (e: Exception) {
                        ExceptionLogger.log("activityStopped error", e.message, "ActivityObserverUtil")
                    }
                }
            }
        }


}
