/*
 * Widget provider for the COVID card: it schedules rendering work, turns taps into a deeplink, a
 * download dialog or a web page, and decides when a background check should redraw. The check runs
 * a flow on the IO dispatcher that loads the cached CovidResponse, fetches a fresh one through
 * CovidApi, rewrites the cache on success, and emits whether the two differ. RefreshCollector
 * receives that flag and calls onUpdate. Differences are judged by MD5 strings built from the
 * language, country, title and item fields.
 */
package com.miui.personalassistant.service.covid

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import covid.api.CovidApi
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.service.base.AbsWidgetProvider
import com.miui.personalassistant.service.covid.model.data.CovidResponse
import com.miui.personalassistant.service.utils.BusinessDialogIntent
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.FileUtil
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.WidgetUtils
import click.FastClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import network.ServiceLocator
import app.covid.CovidCacheHelper
import app.task2.TaskScheduler
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

class CovidWidgetProvider : AbsWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Log.i("CovidWidgetProvider", "onUpdate")

        // Rendering is delegated to CovidWidgetUpdateRunnable through TaskScheduler, after the
        // base class has handled the update.
        TaskScheduler.execute(CovidWidgetUpdateRunnable(context, appWidgetManager, appWidgetIds))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        Log.i("CovidWidgetProvider", "onReceive, intent: $intent")
        when (intent.action) {
            "com.miui.personalassistant.COVID_PREVIEW_IMAGE_CLICK" -> if (!CtaDialogManager.CtaStatusUtil.isNotAgreed(context)) {
                runAfterCta(
                    context,
                    CovidWidgetCleanupRunnable(context, this)
                )
            }
            "com.miui.personalassistant.COVID_WIDGET_TITLE_CLICK" -> {
                // Title taps reuse the item-click path; the flag is forwarded to
                // ComponentItemClickRunnable.
                intent.putExtra("is_title", true)
                onClickItem(context, intent)
            }
        }
    }

    override fun onMiuiUpdate(context: Context, intent: Intent) {
        Log.i("CovidWidgetProvider", "onMiuiUpdated, intent: $intent")

        // flowOn moves only the flow body to Dispatchers.IO; collection, and so RefreshCollector,
        // stays on MainScope's main dispatcher.
        MainScope().launch {
            flow {
                // Read before the network call, so the comparison sees the cache as it was before
                // this run rewrites it below.
                val cachedResponse = CovidCacheHelper.loadCache(context)
                var serviceResponse: CovidResponse? = null
                // An exception, a null result or an unsuccessful HTTP status all yield null.
                var response: CovidResponse? = try {
                    val api = ServiceLocator.getInstance(context).create(CovidApi::class.java)
                    val params = ArrayMap<String, Any>()
                    val info = ArrayMap<String, String>()
                    info["channel"] = "covid_19"
                    params["info"] = info
                    val result = api.fetchCovidContent(params).execute()
                    if (result != null && result.isSuccessful) result.body() else null
                } catch (e: Exception) {
                    Log.e("CovidRepository", "get covid response failed.", e)
                    null
                }
                // On fetch failure the cache is read again, so the service side falls back to
                // cached data instead of staying null.
                if (response == null) {
                    Log.w("CovidRepository", "getCovidAsync() response is null")
                    response = CovidCacheHelper.loadCache(context)
                } else {
                    // Only a successful fetch rewrites covid_cache in cacheDir; write errors are
                    // logged and the comparison still runs.
                    try {
                        val json = JsonUtils.gson.toJson(response)
                        if (!TextUtils.isEmpty(json)) {
                            FileUtil.writeToFile(context.cacheDir.absolutePath + "/covid_cache", json)
                        }
                    } catch (e: Exception) {
                        Log.e("CovidCacheHelper", "save cache failed", e)
                    }
                }
                // The current default locale is stamped onto the service side only, and both
                // fields feed the MD5, so a differing language or country counts as a change.
                if (response != null) {
                    response.language = Locale.getDefault().language
                    response.country = Locale.getDefault().country
                    serviceResponse = response
                }

                // Refresh when both responses are missing or their content differs
                emit(
                    cachedResponse == null && serviceResponse == null || !TextUtils.equals(
                        buildResponseMd5(this@CovidWidgetProvider, cachedResponse),
                        buildResponseMd5(this@CovidWidgetProvider, serviceResponse)
                    )
                )
            }.flowOn(Dispatchers.IO).collect(RefreshCollector(context, this@CovidWidgetProvider))
        }
    }

    override fun onTrackExposure(context: Context, intent: Intent) {
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Exposure is tracked only when the intent carries a valid widget id.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            TaskScheduler.execute(ComponentExposureRunnable(appWidgetId))
        }
    }

    override fun onClickItem(context: Context, intent: Intent) {
        // When isNotAgreed returns false the tap is not treated as a jump: every instance of this
        // provider is updated inside runAfterCta and the method returns without click tracking.
        if (!CtaDialogManager.CtaStatusUtil.isNotAgreed(context)) {
            runAfterCta(context, Runnable {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                onUpdate(
                    context, appWidgetManager,
                    appWidgetManager.getAppWidgetIds(ComponentName(context, CovidWidgetProvider::class.java.name))
                )
            })
            return
        }
        val deeplink = intent.getStringExtra("deeplink")
        val h5Url = intent.getStringExtra("h5Url")
        val downloadUrl = intent.getStringExtra("downloadUrl")
        val packageName = intent.getStringExtra("packageName")
        val title = intent.getStringExtra("name")
        // Defaults when extras are absent: is_widget_in_pa true, item_location -1, widget id -1.
        val isWidgetInPa = intent.getBooleanExtra("is_widget_in_pa", true)
        val itemLocation = intent.getIntExtra("item_location", -1)
        val isTitle = intent.getBooleanExtra("is_title", false)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
        val applicationContext = context.applicationContext

        // return@jump leaves only this labelled block, so every branch still reaches the click
        // tracking below.
        run jump@{
            // deeplink, downloadUrl and packageName must all be present to try the app; if any is
            // missing, control falls through to the h5 URL. Example: deeplink set but downloadUrl
            // empty logs a warning, then opens h5Url.
            if (TextUtils.isEmpty(deeplink)) {
                Log.i("CovidJumpUtils", "isCanUriJump() itemAction is null or deeplink is null")
            } else if (TextUtils.isEmpty(downloadUrl)) {
                Log.w("CovidJumpUtils", "canUriJump, downloadUrl is empty")
            } else if (TextUtils.isEmpty(packageName)) {
                Log.w("CovidJumpUtils", "canUriJump, packageName is empty")
            } else {
                val isInstalled = CommonUtils.isPackageInstalled(applicationContext, packageName)
                AppLogger.log("CovidJumpUtils", "isCanUriJump() isInstalled=$isInstalled&&downloadUrl=$downloadUrl")
                if (!isInstalled) {
                    // A rapid repeat tap shows no dialog, but the click is still tracked.
                    if (FastClickGuard.isFastClick()) {
                        return@jump
                    }
                    AppLogger.log("CovidJumpUtils", "showDownloadDialog()")
                    // DownloadDialogBuilder reads these extras back by the same keys.
                    val dialogIntent = BusinessDialogIntent.createIntent(applicationContext, DownloadDialogBuilder::class.java)
                    dialogIntent.putExtra("download_url", downloadUrl)
                    dialogIntent.putExtra("package", packageName)
                    dialogIntent.putExtra("title", title)
                    dialogIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                    IntentUtils2.startActivity(applicationContext, dialogIntent)
                    TaskScheduler.execute(DialogExposureTrackRunnable(widgetId))
                    return@jump
                }
                val jumpIntent = if (TextUtils.isEmpty(deeplink)) {
                    null
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).apply {
                        setPackage(packageName)
                        // The intent is pinned to packageName; NEW_TASK is needed because it is
                        // started from the application context.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                }
                AppLogger.log("CovidJumpUtils", "isCanUriJump() intent=$jumpIntent")
                // If nothing resolves the intent, control falls through to the h5 URL fallback.
                if (jumpIntent != null && IntentUtils2.canIntentBeResolved(applicationContext, jumpIntent)) {
                    WidgetUtils.startTargetActivity(applicationContext, isWidgetInPa, widgetId, jumpIntent)
                    return@jump
                }
            }
            // With an empty h5Url nothing is opened, though the click is still tracked.
            AppLogger.log("CovidJumpUtils", "dpJump() will go to h5url && h5Ulr=$h5Url")
            if (!TextUtils.isEmpty(h5Url)) {
                IntentUtils2.openUrl(applicationContext, h5Url)
            }
        }
        TaskScheduler.execute(
            ComponentItemClickRunnable(
                title, widgetId, itemLocation, isTitle
            )
        )
    }

    companion object {
        const val NONE = 0

        /**
         * Concatenates language, country, title name and, per item, id, icon, name, content and
         * action fields in that order, then MD5-hashes the UTF-8 bytes into lowercase hex; returns
         * null for empty text or a missing algorithm.
         */
        private fun buildResponseMd5(provider: CovidWidgetProvider, response: CovidResponse?): String? {
            // Both nulls hash to equal empty strings, which is why the caller tests that case
            // separately; one null against a present response always differs, e.g. "" versus a
            // 32-character hex string or null.
            if (response == null) {
                return ""
            }
            val sb = StringBuilder()
            sb.append(response.language)
            sb.append(response.country)
            response.title?.let {
                sb.append(it.name)
            }
            response.content?.let { content ->
                content.apply {
                    if (!CommonUtils.isListEmpty(items)) {
                        items!!.forEach { items ->
                            sb.apply {
                                append(items.id)
                                append(items.icon)
                                append(items.name)
                                append(items.content)
                                items.action?.let {
                                    append(it.deeplink)
                                    append(it.downloadUrl)
                                    append(it.h5Url)
                                    append(it.packageName)
                                }
                            }
                        }
                    }
                }
            }
            val text = sb.toString()
            var md5: String? = null
            if (!TextUtils.isEmpty(text)) {
                val digest = try {
                    MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    Log.e("CryptUtil", "NoSuchAlgorithmException", e)
                    return md5
                }
                val hex = StringBuilder()
                val bytes = text.toByteArray()
                digest.update(bytes, 0, bytes.size)
                for (b in digest.digest()) {
                    // Recovers the unsigned byte value: byte -1 gives 127 + 128 = 255, written
                    // "ff"; byte 10 gives 10, padded to "0a".
                    val value = (b.toInt() and 0x7f) + if (b < 0) 128 else 0
                    hex.append((if (value < 16) "0" else "") + Integer.toHexString(value).lowercase())
                }
                md5 = hex.toString()
            }
            return md5
        }
    }


}
