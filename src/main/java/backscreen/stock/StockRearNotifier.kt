/*
 * Refreshes stock content on the rear screen for one notify id and picks one of two delivery
 * routes from device state. If the app-widget system property is on and the OS version code is 4
 * or higher, it sends a refresh broadcast. Otherwise it creates a notification channel and posts a
 * notification whose extras carry a JSON rear parameter and a sub-screen-only flag. Any exception
 * on either route is caught and logged, so callers never see a failure.
 */
package backscreen.stock

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.SystemProperties
import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceLevelUtil

object StockRearNotifier {

    private const val CHANNEL_ID = "com.miui.personalassistant.stock.rear_stock_channel"
    private const val CHANNEL_NAME = "rear_stock_change"
    private const val LOG_TAG = "StockNotification"

    @JvmStatic
    fun sendRearStockNotification(notifyId: Int, context: Context) {
        // The default of true means a device without this property counts as supporting app cards.
        val supportAppCard = SystemProperties.getBoolean("persist.sys.app.widget.enable", true)
        val osVersion = DeviceLevelUtil.getMiOsVersionCode()
        // Both conditions must hold: a device with the property on but a version code of 3 takes
        // the notification route.
        val isNewBackScreen = supportAppCard && osVersion >= 4
        Log.i("BackScreenBridge", "isNewBackScreen: $isNewBackScreen, supportAppCard=$supportAppCard, osVersion=$osVersion")
        if(isNewBackScreen){
            try {
                context.sendBroadcast(Intent("com.miui.personalassistant.maml.stock.rear.refresh"))
                Log.i(LOG_TAG, "sendNotificationForRear: broadcast sent, notifyId=$notifyId")
            } catch (e: Exception) {
                Log.e(LOG_TAG, "sendNotificationForRear: broadcast failed", e)
            }
        }else{
            try {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                // Android allows creating a channel with an existing id again without making a
                // second channel; a null manager skips this and the later notify.
                notificationManager?.createNotificationChannel(channel)

                // A fresh timestamp makes the JSON payload differ on each post.
                val timestamp = System.currentTimeMillis().toString()
                val paramJson = "{\"rear_param_v1\":{\"business\":\"stock\",\"index\":0,\"priority\":550,\"maml_config\":{\"time_stamp\":$timestamp}}}"

                val builder = Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.miai_icon)
                    .setAutoCancel(true)

                val notification = builder.build()
                // The extras are put on the built notification, after build(), so they travel with
                // the object passed to notify.
                notification.extras.putString("miui.rear.param", paramJson)
                notification.extras.putBoolean("isOnlyShowOnSubScreen", true)

                // Posting again with the same notifyId replaces the earlier notification instead
                // of adding another.
                notificationManager?.notify(notifyId, notification)
                Log.i(LOG_TAG, "sendNotificationForRear: system notification sent, notifyId=$notifyId")
            } catch (e: Exception) {
                Log.e(LOG_TAG, "sendNotificationForRear: system notification failed", e)
            }
        }
    }

}
