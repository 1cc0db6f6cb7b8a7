package com.miui.personalassistant.utils.location

private const val TAG = "LocationForegroundService"

//申请前台服务的通知ID
private const val LOCATION_SERVICE_NOTIFICATION_ID = 100001

//前台服务的通知渠道
private const val LOCATION_SERVICE_NOTIFICATION_CHANNEL = "location_foreground_service"

/**
 * Public keys shared by the senders and the service, so both sides must use these same values.
 */
const val LOCATION_FOREGROUND_SERVICE_READY: String = "location_foreground_service_ready"
const val INTENT_KEY_REQUEST_LOCATION_PM: String =
    "request_location_permission"
const val INTENT_KEY_NOTIFICATION_TITLE = "notification_title"

/**
 * Keeps the app in the foreground while a location is being fetched, so location works from the
 * background. Each start posts (or refreshes) the foreground notification, titled with
 * [INTENT_KEY_NOTIFICATION_TITLE] when given, and then announces [LOCATION_FOREGROUND_SERVICE_READY]
 * to the app, passing on whether the starter wants location permission requested
 * ([INTENT_KEY_REQUEST_LOCATION_PM]). Callers stop it with stopService when done.
 */
class LocationForegroundService : android.app.Service() {

    override fun onBind(intent: android.content.Intent?): android.os.IBinder? = null

    override fun onStartCommand(intent: android.content.Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(android.app.NotificationManager::class.java)
        manager?.createNotificationChannel(
            android.app.NotificationChannel(
                LOCATION_SERVICE_NOTIFICATION_CHANNEL,
                LOCATION_SERVICE_NOTIFICATION_CHANNEL,
                android.app.NotificationManager.IMPORTANCE_LOW
            )
        )
        val title = intent?.getStringExtra(INTENT_KEY_NOTIFICATION_TITLE)
            ?: applicationInfo.loadLabel(packageManager).toString()
        val notification = android.app.Notification.Builder(this, LOCATION_SERVICE_NOTIFICATION_CHANNEL)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(title)
            .setOngoing(true)
            .build()
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                startForeground(
                    LOCATION_SERVICE_NOTIFICATION_ID,
                    notification,
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            } else {
                startForeground(LOCATION_SERVICE_NOTIFICATION_ID, notification)
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "startForeground failed", e)
            stopSelf()
            return START_NOT_STICKY
        }
        val ready = android.content.Intent(LOCATION_FOREGROUND_SERVICE_READY).setPackage(packageName)
        ready.putExtra(
            INTENT_KEY_REQUEST_LOCATION_PM,
            intent?.getBooleanExtra(INTENT_KEY_REQUEST_LOCATION_PM, false) ?: false
        )
        sendBroadcast(ready)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }
}
