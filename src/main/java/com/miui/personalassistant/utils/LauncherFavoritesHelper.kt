/*
 * Reads the home launcher's favorites content provider and turns its rows into lists, counts and
 * single values for the rest of the app. Every query method follows the same pattern: acquire an
 * unstable client for FAVORITES_URI, run one filtered query, walk the cursor, and close the cursor
 * and then the client in a finally block. Failures never propagate; each method returns an empty
 * list, null, -1 or 0 instead. parseIntent and getAddType are shared row decoders used by the
 * widget and MaML readers. getValidWidgetInfos and getMamlInfosWithResPath only post-filter the
 * lists those readers build.
 */
package com.miui.personalassistant.utils

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.base.report.entity.MamlUploadInfo
import com.miui.personalassistant.base.report.entity.WidgetUploadInfo
import kotlin.jvm.JvmStatic

/**收集Launcher数据工具类*/
@SuppressLint("Range")
object LauncherFavoritesHelper {

    const val TAG = "LauncherFavoritesHelper"

    val FAVORITES_URI: Uri =
        Uri.parse("content://com.miui.home.launcher.settings/favorites")

    @JvmStatic
    fun getIconPackagesOfScreen(screen: Int, context: Context): List<String?> {
        var client: ContentProviderClient? = null
        var cursor: Cursor? = null
        try {
            // An unstable client means the caller is not killed if the provider's process dies;
            // such a loss surfaces as an exception that the catch below absorbs.
            client = context.contentResolver.acquireUnstableContentProviderClient(
                FAVORITES_URI
            )
            if (client == null) {
                Log.d(TAG, "client is null")
                return emptyList()
            }

            cursor = client.query(
                FAVORITES_URI, arrayOf("iconPackage"),
                "screen = ? and itemType = ?",
                arrayOf("$screen", "0"), null
            )

            if (cursor == null) {
                Log.d(TAG, "cursor is null")
                return emptyList()
            }

            val packages: MutableList<String?> = mutableListOf()
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(cursor.getColumnIndex("iconPackage")))
            }
            return packages
        } catch (e: Exception) {
            Log.e(TAG, "getAppsOfOneScreen error: ", e)
            return emptyList()
        } finally {
            // The finally block also runs after the early returns, and it closes the cursor before
            // the client that produced it.
            IoUtils.closeQuietly(cursor)
            IoUtils.closeQuietly { closeIconClient(client) }
        }

    }

    /** Closes a favorites client; a null client (the query never got one) is skipped. */
    fun closeClientSafely(client: ContentProviderClient?) {
        client?.close()
    }

    private fun closeIconClient(client: ContentProviderClient?) {
        client!!.close()
    }

    @JvmStatic
    fun getAllWidgetUploadInfos(context: Context): ArrayList<WidgetUploadInfo>? {
        var client: ContentProviderClient? = null
        var cursor: Cursor? = null
        try {
            client = context.contentResolver.acquireUnstableContentProviderClient(
                FAVORITES_URI
            )
            if (client == null) {
                Log.d(TAG, "getAllWidgetInfos: client is null")
                return null
            }

            cursor = client.query(
                FAVORITES_URI, arrayOf(
                    "appWidgetId",
                    "originWidgetId",
                    "itemFlags",
                    "intent",
                    "appWidgetProvider"
                ), "itemType = ?", arrayOf("4"), null
            )

            if (cursor == null) {
                Log.d(TAG, "getAllWidgetInfos: cursor is null")
                return null
            }
            Log.i(
                TAG,
                "getAllWidgetInfos # cursor's count: ${cursor.count}"
            )
            val widgets = ArrayList<WidgetUploadInfo>()
            // Used only for the label lookup when a row's status extra is 1.
            val pm = context.packageManager
            while (cursor.moveToNext()) {
                val widgetId = cursor.getInt(cursor.getColumnIndex("appWidgetId"))
                // Rows without a positive appWidgetId are dropped entirely, unlike the MaML
                // reader, which keeps every row.
                if (widgetId <= 0) {
                    continue
                }
                val info = WidgetUploadInfo().apply {
                    this.widgetId = widgetId
                    // Fall back to the widget id when no positive origin id is stored
                    originWidgetId = cursor.getInt(
                        cursor.getColumnIndex(
                            "originWidgetId"
                        )
                    ).takeIf { it > 0 } ?: widgetId
                    // Bit 0x20 of itemFlags marks a MIUI widget: for example, flags 0x21 gives
                    // 0x21 and 0x20 = 0x20, so true, while 0x10 gives false.
                    isMiuiWidget = cursor.getInt(cursor.getColumnIndex("itemFlags")).let {
                        it and 0x20 == 0x20
                    }
                }

                // With no stored intent, these fields keep their defaults, and addType is not set.
                parseIntent(cursor)?.run {
                    info.appVersion = getIntExtra("ver", 0)
                    info.status = getIntExtra("status", 0)
                    info.implUniqueCode = getStringExtra("pickerID")
                    info.addType = getAddType(this)
                }

                val providerString =
                    cursor.getString(cursor.getColumnIndex("appWidgetProvider"))
                // Only a value with exactly one slash, such as "pkg/cls", is used; any other shape
                // leaves the package, provider and name unset.
                providerString?.split("/")?.takeIf { it.size == 2 }?.let {
                    info.appPackage = it[0]
                    info.widgetProviderName = it[1]
                    // status comes from the intent extra read just above, so the intent must be
                    // parsed first. If the receiver cannot be found, getReceiverInfo throws, and
                    // only this row's widget name is then left unset.
                    if (info.status == 1) {
                        val componentName =
                            ComponentName(info.appPackage!!, info.widgetProviderName!!)
                        try {
                            val activityInfo =
                                pm.getReceiverInfo(componentName, PackageManager.GET_META_DATA)
                            info.widgetName = activityInfo.loadLabel(pm).toString()
                        } catch (e: PackageManager.NameNotFoundException) {
                            Log.w(TAG, "provider not found: $e")
                        }
                    }
                }

                // The row is added even when its intent or provider could not be read.
                widgets.add(info)
            }
            return widgets
        } catch (e: Exception) {
            // Any exception, including a malformed intent string, discards the whole list.
            Log.e(TAG, "" + e)
            return null
        } finally {
            IoUtils.closeQuietly(cursor)
            IoUtils.closeQuietly { closeWidgetClient(client) }
        }
    }

    private fun closeWidgetClient(client: ContentProviderClient?) {
        client!!.close()
    }

    @JvmStatic
    fun getMamlUploadInfos(context: Context): ArrayList<MamlUploadInfo>? {
        var client: ContentProviderClient? = null
        var cursor: Cursor? = null
        try {
            client = context.contentResolver.acquireUnstableContentProviderClient(
                FAVORITES_URI
            )
            if (client == null) {
                Log.d(TAG, "client is null")
                return null
            }

            cursor = client.query(
                FAVORITES_URI,
                arrayOf(
                    "appWidgetId",
                    "originWidgetId",
                    "product_id",
                    "uri",
                    "spanX",
                    "spanY",
                    "itemFlags",
                    "intent"
                ),
                "itemType = ?", arrayOf("19"),
                null
            )

            if (cursor == null) {
                Log.d(TAG, "cursor is null")
                return null
            }

            val mamls = ArrayList<MamlUploadInfo>()
            while (cursor.moveToNext()) {
                val widgetId = cursor.getInt(cursor.getColumnIndex("appWidgetId"))
                val info = MamlUploadInfo().apply {
                    // Fall back to the widget id when no positive origin id is stored
                    originWidgetId = cursor.getInt(
                        cursor.getColumnIndex(
                            "originWidgetId"
                        )
                    ).takeIf { it > 0 } ?: widgetId
                    isMiuiWidget = cursor.getInt(cursor.getColumnIndex("itemFlags")).let {
                        it and 0x20 == 0x20
                    }
                    this.widgetId = widgetId
                    productId = cursor.getString(cursor.getColumnIndex("product_id"))
                    resPath = cursor.getString(cursor.getColumnIndex("uri"))
                    // The size is spanX and spanY joined by "x": spanX 2 and spanY 3 give "2x3".
                    mamlSize = cursor.getInt(cursor.getColumnIndex("spanX")).toString() +
                            "x" + cursor.getInt(cursor.getColumnIndex("spanY"))
                }
                parseIntent(cursor)?.run {
                    info.implUniqueCode = getStringExtra("pickerID")
                    info.addType = getAddType(this)
                }
                mamls.add(info)
            }
            return mamls
        } catch (e: Exception) {
            Log.e(TAG, "getMamlInfos error, ", e)
            return null
        } finally {
            IoUtils.closeQuietly(cursor)
            IoUtils.closeQuietly { closeMamlClient(client) }
        }
    }

    private fun closeMamlClient(client: ContentProviderClient?) {
        client!!.close()
    }

    @JvmStatic
    fun getMamlInfosWithResPath(context: PAApplication): ArrayList<MamlUploadInfo>? {
        // A failed query stays null here, while a successful one loses only rows whose uri column
        // was null.
        val mamls = getMamlUploadInfos(context) ?: return null
        val result = ArrayList<MamlUploadInfo>()
        mamls.forEach {
            if (it.resPath != null) {
                result.add(it)
            }
        }
        return result
    }

    @JvmStatic
    fun getValidWidgetInfos(context: PAApplication): ArrayList<WidgetUploadInfo>? {
        val widgets = getAllWidgetUploadInfos(context) ?: return null
        val result = ArrayList<WidgetUploadInfo>()
        widgets.forEach {
            // Keeps only ids that AppWidgetManager still has provider info for, dropping launcher
            // rows whose widget is gone.
            if (AppWidgetManager.getInstance(context).getAppWidgetInfo(it.widgetId) != null) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Defaults to 1. A positive default_source gives 3 and takes precedence; otherwise a source of
     * 1012 gives 2. For example, default_source 5 with source 1012 yields 3.
     */
    fun getAddType(intent: Intent): Int {
        var addType = 1
        if (intent.getIntExtra("default_source", -1) > 0) {
            addType = 3
        } else if (intent.getIntExtra("source", -1) == 1012) {
            addType = 2
        }
        return addType
    }

    /**
     * Returns null for a null or empty intent column. A malformed string makes parseUri throw a
     * URISyntaxException, which reaches the caller's catch.
     */
    fun parseIntent(cursor: Cursor): Intent? {
        val intentStr = cursor.getString(cursor.getColumnIndex("intent"))
        if (!TextUtils.isEmpty(intentStr)) {
            return Intent.parseUri(intentStr, Intent.URI_INTENT_SCHEME)
        }
        return null
    }

    @JvmStatic
    fun getScreenIndex(appWidgetId: Int, context: Context): Int {
        var client: ContentProviderClient? = null
        var cursor: Cursor? = null
        try {
            client = context.contentResolver.acquireUnstableContentProviderClient(
                FAVORITES_URI
            )
            if (client == null) {
                Log.d(TAG, "client is null")
                return -1
            }

            cursor = client.query(
                FAVORITES_URI, arrayOf("screen"),
                "appWidgetId = ?",
                arrayOf("$appWidgetId"), null
            )

            if (cursor == null) {
                Log.d(TAG, "cursor is null")
                return -1
            }

            // Only the first matching row is read, even if several rows share the id.
            if (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("screen"))
            }
            return -1
        } catch (e: Exception) {
            Log.e(TAG, "getScreenIndex error, ", e)
            return -1
        } finally {
            IoUtils.closeQuietly(cursor)
            IoUtils.closeQuietly { closeScreenClient(client) }
        }
    }

    private fun closeScreenClient(client: ContentProviderClient?) {
        client!!.close()
    }

    /**
     * The launcher's originWidgetId for this appWidgetId (first matching favorites row), or -1 when
     * there is no client, cursor or row, or on any error.
     */
    @JvmStatic
    fun getOriginWidgetId(context: Context, appWidgetId: Int): Int {
        var client: ContentProviderClient? = null
        var cursor: Cursor? = null
        try {
            client = context.contentResolver.acquireUnstableContentProviderClient(FAVORITES_URI)
            if (client == null) {
                Log.d(TAG, "client is null")
                return -1
            }
            cursor = client.query(
                FAVORITES_URI, arrayOf("originWidgetId"),
                "appWidgetId = ?",
                arrayOf("$appWidgetId"), null
            )
            if (cursor == null) {
                Log.d(TAG, "cursor is null")
                return -1
            }
            if (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("originWidgetId"))
            }
            return -1
        } catch (e: Exception) {
            Log.e(TAG, "getOriginWidgetId error, ", e)
            return -1
        } finally {
            IoUtils.closeQuietly(cursor)
            IoUtils.closeQuietly { client?.close() }
        }
    }

    @JvmStatic
    fun getServiceDeliveryCount(context: Context): Int {
        var client: ContentProviderClient? = null
        var cursor: Cursor? = null
        try {
            // Returning here still runs the finally block, where the client is null and nothing is
            // closed.
            client =
                context.contentResolver.acquireUnstableContentProviderClient(
                    FAVORITES_URI
                ) ?: return 0
            cursor = client.query(
                FAVORITES_URI,
                arrayOf("screen"),
                "itemType = ?", arrayOf("23"),
                null
            )

            if (cursor == null) {
                Log.i(TAG, "cursor == null")
                return 0
            }
            // use closes the cursor after reading the count; the finally block closes only the
            // client.
            return cursor.use { it.count }
        } catch (e: Exception) {
            Log.e(TAG, "getServiceDeliveryCount", e)
            return 0
        } finally {
            client?.close()
        }
    }

    @JvmStatic
    fun getMamlIdentityByWidgetId(context: PAApplication, widgetId: Int): Pair<String?, String?>? {
        // Non-positive ids return null without touching the provider.
        if (widgetId <= 0) return null
        try {
            val client = context.contentResolver.acquireUnstableContentProviderClient(FAVORITES_URI) ?: return null
            // use closes the client when this block exits, so no finally block is needed.
            return client.use {
                client.query(
                    FAVORITES_URI,
                    arrayOf("product_id", "intent"),
                    "itemType = ? AND (appWidgetId = ? OR originWidgetId = ?)",
                    arrayOf(
                        "19",
                        widgetId.toString(),
                        widgetId.toString()
                    ),
                    null
                )?.use { cursor ->
                    if (cursor.moveToNext()) {
                        // The column index is checked before reading, so a missing product_id
                        // column yields a null productId instead of an exception.
                        val productIdIndex = cursor.getColumnIndex("product_id")
                        val productId = if (productIdIndex != -1) {
                            cursor.getString(productIdIndex)
                        } else {
                            Log.w(TAG, "COLUMN_PRODUCT_ID not found in cursor")
                            null
                        }

                        val intent = parseIntent(cursor)
                        val implUniqueCode = intent?.getStringExtra("pickerID")

                        // Either half of the pair may be null, for example when the row has no
                        // intent.
                        productId to implUniqueCode
                    } else {
                        Log.d(TAG, "cursor is null or empty, widgetId=$widgetId")
                        null
                    }
                } ?: run {
                    Log.d(TAG, "client is null")
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getMamlIdentityByWidgetId error, ", e)
            return null
        }
    }
}
