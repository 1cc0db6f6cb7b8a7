/*
 * Turns offline-widget and related events into system notifications on one shared channel. For the
 * offline paths, sendNotify runs on a background loader: it picks a localized title and body from
 * JSON text and adds the app name and an optional widget label as prefixes. It then passes the two
 * strings to postNotification. The other public senders build and post directly on the caller's
 * thread. Every notification is built by buildNotification, which registers the channel first, and
 * is posted under the id from OfflineWidgetPushEventHandler.getNotificationId().
 */
package com.miui.personalassistant.push.offlineWidget

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.util.Log
import androidx.core.app.NotificationCompat
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.util.AppWidgetUtil
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.PendingIntentUtils
import java.util.Locale
import org.json.JSONObject

object NotificationUtil {

    private const val TAG = "NotificationUtil"
    /**
     * Used both to register the channel and by NotificationCompat.Builder, so every notification
     * here lands in this one channel.
     */
    private const val CHANNEL_ID = "pa_offline_widget"
    /**
     * Compared with the bare Locale language, not the language-country key, to decide whether the
     * parts are joined without a space.
     */
    private const val LANGUAGE_CHINESE = "zh"
    private const val LANGUAGE_EN = "en-US"

    /**
     * Expects the title at index 0 and the text at index 1, as sendNotify produces. A null list
     * means localization failed, so nothing is posted. When needShowUI is false, the notification
     * has no tap action.
     */
    private fun postNotification(sendNotify: List<String>?, needShowUI: Boolean) {
        if (sendNotify == null) return
        val title = sendNotify.get(0)
        val text = sendNotify.get(1)
        val intent = Intent(PAApplication.instance, PickerHomeActivity::class.java)
        intent.flags = 268468224
        var pendingIntent: PendingIntent? = null
        if (needShowUI) {
            pendingIntent = PendingIntent.getActivity(
                PAApplication.instance,
                0,
                intent,
                PendingIntentUtils.appendFlag(0)
            )
        }
        val notification = buildNotification(title, text, R.mipmap.logo_icon, pendingIntent)
        val notificationManager =
            PAApplication.instance.getSystemService(NotificationManager::class.java)
        // If getSystemService returns null, the ?. call skips posting without any log.
        notificationManager?.notify(OfflineWidgetPushEventHandler.getNotificationId(), notification)
    }

    /**
     * Registers the channel before every build so that the builder's channel id exists. The
     * notification cancels itself when tapped, and a null pendingIntent leaves it without a tap
     * action.
     */
    @Suppress("SameParameterValue")
    private fun buildNotification(title: String, text: String, icon: Int, pendingIntent: PendingIntent?): Notification {
        createNotificationChannel(CHANNEL_ID)
        val builder = NotificationCompat.Builder(PAApplication.instance, CHANNEL_ID)
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent)
        }
        builder.setSmallIcon(icon)
        builder.setContentTitle(title)
        builder.setAutoCancel(true)
        builder.setContentText(text)
        return builder.build()
    }

    /**
     * Re-creating a channel whose id already exists only updates its name and description, so
     * calling this for each notification keeps them in step with the current resources.
     */
    private fun createNotificationChannel(id: String) {
        val name = PAApplication.instance.resources.getString(R.string.pa_notification_chanel_name_widget_offline)
        val desc = PAApplication.instance.resources.getString(R.string.pa_notification_chanel_name_widget_offline_des)
        val notificationChannel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.description = desc
        val notificationManager = PAApplication.instance.getSystemService(NotificationManager::class.java)
        notificationManager?.createNotificationChannel(notificationChannel)
    }

    /**
     * title and content must be JSON objects keyed by tags such as zh-CN or en-US. The parsing
     * runs on the background loader, and postNotification gets isFoldable as its needShowUI flag.
     * isFoldable defaults to the negation of DeviceUtils.isFoldable.
     */
    private fun sendNotify(
        title: String,
        content: String,
        appName: String,
        mamlTypeTitle: String?,
        isFoldable: Boolean = !DeviceUtils.isFoldable
    ) {
        BackgroundLoader.load {
            val result = try {
                val language = Locale.getDefault().language
                val country = Locale.getDefault().country
                // Text that is not JSON throws JSONException, and a non-string value makes the
                // cast below throw. Both reach the catch and give null.
                val json = JSONObject(title)
                val jsonContent = JSONObject(content)
                // For the locale zh_CN this is "zh-CN". With an empty country it becomes "zh-",
                // which matches no key and so falls back to en-US.
                val languageCountry = language + "-" + country
                // title and content fall back to English independently of each other
                val displayTitle = when {
                    json.has(languageCountry) -> json.get(languageCountry) as String
                    json.has(LANGUAGE_EN) -> json.get(LANGUAGE_EN) as String
                    else -> ""
                }
                val displayContent = when {
                    jsonContent.has(languageCountry) -> jsonContent.get(languageCountry) as String
                    jsonContent.has(LANGUAGE_EN) -> jsonContent.get(LANGUAGE_EN) as String
                    else -> ""
                }
                when {
                    // A missing key on either side, with no en-US entry, gives an empty string and
                    // so no notification.
                    displayTitle.isNotEmpty() && displayContent.isNotEmpty() -> {
                        when {
                            // The join depends on the device language, not on which key was found.
                            // In English, appName "Clock", title "offline", label "Timer" and
                            // content "removed" give "Clock offline" and "Timer removed". On a zh
                            // device, even en-US fallback strings are joined with no space.
                            mamlTypeTitle != null -> if (LANGUAGE_CHINESE == language) {
                                listOf(appName + displayTitle, mamlTypeTitle + displayContent)
                            } else {
                                listOf("$appName $displayTitle", "$mamlTypeTitle $displayContent")
                            }
                            else -> if (LANGUAGE_CHINESE == language) {
                                listOf(appName + displayTitle, displayContent)
                            } else {
                                listOf("$appName $displayTitle", displayContent)
                            }
                        }
                    }
                    else -> {
                        Log.e(TAG, "displayTitle or displayContent null")
                        null
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "get notification title and content err ! ${e.message}")
                null
            }
            result
        }.then({ postNotification(it, isFoldable) }, null)
    }

    /**
     * Posts on the calling thread with no tap action. The body is a string resource formatted with
     * mamlTag, and an empty title or tag posts nothing.
     */
    fun sendAuthorityFailMamlDeleteNotify(title: String?, mamlTag: String?) {
        if (title.isNullOrEmpty()) {
            return
        }
        if (mamlTag.isNullOrEmpty()) {
            return
        }
        val content = PAApplication.instance.resources
            .getString(R.string.pa_maml_authority_fail_notify_content, mamlTag)
        val notification = buildNotification(
            title, content, R.mipmap.logo_icon, null
        )
        val notificationManager =
            PAApplication.instance.getSystemService(NotificationManager::class.java)
        notificationManager?.notify(OfflineWidgetPushEventHandler.getNotificationId(), notification)
    }

    /**
     * All four nullable inputs are required, deepLink included, even when existGooglePlay is true
     * and it is not used.
     */
    fun sendGoogleStoreUpgradeNotify(
        title: String?,
        description: String?,
        iconId: Int?,
        deepLink: String?,
        existGooglePlay: Boolean
    ) {
        if (title == null) {
            Log.w(TAG, "sendGoogleStoreUpgradeNotify: title is null")
            return
        }
        if (description == null) {
            Log.w(TAG, "sendGoogleStoreUpgradeNotify: description is null")
            return
        }
        if (iconId == null) {
            Log.w(TAG, "sendGoogleStoreUpgradeNotify: iconId is null")
            return
        }
        if (deepLink == null) {
            Log.w(TAG, "sendGoogleStoreUpgradeNotify: deeplink is null")
            return
        }
        // With existGooglePlay, a tap starts the launch intent of package com.android.vending.
        // Otherwise it opens the deepLink URI in any app that handles VIEW.
        val intent = if (existGooglePlay) {
            PAApplication.instance.packageManager.getLaunchIntentForPackage("com.android.vending")
        } else {
            Intent("android.intent.action.VIEW", Uri.parse(deepLink))
        }
        intent?.flags = 268468224
        val pendingIntent = PendingIntent.getActivity(
            PAApplication.instance, 0,
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // iconId is used as the small icon, whereas the other senders use R.mipmap.logo_icon.
        val notification = buildNotification(
            title,
            description, iconId, pendingIntent
        )
        val notificationManager =
            PAApplication.instance.getSystemService(NotificationManager::class.java)
        notificationManager?.notify(OfflineWidgetPushEventHandler.getNotificationId(), notification)
    }

    /**
     * mamlTag fills the app-name slot and no widget label is passed, so only the title gets a
     * prefix.
     */
    fun sendOfflineMamlNotify(title: String?, description: String?, mamlTag: String?) {
        if (title == null) {
            Log.w(TAG, "sendOfflineMamlNotify: title is null")
            return
        }
        if (description == null) {
            Log.w(TAG, "sendOfflineMamlNotify: description is null")
            return
        }
        if (mamlTag == null) {
            Log.w(TAG, "sendOfflineMamlNotify: mamlTag is null")
            return
        }
        sendNotify(title, description, mamlTag, null)
    }

    /**
     * Posts only if AppWidgetUtil.getAppInfo resolves the package and the current user has an
     * installed provider of that package whose class name equals widgetProviderName. Otherwise it
     * returns without a notification.
     */
    fun sendOfflineWidgetNotify(
        title: String,
        description: String,
        packageName: String,
        widgetProviderName: String
    ) {
        val applicationContext = PAApplication.instance
        val appWidgetInfo = AppWidgetUtil.getAppInfo(applicationContext?.packageManager, packageName, true)
            ?: return
        var appWidgetProvider: AppWidgetProviderInfo? = null
        val context = PAApplication.instance
        if (context != null) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val installedProviders = ArrayList<AppWidgetProviderInfo>()
            installedProviders.addAll(
                appWidgetManager.getInstalledProvidersForPackage(packageName, Process.myUserHandle())
            )
            Log.e("AppWidgetUtil", "getProvidersForName installedProviders =$installedProviders")
            // Matches on the class name alone, so widgetProviderName must be the full class name,
            // for example "com.example.clock.ClockProvider".
            appWidgetProvider = installedProviders.firstOrNull { widgetProviderName == it.provider.className }
        } else {
            Log.e("AppWidgetUtil", "getProvidersForName failed: context == null")
        }
        if (appWidgetProvider != null) {
            // The provider's label becomes the prefix of the content. A null appName becomes "",
            // so in non-Chinese locales the title starts with a space.
            sendNotify(
                title, description, appWidgetInfo.appName ?: "",
                appWidgetProvider.loadLabel(PAApplication.instance.packageManager)
            )
        }
    }

}
