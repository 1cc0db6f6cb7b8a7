/*
 * Reads rows from the favorites content provider at favoritesUri and turns them into upload info
 * objects, package lists, counts and single lookups. Each query method acquires an unstable
 * ContentProviderClient, queries with a selection on itemType, screen or widget id, walks the
 * cursor, and releases cursor and client in a finally block or through use. Widget and MAML
 * readers share row parsing: originWidgetId falls back to appWidgetId, bit 32 of itemFlags sets
 * isMiuiWidget, and the intent column is parsed by getIntentFromCursor, whose extras feed
 * getAddType and implUniqueCode. Failures are logged and mapped to null, an empty list, 0 or -1
 * instead of being thrown, and the filtered variants wrap the raw readers.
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
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.base.report.entity.MamlUploadInfo
import com.miui.personalassistant.base.report.entity.WidgetUploadInfo
import java.io.Closeable
import kotlin.jvm.JvmStatic

/**
 * Silences lint's range check on indexes passed straight from getColumnIndex, which returns -1 for
 * a missing column; a read with that index throws inside the method's try.
 */
@SuppressLint("Range")
object WidgetUploadUtils {

    /**
     * Exposed as a static field for Java callers; every query in this object targets this URI.
     */
    @JvmField
    val favoritesUri: Uri = Uri.parse("content://com.miui.home.launcher.settings/favorites")

    /**
     * Returns null when the client or cursor is missing or anything throws, so a null result means
     * a read failure, while an empty list means no matching rows.
     */
    @JvmStatic
    fun getAllWidgetInfos(context: Context): ArrayList<WidgetUploadInfo>? {
        var cursor: Cursor? = null
        var client: ContentProviderClient? = null
        return try {
            // An unstable client turns a provider process death into an exception, which the catch
            // below maps to null instead of taking this process down with it.
            client = context.contentResolver.acquireUnstableContentProviderClient(favoritesUri)
            if (client == null) {
                Log.d("LauncherFavoritesHelper", "getAllWidgetInfos: client is null")
                return null
            }

            cursor = client.query(
                favoritesUri,
                arrayOf(
                    "appWidgetId",
                    "originWidgetId",
                    "itemFlags",
                    "intent",
                    "appWidgetProvider"
                ),
                "itemType = ?",
                arrayOf("4"),
                null
            )
            if (cursor == null) {
                Log.d("LauncherFavoritesHelper", "getAllWidgetInfos: cursor is null")
                return null
            }

            Log.i("LauncherFavoritesHelper", "getAllWidgetInfos # cursor's count: ${cursor.count}")

            val widgetUploadInfos = arrayListOf<WidgetUploadInfo>()
            val packageManager: PackageManager = context.packageManager
            while (cursor.moveToNext()) {
                val appWidgetId = cursor.getInt(cursor.getColumnIndex("appWidgetId"))
                // Rows without a positive appWidgetId are dropped, so the list can be shorter than
                // the logged cursor count.
                if (appWidgetId <= 0) {
                    continue
                }
                val info = WidgetUploadInfo().apply {
                    widgetId = appWidgetId
                    val originWidgetId = cursor.getInt(cursor.getColumnIndex("originWidgetId"))
                    // Example: originWidgetId 0 and appWidgetId 57 gives originWidgetId 57; any
                    // positive stored value is kept as is.
                    this.originWidgetId = if (originWidgetId > 0) originWidgetId else appWidgetId
                    // Masks a single bit: itemFlags 33 gives 33 and 32 = 32, so true; itemFlags 16
                    // gives 0, so false.
                    this.isMiuiWidget = (cursor.getInt(cursor.getColumnIndex("itemFlags")) and 32) == 32
                }
                // With an empty intent column these fields keep their defaults; a malformed intent
                // string throws from parseUri, and the catch then returns null for the whole list,
                // not just this row.
                getIntentFromCursor(cursor)?.let { intent ->
                    info.appVersion = intent.getIntExtra("ver", 0)
                    info.status = intent.getIntExtra("status", 0)
                    info.implUniqueCode = intent.getStringExtra("pickerID")
                    info.addType = getAddType(intent)
                }
                val providerString = cursor.getString(cursor.getColumnIndex("appWidgetProvider"))
                // Example: "com.a/com.a.W" yields package "com.a" and provider "com.a.W"; a null
                // string or any count of slashes other than one leaves both fields unset.
                val split = providerString?.split("/")
                if (split?.size == 2) {
                    info.appPackage = split[0]
                    info.widgetProviderName = split[1]
                    // getReceiverInfo throws if the receiver no longer exists. Only this row's
                    // widget name is then left unset.
                    if (info.status == 1) {
                        try {
                            val resolveInfo = packageManager.getReceiverInfo(
                                ComponentName(info.appPackage!!, info.widgetProviderName!!),
                                PackageManager.GET_META_DATA
                            )
                            val nonNullInfo = info
                            nonNullInfo.widgetName = resolveInfo.loadLabel(packageManager).toString()
                        } catch (e: PackageManager.NameNotFoundException) {
                            Log.w("LauncherFavoritesHelper", "provider not found: $e")
                        }
                    }
                }
                // The row is added even when package, provider or name could not be filled in.
                widgetUploadInfos.add(info)
            }
            widgetUploadInfos
        } catch (e: Exception) {
            Log.e("LauncherFavoritesHelper", "$e")
            null
        } finally {
            // Cursor is closed before the client it was obtained from.
            CloseUtils.closeQuietly(cursor)
            CloseUtils.closeQuietly(Closeable { client!!.close() })
        }
    }

    /**
     * Unlike getAllWidgetInfos, rows are not skipped for a non-positive appWidgetId, and no
     * package or label lookup is done.
     */
    @JvmStatic
    fun getMamlInfos(context: Context): ArrayList<MamlUploadInfo>? {
        var cursor: Cursor? = null
        var client: ContentProviderClient? = null
        return try {
            client = context.contentResolver.acquireUnstableContentProviderClient(favoritesUri)
            if (client == null) {
                Log.d("LauncherFavoritesHelper", "client is null")
                return null
            }

            cursor = client.query(
                favoritesUri,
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
                "itemType = ?",
                arrayOf("19"),
                null
            )
            if (cursor == null) {
                Log.d("LauncherFavoritesHelper", "cursor is null")
                return null
            }

            val mamlUploadInfos = arrayListOf<MamlUploadInfo>()
            while (cursor.moveToNext()) {
                val appWidgetId = cursor.getInt(cursor.getColumnIndex("appWidgetId"))
                val info = MamlUploadInfo().apply {
                    val originWidgetId = cursor.getInt(cursor.getColumnIndex("originWidgetId"))
                    isMiuiWidget = (cursor.getInt(cursor.getColumnIndex("itemFlags")) and 32) == 32
                    widgetId = appWidgetId
                    this.originWidgetId = if (originWidgetId > 0) originWidgetId else appWidgetId
                    productId = cursor.getString(cursor.getColumnIndex("product_id"))
                    resPath = cursor.getString(cursor.getColumnIndex("uri"))
                    // Built from the two span columns, so spanX 4 and spanY 2 gives "4x2".
                    mamlSize = "${cursor.getInt(cursor.getColumnIndex("spanX"))}x${cursor.getInt(cursor.getColumnIndex("spanY"))}"
                }
                // Only pickerID and the add type are read here; version and status extras are not
                // copied for these rows.
                getIntentFromCursor(cursor)?.let { intent ->
                    info.implUniqueCode = intent.getStringExtra("pickerID")
                    info.addType = getAddType(intent)
                }
                mamlUploadInfos.add(info)
            }
            mamlUploadInfos
        } catch (e: Exception) {
            Log.e("LauncherFavoritesHelper", "getMamlInfos error, ", e)
            null
        } finally {
            CloseUtils.closeQuietly(cursor)
            CloseUtils.closeQuietly(Closeable { client!!.close() })
        }
    }

    @JvmStatic
    fun getMamlInfosWithResPath(context: PAApplication): ArrayList<MamlUploadInfo>? {
        // Keeps only entries whose uri column was non-null; a read failure in getMamlInfos still
        // comes back as null.
        return getMamlInfos(context)?.filter { it.resPath != null }?.let { ArrayList(it) }
    }

    @JvmStatic
    fun getWidgetInfosInstalled(context: PAApplication): ArrayList<WidgetUploadInfo>? {
        // Keeps widgets for which AppWidgetManager reports provider info for the stored widgetId;
        // AppWidgetManager is looked up again for each element.
        return getAllWidgetInfos(context)?.filter { filter ->
            AppWidgetManager.getInstance(context).getAppWidgetInfo(filter.widgetId) != null
        }?.let { ArrayList(it) }
    }

    /**
     * Returns the iconPackage column of every matching row in cursor order, keeping duplicates and
     * null entries; every failure path yields an empty list, so failure and an empty screen look
     * the same.
     */
    @JvmStatic
    fun getAppsOfOneScreen(screen: Int, context: Context): List<String?> {
        var client: ContentProviderClient? = null
        var cursor: Cursor? = null
        return try {
            client = context.contentResolver.acquireUnstableContentProviderClient(favoritesUri)
            if (client == null) {
                Log.d("LauncherFavoritesHelper", "client is null")
                return emptyList()
            }

            cursor = client.query(
                favoritesUri,
                arrayOf("iconPackage"),
                "screen = ? and itemType = ?",
                arrayOf(screen.toString(), "0"),
                null
            )
            if (cursor == null) {
                Log.d("LauncherFavoritesHelper", "cursor is null")
                return emptyList()
            }

            val packageNames = arrayListOf<String?>()
            while (cursor.moveToNext()) {
                packageNames.add(cursor.getString(cursor.getColumnIndex("iconPackage")))
            }
            packageNames
        } catch (e: Exception) {
            Log.e("LauncherFavoritesHelper", "getAppsOfOneScreen error: ", e)
            emptyList()
        } finally {
            CloseUtils.closeQuietly(cursor)
            CloseUtils.closeQuietly(Closeable { client!!.close() })
        }
    }

    @JvmStatic
    fun getMamlIdentityByWidgetId(context: PAApplication, widgetId: Int): Pair<String?, String?>? {
        // Non-positive ids are rejected before any provider access.
        if (widgetId <= 0) {
            return null
        }
        try {
            // use closes the client, and the nested use closes the cursor, on every path including
            // the early return below.
            context.contentResolver.acquireUnstableContentProviderClient(favoritesUri)?.use {
                it.query(
                    favoritesUri,
                    arrayOf(
                        "product_id",
                        "intent"
                    ),
                    "itemType = ? AND (appWidgetId = ? OR originWidgetId = ?)",
                    arrayOf(
                        "19",
                        widgetId.toString(),
                        widgetId.toString()
                    ),
                    null
                )?.use { cursor ->
                    if (cursor.moveToNext()) {
                        val productIdColumnIndex = cursor.getColumnIndex("product_id")
                        // The column index is checked here instead of relying on the catch, so a
                        // missing column still returns the picker id with a null product id.
                        val productId = if (productIdColumnIndex != -1) {
                            cursor.getString(productIdColumnIndex)
                        } else {
                            Log.w("LauncherFavoritesHelper", "COLUMN_PRODUCT_ID not found in cursor")
                            null
                        }
                        // A non-local return out of the inline use lambdas; both resources are
                        // closed before the Pair reaches the caller.
                        return Pair(productId, getIntentFromCursor(cursor)?.getStringExtra("pickerID"))
                    } else {
                        Log.d("LauncherFavoritesHelper", "cursor is null or empty, widgetId=${widgetId}")
                        null
                    }
                } ?: Log.d("LauncherFavoritesHelper", "client is null")
            }
        } catch (e: Exception) {
            Log.e("LauncherFavoritesHelper", "getMamlIdentityByWidgetId error, ", e)
        }
        // Reached for a missing client, a missing or empty cursor, and any exception.
        return null
    }

    @JvmStatic
    fun getServiceDeliveryCount(context: Context): Int {
        var client: ContentProviderClient? = null
        return try {
            client = context.contentResolver.acquireUnstableContentProviderClient(favoritesUri) ?: return 0
            val cursor = client.query(
                favoritesUri,
                arrayOf("screen"),
                "itemType = ?",
                arrayOf("23"), null
            ) ?: run {
                Log.i("LauncherFavoritesHelper", "cursor == null")
                return 0
            }
            // The count is read before use closes the cursor.
            cursor.use { it.count }
        } catch (e: Exception) {
            Log.e("LauncherFavoritesHelper", "getServiceDeliveryCount", e)
            0
        } finally {
            // Runs after the early returns as well; a null client is skipped by the safe call.
            client?.close()
        }
    }

    @JvmStatic
    fun getAddType(intent: Intent): Int {
        // Branch order matters: an intent with default_source 5 and source 1012 gives 3, source
        // 1012 alone gives 2, and no extras (both defaulting to -1) gives 1.
        return when {
            intent.getIntExtra("default_source", -1) > 0 -> 3
            intent.getIntExtra("source", -1) == 1012 -> 2
            else -> 1
        }
    }

    /**
     * The cursor must be positioned on a row and include the intent column; a URISyntaxException
     * from parseUri is not caught here and reaches the caller.
     */
    @JvmStatic
    fun getIntentFromCursor(cursor: Cursor): Intent? {
        var intent: Intent? = null
        val intentString = cursor.getString(cursor.getColumnIndex("intent"))
        // Null and empty strings both give a null Intent without calling parseUri.
        if (!intentString.isNullOrEmpty()) {
            intent = Intent.parseUri(intentString, Intent.URI_INTENT_SCHEME)
        }
        return intent
    }

    /**
     * Returns the screen of the first row whose appWidgetId matches, or -1 when there is no
     * client, cursor or matching row, or anything throws.
     */
    @JvmStatic
    fun getScreenIndex(widgetId: Int, context: Context): Int {
        var client: ContentProviderClient? = null
        var cursor: Cursor? = null
        return try {
            client = context.contentResolver.acquireUnstableContentProviderClient(favoritesUri)
            if (client == null) {
                Log.d("LauncherFavoritesHelper", "client is null")
                return -1
            }
            // Only appWidgetId is matched, not originWidgetId, and no itemType filter is applied.
            cursor = client.query(
                favoritesUri,
                arrayOf("screen"),
                "appWidgetId = ?",
                arrayOf(widgetId.toString()),
                null
            )
            if (cursor == null) {
                Log.d("LauncherFavoritesHelper", "cursor is null")
                return -1
            }
            // moveToNext positions the cursor on the first row; without it the read below would
            // fail on the initial before-first position.
            if (!cursor.moveToNext()) {
                return -1
            }
            cursor.getInt(cursor.getColumnIndex("screen"))
        } catch (e: Exception) {
            Log.e("LauncherFavoritesHelper", "getScreenIndex error, ", e)
            -1
        } finally {
            CloseUtils.closeQuietly(cursor)
            CloseUtils.closeQuietly(Closeable { client!!.close() })
        }
    }
}
