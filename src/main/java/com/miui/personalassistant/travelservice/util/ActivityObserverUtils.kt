/*
 * Fans each activity lifecycle callback that observerStub receives out to every listener in
 * observers. Callers add IMiuiActivityObserver instances to observers and hand observerStub to
 * whatever delivers the events. Each of the five callbacks passes the same intent to the matching
 * method of each listener, in list order.
 */
package com.miui.personalassistant.travelservice.util

import android.app.IMiuiActivityObserver
import android.content.Intent
import android.util.Log

/**
 * Forwards activity lifecycle callbacks to the registered observers.
 */
class ActivityObserverUtils {
    companion object {
        private const val TAG = "travelService_ActivityObserverUtils"
    }

    var isEnabled = false
    /**
     * Listeners get events in insertion order; adding the same observer twice makes it receive
     * each event twice.
     */
    val observers = ArrayList<IMiuiActivityObserver>()

    /**
     * Binder-side object: its five overrides only relay to observers and keep no state of their
     * own.
     */
    val observerStub = object : IMiuiActivityObserver.Stub() {
        override fun activityStopped(intent: Intent?) {
            Log.d(TAG, "activityStopped ${intent?.component}")
            // Iterating over a copy means an observer that adds or removes entries during the
            // callback changes only the next event's delivery, not this loop.
            observers.toList().forEach {
                // Each call is wrapped on its own, so an exception from one observer is logged and
                // the rest still receive the event.
                try {
                    it.activityStopped(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "activityStopped error${e.message}")
                }
            }
        }

        override fun activityIdle(intent: Intent?) {
            observers.toList().forEach {
                try {
                    it.activityIdle(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "activityIdle error${e.message}")
                }
            }
        }

        override fun activityDestroyed(intent: Intent?) {
            observers.toList().forEach {
                try {
                    it.activityDestroyed(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "activityDestroyed error${e.message}")
                }
            }
        }

        override fun activityPaused(intent: Intent?) {
            observers.toList().forEach {
                try {
                    it.activityPaused(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "activityPaused error${e.message}")
                }
            }
        }

        override fun activityResumed(intent: Intent?) {
            Log.i(TAG, "activityResumed ${intent?.component}")
            observers.toList().forEach {
                try {
                    it.activityResumed(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "activityResumed error${e.message}")
                }
            }
        }
    }
}
