/*
 * Serves MaML cloud data through a content provider query whose inputs all arrive as URI query
 * parameters. query checks that templateCode and contentCode are present and takes the calling
 * package from the Binder UID. It derives a widget id from localId and builds a MaMlRequestInfo.
 * Missing implUniqueCode or productId are filled from WidgetStore first, then from
 * LauncherFavoritesHelper. The request goes to TorveVoController. A failed result, or one with no
 * appDownloadUrl, can be replaced by a locally configured download URL. Results and errors alike
 * are written as one status/data row through addResultRow.
 */
package com.miui.personalassistant.maml.expand.cloud

import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Binder
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.maml.expand.BaseMaMlProvider
import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo
import com.miui.personalassistant.maml.expand.cloud.bean.ResultInfo
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.LauncherFavoritesHelper
import java.util.concurrent.ConcurrentHashMap
import app.widget.api.TorveVoController
import app.widget.api.NotifyChangeTask
import org.json.JSONObject
import app.shortcut.migration.ShortcutMigrationConfig
import widget.WidgetStore

/**
 * MaML 云端数据的扩展查询接口，参数通过 uri 的 query 参数传入，
 * 结果以 status 和 torveVoData 两列返回。
 */
class TorveVoProvider : BaseMaMlProvider() {

    companion object {
        @JvmField
        val resultCache = ConcurrentHashMap<Any, Any>()

        /**
         * Measures the time since startTime on the monotonic elapsedRealtime clock for the log. It
         * then appends the status as a string and the JSON as the row. The full JSON goes only to
         * the debug log.
         */
        fun addResultRow(
            cursor: MatrixCursor,
            contentCode: String?,
            startTime: Long,
            result: ResultInfo
        ) {
            val costTime = SystemClock.elapsedRealtime() - startTime
            Log.i(
                "MaMlExpand:TorveVoDataProvider",
                "result: contentCode=$contentCode, status=${result.status}, cost=${costTime}ms"
            )
            AppLog2.debugLog(
                "MaMlExpand:TorveVoDataProvider",
                "result detail: contentCode=$contentCode, json=${result.torveVoJson}"
            )
            cursor.addRow(arrayOf(result.status.toString(), result.torveVoJson))
        }
    }

    override fun query(
        uri: Uri,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {

        // This local array shadows the columns parameter, so the caller's projection is ignored
        // and the cursor always has these two columns.
        val columns = arrayOf(
            "status",
            "torveVoData"
        )

        // The capacity of 2 is only an initial size hint; each query adds a single row.
        val cursor = MatrixCursor(columns, 2)

        val startTime = SystemClock.elapsedRealtime()

        // Declared outside the try so that the catch block can still log it and pass it to
        // addResultRow.
        var contentCode: String? = null
        try {
            val gadgetId = uri.getQueryParameter("localId")
            val templateCode = uri.getQueryParameter("templateCode")
            contentCode = uri.getQueryParameter("contentCode")
            val contentExtra = uri.getQueryParameter("contentExtra")
            val authPackageName = uri.getQueryParameter("authPackageName")
            val implUniqueCode = uri.getQueryParameter("implUniqueCode")
            val productId = uri.getQueryParameter("productId")
            val forceUpdate = uri.getBooleanQueryParameter("forceUpdate", false)
            Log.i(
                "MaMlExpand:TorveVoDataProvider",
                "query: contentCode=$contentCode, gadgetId=$gadgetId, templateCode=$templateCode, " +
                        "implUniqueCode=$implUniqueCode, productId=$productId, forceUpdate=$forceUpdate"
            )

            // 检查必要参数
            if (TextUtils.isEmpty(templateCode) || TextUtils.isEmpty(contentCode)) {
                // Status -10 marks missing required parameters, and the data column is an empty
                // string.
                Log.e(
                    "MaMlExpand:TorveVoDataProvider",
                    "param error: templateCode or contentCode is empty, uri=$uri"
                )
                addResultRow(cursor, contentCode, startTime, ResultInfo(-10, ""))
                return cursor
            }

            val callingUid = Binder.getCallingUid()
            // A shared UID can map to several packages, and only the first is used. A UID with no
            // packages gives an empty calling package.
            val pkgs = context!!.packageManager.getPackagesForUid(callingUid)
            val callingPackage = if (pkgs != null && pkgs.isNotEmpty()) {
                pkgs[0]
            } else {
                ""
            }
            val controller = TorveVoController()

            // 从 gadgetId 中解析 widgetId，取逗号分隔后的最后一段
            val widgetId = if (!TextUtils.isEmpty(gadgetId)) {
                // "a,b,123," splits to [a, b, 123, ""], and dropping trailing empties gives "123".
                // "a,b" gives "b". A localId made only of commas leaves no parts, so the widget id
                // is empty.
                val parts = gadgetId!!.split(",").dropLastWhile { it.isEmpty() }
                if (parts.isNotEmpty()) parts[parts.size - 1] else ""
            } else {
                ""
            }

            // templateCode!! cannot throw here, because an empty or null templateCode returned
            // early above.
            val maMlRequestInfo = MaMlRequestInfo(
                callingPackage, templateCode!!, contentCode, contentExtra,
                authPackageName,
                forceUpdate, widgetId
            ).apply {
                this.implUniqueCode = implUniqueCode
                this.productId = productId
            }

            // 兜底补全: 未传入 implUniqueCode/productId 时按 widgetId 查询
            if (!TextUtils.isEmpty(widgetId) &&
                (TextUtils.isEmpty(maMlRequestInfo.implUniqueCode) || TextUtils.isEmpty(maMlRequestInfo.productId))) {
                Log.i("MaMlExpand:TorveVoDataProvider",
                    "identity params missing, start fallback query for widgetId=$widgetId")
                try {
                    // A non-numeric widget id throws NumberFormatException here. That skips both
                    // lookups and leaves the identity fields as they were passed.
                    val appWidgetId = widgetId.toInt()
                    // 优先走路径1: WidgetStore
                    val widgetInfo = if (appWidgetId > 0) {
                        WidgetStore.getInstance(PAApplication.instance)
                            .repository.getOneByAppWidgetId(appWidgetId)
                    } else null

                    // WidgetStore values fill only fields that are still empty, so values supplied
                    // by the caller are kept.
                    if (widgetInfo != null) {
                        if (TextUtils.isEmpty(maMlRequestInfo.implUniqueCode)) {
                            maMlRequestInfo.implUniqueCode = widgetInfo.implUniqueCode
                        }
                        if (TextUtils.isEmpty(maMlRequestInfo.productId)) {
                            maMlRequestInfo.productId = widgetInfo.productId
                        }
                    } else {
                        Log.w("MaMlExpand:TorveVoDataProvider",
                            "not found in WidgetStore, try LauncherFavorites")
                    }

                    // 兜底路径2: LauncherFavorites
                    if (TextUtils.isEmpty(maMlRequestInfo.implUniqueCode)
                        || TextUtils.isEmpty(maMlRequestInfo.productId)) {
                        // Reached when WidgetStore had no entry or left a field empty, including
                        // when appWidgetId is not positive. The pair's first element fills
                        // productId and the second fills implUniqueCode.
                        val favInfo = LauncherFavoritesHelper.getMamlIdentityByWidgetId(
                            PAApplication.instance, appWidgetId
                        )
                        if (favInfo != null) {
                            if (TextUtils.isEmpty(maMlRequestInfo.productId)) {
                                maMlRequestInfo.productId = favInfo.first
                            }
                            if (TextUtils.isEmpty(maMlRequestInfo.implUniqueCode)) {
                                maMlRequestInfo.implUniqueCode = favInfo.second
                            }
                        } else {
                            Log.w("MaMlExpand:TorveVoDataProvider",
                                "not found in LauncherFavorites either")
                        }
                    }
                } catch (e: NumberFormatException) {
                    Log.w("MaMlExpand:TorveVoDataProvider", "parse gadgetId fail:$widgetId")
                }
            }
            Log.i("MaMlExpand:TorveVoDataProvider",
                "final identity params: implUniqueCode=${maMlRequestInfo.implUniqueCode}, productId=${maMlRequestInfo.productId}")

            // 兜底补全后仍缺少身份参数时记录告警
            if (!TextUtils.isEmpty(widgetId)
                && (TextUtils.isEmpty(maMlRequestInfo.implUniqueCode)
                    || TextUtils.isEmpty(maMlRequestInfo.productId))) {
                // This only logs. The request still goes out with whatever identity fields it has.
                Log.w("MaMlExpand:TorveVoDataProvider",
                    "fallback query failed for widgetId=$widgetId " +
                    "(implUniqueCode=${maMlRequestInfo.implUniqueCode}, productId=${maMlRequestInfo.productId})")
            }

            val notifyChangeTask = NotifyChangeTask(this, uri)
            var result = controller.queryMaMl(maMlRequestInfo, notifyChangeTask)

            // Fallback: 请求失败或 appDownloadUrl 为空时，尝试读取本地配置
            val isTimeout = result.status == -1
            val isFailed = result.status != 1
            val isAppDownloadUrlMissing = !isFailed
                && (TextUtils.isEmpty(result.torveVoJson)
                || try {
                    TextUtils.isEmpty(JSONObject(result.torveVoJson!!).optString("appDownloadUrl"))
                } catch (e: Exception) {
                    Log.e("MaMlExpand:TorveVoDataProvider", "isAppDownloadUrlMissing parse error", e)
                    true
                })
            if (isFailed || isAppDownloadUrlMissing) {
                val appDownloadUrl = try {
                    // The config is initialised on every fallback before the map is read by
                    // contentCode. Any exception yields null, and the controller's result is kept.
                    ShortcutMigrationConfig.init(PAApplication.instance)
                    val migrationInfo = ShortcutMigrationConfig.config.contentCodeToItemMap[contentCode]
                    migrationInfo?.appDownloadUrl
                } catch (e: Exception) {
                    Log.e("MaMlExpand:TorveVoDataProvider", "getLocalAppDownloadUrl error", e)
                    null
                }
                // With no local URL, the controller's result is returned unchanged, even if it
                // failed. With one, the result becomes status 1 with JSON holding only
                // appDownloadUrl, so any other fields the controller returned are dropped.
                if (!TextUtils.isEmpty(appDownloadUrl)) {
                    val json = JSONObject().put("appDownloadUrl", appDownloadUrl).toString()
                    val reason = when {
                        isTimeout -> "timeout"
                        isFailed -> "network_failed"
                        else -> "url_missing"
                    }
                    Log.i("MaMlExpand:TorveVoDataProvider",
                        "fallback to local appDownloadUrl: contentCode=$contentCode, status=${result.status}, reason=$reason")
                    result = ResultInfo(1, json)
                }
            }

            addResultRow(cursor, contentCode, startTime, result)
        } catch (e: Exception) {
            Log.e("MaMlExpand:TorveVoDataProvider", "query error: contentCode=$contentCode", e)
            // Any exception in the flow gives status -1000 with empty data, so the exception does
            // not reach the caller.
            addResultRow(cursor, contentCode, startTime, ResultInfo(-1000, ""))
        }

        return cursor
    }

}
