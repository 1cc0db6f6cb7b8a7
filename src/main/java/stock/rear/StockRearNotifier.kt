/*
 * Tells the rear screen that stock data changed, choosing one of two delivery paths. If the
 * persist.sys.app.widget.enable property is true (true by default when unset) and the OS version
 * code is at least 4, it sends a refresh broadcast. Otherwise it posts an auto-cancelling system
 * notification that carries a rear-screen JSON parameter and a flag to show only on the sub
 * screen. Failures on either path are logged and caught, so callers never see an exception.
 */
package stock.rear

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.SystemProperties
import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceVersionUtils

object StockRearNotifier {

    @JvmStatic
    fun showStockNotification(notifyId: Int, context: Context) {
        val supportAppWidget = SystemProperties.getBoolean("persist.sys.app.widget.enable", true)
        val osVersion = DeviceVersionUtils.getMiuiOsVersionCode()
        // Example: with the property true and a version of 3, this is false, so the notification
        // path is taken.
        val isNewRear = supportAppWidget && osVersion >= 4
        Log.i(
            "BackScreenBridge",
            "isNewBackScreen: $isNewRear, supportAppCard=$supportAppWidget, osVersion=$osVersion"
        )
        // The new rear screen refreshes via broadcast; older ones get a sub-screen-only notification
        if (isNewRear) {
            try {
                // notifyId is not sent with the broadcast; it only appears in the log.
                context.sendBroadcast(Intent("com.miui.personalassistant.maml.stock.rear.refresh"))
                Log.i("StockNotification", "sendNotificationForRear: broadcast sent, notifyId=$notifyId")
            } catch (exception: Exception) {
                Log.e("StockNotification", "sendNotificationForRear: broadcast failed", exception)
            }
        } else {
            try {
                // If the service is missing or is not a NotificationManager, the cast yields null,
                // and the channel and notify calls below are skipped without any log.
                val notificationManager =
                    context.getSystemService("notification") as? NotificationManager
                // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT.
                notificationManager?.createNotificationChannel(
                    NotificationChannel(
                        "com.miui.personalassistant.stock.rear_stock_channel",
                        "rear_stock_change",
                        3
                    )
                )
                // time_stamp uses the current time, so each call produces a distinct parameter.
                val param =
                    "{\"rear_param_v1\":{\"business\":\"stock\",\"index\":0,\"priority\":550,\"maml_config\":{\"time_stamp\":${System.currentTimeMillis()}}}}"
                val notification = Notification.Builder(
                    context,
                    "com.miui.personalassistant.stock.rear_stock_channel"
                )
                    .setSmallIcon(R.drawable.miai_icon)
                    .setAutoCancel(true)
                    .build()
                    .apply {
                        extras.putString("miui.rear.param", param)
                        extras.putBoolean("isOnlyShowOnSubScreen", true)
                    }
                // Posting again with the same notifyId replaces the earlier notification that has
                // that id.
                notificationManager?.notify(notifyId, notification)
                Log.i("StockNotification", "sendNotificationForRear: system notification sent, notifyId=$notifyId")
            } catch (exception: Exception) {
                Log.e("StockNotification", "sendNotificationForRear: system notification failed", exception)
            }
        }
    }
}
