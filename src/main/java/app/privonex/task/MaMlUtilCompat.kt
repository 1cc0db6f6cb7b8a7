/*
 * Wraps MAML resource lookups around two directories: one per version and one default.
 * copyMaMlResource and findLocalMaMlInfo both try the version directory first and fall back to the
 * default one. Both turn exceptions into an empty list, so callers get either results or nothing.
 * hasResourceForProduct is a pure check over widgets that are already loaded.
 */
package app.privonex.task

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.copyMamlResourceAndRight
import com.miui.maml.widget.edit.findLocalMamlInfo
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.widget.HomeWidget

object MaMlUtilCompat {
    private const val TAG = "MaMlUtilKtCompat"

    /**
     * 纯逻辑函数：判断给定 productId 是否在 availableElements 中有对应的可用 MAML 资源。
     *
     * @param productId 要查找的资源 productId
     * @param resPath 资源路径需匹配的结尾
     * @param availableElements 当前已加载的资源列表
     */
    @JvmStatic
    fun hasResourceForProduct(productId: String?, resPath: String?, availableElements: List<HomeWidget?>?): Boolean {
        // A null or empty list simply means no match.
        if (availableElements.isNullOrEmpty()) return false
        return availableElements.any { element ->
            val item = element?.itemInfo
            (item as? MaMlItemInfo)?.let {
                // TextUtils.equals treats two nulls as equal, so a null productId matches items
                // whose productId is also null. An item with no resPath never matches.
                TextUtils.equals(it.productId, productId) && it.resPath?.endsWith(resPath!!) ?: false
            } ?: false
        }
    }

    /**
     * 复制 maml 资源包到 version 目录，version 目录为空时复制到 default 目录
     *
     * @param context Context
     * @param productId 插件包包名
     */
    @JvmStatic
    fun copyMaMlResource(version: Int, productId: String?, context: Context?): List<MamlWidget> {
        // A missing context or a null or empty productId returns an empty list before any
        // directory lookup.
        if (context == null || TextUtils.isEmpty(productId)) {
            Log.w(TAG, "copyMaMlResource failed: context = $context, productId = $productId")
            return emptyList()
        }
        return try {
            var resDir = MaMlWidgetCompat.getVersionResDir(context, productId, version)
            // An empty version directory falls back to the default directory, which is resolved
            // through the application instance and not through the passed context.
            if (TextUtils.isEmpty(resDir)) {
                resDir = MaMlWidgetCompat.getResDir(PAApplication.sInstance)
            }
            // A null result from the copy becomes an empty list, so this method never returns
            // null.
            copyMamlResourceAndRight(context, productId!!, resDir) ?: emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "copyMamlResource", e)
            emptyList()
        }
    }

    /**
     * 根据 productId 依次在 version 目录和 default 目录中查找本地 maml 信息
     *
     * @param context              Context
     * @param productId            插件包包名
     * @param shouldUseVersionInDefPath 在 default 目录查找时是否带上 version
     */
    @JvmStatic
    fun findLocalMaMlInfo(
        context: Context?,
        productId: String?,
        x: Int = 0,
        y: Int = 0,
        version: Int,
        shouldUseVersionInDefPath: Boolean
    ): List<MamlWidget> {
        Log.i(TAG, "findLocalMaMlInfo: {id = $productId, x = $x, y = $y, version = $version, shouldUseVersionInDefPath: $shouldUseVersionInDefPath")
        if (context == null) {
            Log.w(TAG, "findLocalMaMlInfo failed: context == null")
            return emptyList()
        }
        if (TextUtils.isEmpty(productId)) {
            Log.w(TAG, "findLocalMaMlInfo failed: productId is empty")
            return emptyList()
        }
        // An exception in the version lookup also skips the default lookup, because both steps
        // share this try.
        try {
            // 1. 先查询 version 目录
            val versionResDir: String = MaMlWidgetCompat.getVersionResDir(context, productId, version)
            DebugLog.debugLog(TAG, "findLocalMaMlInfo::versionResDir: $versionResDir")
            // The version directory is searched with the requested version. An empty or null
            // result falls through to the default directory.
            if (!TextUtils.isEmpty(versionResDir)) {
                val infoList = findLocalMamlInfo(context, versionResDir, productId, x, y, version, "")
                Log.i(TAG, "find in version directory: ${infoList?.size}")
                if (!infoList.isNullOrEmpty()) {
                    return infoList
                }
            }

            // 2. 再查询 default 目录
            val defaultResDir = MaMlWidgetCompat.getResDir(context)
            // When shouldUseVersionInDefPath is false, the default directory is searched with
            // version 0 instead of the requested version.
            val infoList = if (shouldUseVersionInDefPath) {
                findLocalMamlInfo(context, defaultResDir, productId, x, y, version, "")
            } else {
                findLocalMamlInfo(context, defaultResDir, productId, x, y, 0, "")
            }
            Log.i(TAG, "find in default directory: ${infoList?.size}")
            if (!infoList.isNullOrEmpty()) {
                return infoList
            }
        } catch (e: Exception) {
            Log.e(TAG, "findLocalMaMlInfo", e)
        }
        // Reached when both directories give nothing or an exception was caught.
        return emptyList()
    }
}
