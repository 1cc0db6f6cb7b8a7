/*
 * Builds flat maps of tracking parameters for widgets and sends an exposure broadcast for widgets
 * that belong to the hard-coded package. buildWidgetCommonParams starts from an appWidgetId and
 * finds a widget record. It reads the launcher favorites provider when the widget has a screen
 * index, and otherwise uses the local widget database. From that record it derives source, name,
 * size, default location, origin id, provider class, package and install status. putPackageParams
 * applies the same package and install-status rules to an ItemInfo already in memory. Every method
 * is @JvmStatic, so Java callers reach it without the object instance.
 */
package app.track2

import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.entity.WidgetInfoEntity
import com.miui.personalassistant.utils.AppInfoUtil
import com.miui.personalassistant.utils.CloseUtils
import com.miui.personalassistant.utils.LauncherFavoritesHelper
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import widget.WidgetInfoDaoProvider
import java.io.Closeable

object TrackHelper {

    private const val TAG = "TrackHelper"

    @JvmStatic
    fun getSizeText(info: ItemInfo): String {
        // Produces "columns x rows", e.g. spanX 4 and spanY 2 give "4x2".
        return info.spanX.toString() + "x" + info.spanY
    }

    @JvmStatic
    fun putPackageParams(params: HashMap<String, Any?>, info: ItemInfo) {
        val context = PAApplication.instance
        val packageName = info.appPackageName
        val isAppInstalled = AppInfoUtil.isAppInstalled(context, packageName)
        val appDisplayName: String?
        var appVersionCode = info.appVersionCode
        if (isAppInstalled) {
            appDisplayName = AppInfoUtil.getAppName(context, packageName)
            appVersionCode = AppInfoUtil.getVersionCode(context, packageName)
        } else {
            appDisplayName = info.appName
        }
        params["component_package_display_name"] = appDisplayName
        params["component_package_name"] = packageName
        params["component_package_version_code"] = appVersionCode
        params["component_package_version_name"] = AppInfoUtil.getVersionName(PAApplication.instance, info.appPackageName)
        // The status stays "未安装" unless the package is installed.
        var status = "未安装"
        val itemType = info.itemType
        val widgetId = info.widgetId
        val oldVersionCode = info.appVersionCode
        // For itemType 1 the status depends only on widgetId: 0 or below gives "可升级", and any
        // positive id gives "已安装".
        if (itemType == 1) {
            if (isAppInstalled) {
                status = if (widgetId <= 0) {
                    "可升级"
                } else {
                    "已安装"
                }
            }
        } else {
            if (isAppInstalled) {
                // Here appVersionCode already holds the installed version, so it is compared with
                // the stored one. Installed 100 against stored 120 gives -20 and "可升级"; 120
                // against 120 gives 0 and "已安装".
                status = if (appVersionCode - oldVersionCode < 0) {
                    "可升级"
                } else {
                    "已安装"
                }
            }
        }
        params["component_package_install_status"] = status
    }

    @JvmStatic
    fun sendWidgetExposure(base: ItemInfo?) {
        if (base == null) {
            Log.i(TAG, "not send, WidgetCard is null")
            return
        }
        if (base !is AppWidgetItemInfo) {
            Log.i(TAG, "not send, item is not widget")
            return
        }
        val info = base as AppWidgetItemInfo
        if (!"com.miui.personalassistant".equals(info.appPackageName)) {
            Log.i(TAG, "not send, widget is not developer by pa")
            return
        }
        val context = PAApplication.instance
        var intent: Intent? = null
        val componentName = info.provider
        val providerInfo = info.providerInfo
        // The broadcast is made explicit by setting its component, and providerInfo's provider
        // wins when both are present. The extra carries appWidgetId so the receiver can tell which
        // instance was shown.
        if (componentName != null || providerInfo != null) {
            intent = Intent("com.miui.personalassistant.action.TRACK_WIDGET_EXPOSURE")
            intent.putExtra("appWidgetId", info.appWidgetId)
            if (providerInfo != null) {
                intent.component = providerInfo.provider
            } else {
                intent.component = componentName
            }
        } else {
            Log.w(TAG, "provider and providerInfo both are null")
        }
        if (intent == null) {
            Log.i(TAG, "not send, intent is null")
            return
        }
        // Sent through the application context from PAApplication.instance, not a caller-supplied
        // one.
        context.sendBroadcast(intent)
    }

    /*
     * 构建埋点统一参数
     * */
    @JvmStatic
    fun buildWidgetCommonParams(appWidgetId: Int, context: Context): HashMap<String, Any?>? {
        if (appWidgetId <= 0) {
            Log.w(TAG, "widgetCommonParams invalid appWidgetId: $appWidgetId")
            return null
        }

        val params = HashMap<String, Any?>()

        //计算参数
        val screenIndex: Int = LauncherFavoritesHelper.getScreenIndex(appWidgetId, context)
        params["screen_location"] = screenIndex

        //组件信息
        var infoEntity: WidgetInfoEntity? = WidgetInfoDaoProvider.getDatabase(context).widgetInfoDao
            .getOneByAppWidgetId(appWidgetId)
        if (screenIndex == -1 && infoEntity == null) {
            Log.w(TAG, "widgetCommonParams widgetInfoEntity in pa is null: $appWidgetId")
            return null
        }
        if (screenIndex != -1) {
            Log.i(TAG, "widgetCommonParams widget is in home: $appWidgetId")
            //卡片在桌面上时，从home数据库获取
            Log.i("LauncherFavoritesHelper", "getWidgetInfoEntityByAppWidgetId")
            var client: ContentProviderClient? = null
            var cursor: Cursor? = null
            infoEntity = try {
                val uri: Uri = LauncherFavoritesHelper.FAVORITES_URI
                // The finally block closes the cursor and the client on every path, including
                // exceptions. The client close is wrapped in a Closeable so a null client is
                // handled the same way.
                client = context.contentResolver.acquireUnstableContentProviderClient(uri)
                if (client == null) {
                    Log.d("LauncherFavoritesHelper", "client is null")
                    null
                } else {
                    cursor = client.query(
                        uri,
                        arrayOf("appWidgetId", "originWidgetId", "spanX", "spanY",
                            "intent", "label", "appWidgetProvider", "itemType"),
                        "appWidgetId = ?",
                        arrayOf(appWidgetId.toString()),
                        null
                    )
                    if (cursor == null) {
                        Log.d("LauncherFavoritesHelper", "cursor is null")
                        null
                    } else if (cursor.moveToNext()) {
                        val entity = WidgetInfoEntity()
                        val intentUri = cursor.getString(cursor.getColumnIndex("intent"))
                        // The launcher intent carries the metadata: the "source" extra is copied
                        // into "addSource" and re-serialized into extension, which the source step
                        // below parses back.
                        if (!TextUtils.isEmpty(intentUri)) {
                            val intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME)
                            intent.putExtra("addSource", intent.getIntExtra("source", 0))
                            entity.extension = intent.toUri(Intent.URI_INTENT_SCHEME)
                            entity.implUniqueCode = intent.getStringExtra("pickerID")
                            entity.appName = intent.getStringExtra("appName")
                            entity.versionCode = intent.getIntExtra("ver", 0)
                            entity.defaultSource = intent.getIntExtra("default_source", 0)
                            entity.status = intent.getIntExtra("status", 0)
                        }
                        entity.title = cursor.getString(cursor.getColumnIndex("label"))
                        entity.spanX = cursor.getInt(cursor.getColumnIndex("spanX"))
                        entity.spanY = cursor.getInt(cursor.getColumnIndex("spanY"))
                        entity.originWidgetId = cursor.getInt(cursor.getColumnIndex("originWidgetId"))
                        entity.itemType = cursor.getInt(cursor.getColumnIndex("itemType"))
                        // itemType 23 rows get the hard-coded package, but a well-formed
                        // appWidgetProvider string below overrides it.
                        if (entity.itemType == 23) {
                            entity.appPackageName = "com.miui.personalassistant"
                        }
                        val providerText = cursor.getString(cursor.getColumnIndex("appWidgetProvider"))
                        val parts = providerText?.split("/")
                        // Only exactly two slash-separated parts count. For example,
                        // "com.example/.MyProvider" sets the package to "com.example". A null
                        // value or any other shape leaves package and provider unset.
                        if (parts != null && parts.size == 2) {
                            entity.appPackageName = parts[0]
                            entity.provider = providerText
                        }
                        entity
                    } else {
                        Log.w("LauncherFavoritesHelper", "can't get widget info appWidgetId: $appWidgetId")
                        null
                    }
                }
            } catch (e: Exception) {
                Log.e("LauncherFavoritesHelper", "" + e)
                null
            } finally {
                CloseUtils.closeSafely(cursor)
                CloseUtils.closeSafely(Closeable { client?.close() })
            }
        }
        if (infoEntity == null) {
            Log.w(TAG, "widgetCommonParams widgetInfoEntity in home is null: $appWidgetId")
            return null
        }
        // Launcher rows never read appWidgetId from the cursor, so the requested id is written
        // here. It is then used for component_origin_id and the install-status check.
        infoEntity.appWidgetId = appWidgetId

        //卡片来源
        try {
            val extensionIntent = Intent.parseUri(infoEntity.extension, Intent.URI_INTENT_SCHEME)
            var source: Int = extensionIntent.getIntExtra("addSource", 0)
            // Without an addSource extra, the source is 999 when defaultSource is positive and 998
            // otherwise. 999 then maps to "默认布局", and 998 falls through to "主动添加".
            if (source == 0) {
                source = if (infoEntity.defaultSource > 0) {
                    999
                } else {
                    998
                }
            }
            val sourceName: String = when (source) {
                997,
                1013,
                1014 -> "运营强插"
                999,
                1011 -> "默认布局"
                else -> "主动添加"
            }
            params["component_source"] = sourceName
        } catch (e: Exception) {
            Log.e(TAG, "get extension intent err !", e)
        }
        params["component_picker_id"] = infoEntity.implUniqueCode
        params["component_name"] = infoEntity.title
        params["component_style_size"] = infoEntity.spanX.toString() + "x" + infoEntity.spanY
        val defaultSourceText: String = when (infoEntity.defaultSource) {
            1 -> "桌面"
            2 -> "负一屏"
            else -> "非默认"
        }
        params["component_default_source"] = defaultSourceText
        // A positive originWidgetId is preferred. For example, originWidgetId 0 with appWidgetId
        // 57 reports 57.
        params["component_origin_id"] =
            if (infoEntity.originWidgetId > 0) infoEntity.originWidgetId else infoEntity.appWidgetId
        val provider = infoEntity.provider
        if (provider != null) {
            // Keeps the class part of "package/class" after dropping trailing empty pieces. "a/"
            // becomes ["a"] and so reports the whole string "a/".
            val providerParts = provider.split("/").dropLastWhile { it.isEmpty() }
            params["widget_provider_name"] = if (providerParts.size == 2) providerParts[1] else provider
        }
        // Package, display name, version and install status follow the same rules as
        // putPackageParams, applied to the entity's stored fields instead of an ItemInfo.
        val packageName = infoEntity.appPackageName
        params["component_package_name"] = packageName
        var appDisplayName: String? = infoEntity.appName
        var appVersionCode = infoEntity.appVersionCode
        val isAppInstalled = AppInfoUtil.isAppInstalled(context, packageName)
        if (isAppInstalled) {
            appDisplayName = AppInfoUtil.getAppName(context, packageName)
            appVersionCode = AppInfoUtil.getVersionCode(context, packageName)
        }
        params["component_package_display_name"] = appDisplayName
        params["component_package_name"] = packageName
        params["component_package_version_code"] = appVersionCode
        params["component_package_version_name"] = AppInfoUtil.getVersionName(PAApplication.instance, infoEntity.appPackageName)
        var status = "未安装"
        val itemType = infoEntity.itemType
        val entityWidgetId = infoEntity.appWidgetId
        val oldVersionCode = infoEntity.appVersionCode
        if (itemType == 1) {
            if (isAppInstalled) {
                status = if (entityWidgetId <= 0) {
                    "可升级"
                } else {
                    "已安装"
                }
            }
        } else {
            if (isAppInstalled) {
                status = if (appVersionCode - oldVersionCode < 0) {
                    "可升级"
                } else {
                    "已安装"
                }
            }
        }
        params["component_package_install_status"] = status
        // The type is "widget" for itemType 1 or 5 off the home screen, or for 4 or 23 on it.
        // Every other pairing, including itemType 1 on the home screen, reports "maml".
        params["component_type"] = when {
            screenIndex == -1 && (infoEntity.itemType == 1 || infoEntity.itemType == 5)
                    || screenIndex != -1 && (infoEntity.itemType == 4 || infoEntity.itemType == 23) -> {
                "widget"
            }
            else -> "maml"
        }
        return params
    }

}
