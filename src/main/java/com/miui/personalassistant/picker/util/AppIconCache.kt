/*
 * Resolves an app's AppInfo by package name and turns its icon drawable into a fixed-size bitmap
 * drawable on demand. AppInfo objects are held in a map of weak references, so an entry disappears
 * once nothing else keeps the AppInfo alive, and is then loaded again. loadAppIconBitmap goes
 * through requireAppInfo and either returns the bitmap already stored on the AppInfo or builds one
 * with createAppIconBitmap, which writes it back and clears appIcon. getAppIcon only reads and
 * never converts. requireAppInfo is synchronized on the object; the conversion is not, and it
 * mutates the shared AppInfo.
 */
package com.miui.personalassistant.picker.util

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.bean.AppInfo
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * 应用信息缓存工具类：管理应用图标的缓存及加载
 */
object AppIconCache {
    private const val TAG = "AppInfoCache"
    /**
     * Width and height in pixels of every bitmap built here; scaling ignores aspect ratio, so a
     * 100×50 source becomes 200×200.
     */
    private const val ICON_SIZE = 200

    /**
     * Filled lazily inside requireAppInfo from the application context and reused afterwards;
     * volatile so other threads see the assigned instance.
     */
    @Volatile
    private var packageManager: PackageManager? = null
    // 缓存应用基础信息（避免重复创建 AppInfo 对象）
    private val appInfoCache = ConcurrentHashMap<String, WeakReference<AppInfo>>()



    /**
     * Returns null when the package can't be resolved or the AppInfo has neither a bitmap nor a
     * drawable; otherwise the first call converts the drawable and later calls get the stored
     * bitmap.
     */
    fun loadAppIconBitmap(packageName: String): BitmapDrawable? {
        val appInfo = requireAppInfo(packageName)
        return when {
            appInfo == null -> null
            appInfo.appIconBitmap != null -> {
                appInfo.appIconBitmap
            }
            appInfo.appIcon != null -> {
                createAppIconBitmap(appInfo)
            }
            else -> null
        }
    }


    private fun createAppIconBitmap(appInfo: AppInfo?): BitmapDrawable? {
        // A null AppInfo or a missing drawable yields null, and nothing is stored.
        val icon = appInfo?.appIcon ?: return null
        val result = PAApplication.get().resources.let { res ->
            val resultBitmap = when (icon) {
                is BitmapDrawable -> {
                    // A recycled or missing source bitmap is logged and gives null; scaling runs
                    // with filtering off.
                    val resultBitmap = icon.bitmap?.takeIf { !it.isRecycled }?.let {
                        it.scale(ICON_SIZE, ICON_SIZE, false)
                    } ?: Log.w(TAG, "createAppInfoBitmap: source bitmap is null or recycled").let { null }
                    resultBitmap
                }

                else -> {
                    // 非位图Drawable处理
                    var tempBitmap: Bitmap? = null
                    // Works on a copy taken from constantState when one exists, so setBounds below
                    // leaves the shared original drawable untouched; otherwise the drawable itself
                    // is mutated.
                    try {
                        // 创建可变Drawable副本（避免修改原图）
                        val mutableDrawable = icon.constantState
                            ?.newDrawable()?.mutate()
                            ?: icon.mutate()

                        // 获取实际尺寸（优先使用Drawable内在尺寸）
                        val drawableWidth = mutableDrawable.intrinsicWidth.takeIf { it > 0 } ?: ICON_SIZE
                        // Drawables without an intrinsic size report a non-positive value, for
                        // example -1, and are drawn at ICON_SIZE instead.
                        val drawableHeight = mutableDrawable.intrinsicHeight.takeIf { it > 0 } ?: ICON_SIZE

                        // 按实际尺寸创建临时Bitmap
                        tempBitmap = createBitmap(
                            width = drawableWidth,
                            height = drawableHeight,
                            config = Bitmap.Config.ARGB_8888
                        )

                        // 绘制到目标Bitmap
                        Canvas(tempBitmap).apply {
                            // Bounds cover the whole temporary bitmap, so the drawable fills it
                            // before scaling.
                            mutableDrawable.setBounds(0, 0, drawableWidth, drawableHeight)
                            mutableDrawable.draw(this)
                        }

                        // 缩放到标准尺寸
                        tempBitmap.scale(ICON_SIZE, ICON_SIZE, false).let { finalBitmap ->
                            // 如果临时Bitmap不是最终Bitmap，回收临时资源
                            if (tempBitmap !== finalBitmap) {
                                // The temporary bitmap is recycled only when scaling produced a
                                // different object, so the returned bitmap is never recycled.
                                tempBitmap.recycle()
                            }
                            finalBitmap
                        }
                    } catch (e: Exception) {
                        // On any Exception the partial bitmap is freed and the conversion yields
                        // null, which leaves the AppInfo unchanged.
                        Log.e(TAG,"createBitmap error: ", e)
                        // 异常时回收临时资源
                        tempBitmap?.recycle()
                        null // 发生异常返回null
                    } catch (e: Throwable) {
                        // Errors outside Exception, such as OutOfMemoryError, still free the
                        // temporary bitmap but are rethrown to the caller.
                        tempBitmap?.recycle()
                        throw e
                    }
                }
            }
           // A null bitmap returns null from the whole method. Otherwise the result is stored on
           // the AppInfo and appIcon is cleared, so from then on getAppIcon can only return the
           // bitmap.
           BitmapDrawable(res, resultBitmap ?: return null).also {
                appInfo.appIconBitmap = it
                appInfo.appIcon = null // 释放原Drawable资源
            }
        }
        return result
    }

    /**
     * Prefers the converted bitmap and falls back to the raw drawable, so it may return either
     * type.
     */
    fun getAppIcon(packageName: String): Drawable? {
        val appInfo = requireAppInfo(packageName)
        return when {
            appInfo != null && appInfo.appIconBitmap != null -> {
                appInfo.appIconBitmap
            }
            appInfo?.appIcon != null -> {
                    appInfo.appIcon
            }
            else -> null
        }
    }

    /**
     * Synchronized so that the lookup, the removal of a stale entry and the refill happen as one
     * step per call.
     */
    @Synchronized
    fun requireAppInfo(packageName: String?): AppInfo? {
        // Null or empty names stop here, which is what makes the non-null assertion below hold.
        if (TextUtils.isEmpty(packageName)) {
            Log.w(TAG, "requiresAppInfo failed: packageName is empty")
            return null
        }
        // 优先从缓存获取
        val cachedRef = appInfoCache[packageName]
        if(cachedRef!=null){
            // A cleared weak reference means the AppInfo was collected; the stale entry is removed
            // and the info is loaded again.
            val WeakRef = cachedRef.get()
            if(WeakRef!=null){
                return WeakRef
            }else{
               appInfoCache.remove(packageName)
            }
        }
        if(packageManager==null){
            packageManager = PAApplication.get().packageManager
        }
        // Only non-null results are cached, so a package that fails to resolve is looked up again
        // on every call.
        return PickerAppUtils.getAppInfo(packageManager, packageName!!, false)
            ?.also { appInfoCache[packageName] = WeakReference(it) }
    }
}
