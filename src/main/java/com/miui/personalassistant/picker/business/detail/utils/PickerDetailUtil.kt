/*
 * Builds and refreshes the data behind the widget picker's detail page and turns it into items
 * that can be added to a home screen. checkWidgetAndMamlStatus fills in install, local-file and
 * purchase state on each PickerDetailResponse. For MaML entries it first collects the locally
 * downloaded MaML files by size style with collectMaMlSize, then copies their resources over the
 * server data. getAddTargetItemInfo later turns one response into a ServiceDeliveryItemInfo,
 * AppWidgetItemInfo or MaMlItemInfo, depending on which impl info is present. The remaining
 * helpers map spans to size styles, check sizes and extras, choose preview URLs, and render
 * drawables into bitmaps with rounded corners.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View

import androidx.annotation.WorkerThread

import app.cell.CellConfig

import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.isLegal
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseMaml
import com.miui.personalassistant.picker.util.PickerAppUtils
import com.miui.personalassistant.picker.util.WidgetSpanUtils
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.AppWidgetOptionsHelper
import com.miui.personalassistant.utils.Device
import com.miui.personalassistant.utils.DeviceVersionUtils
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.PackageUtils2
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

import java.util.Locale

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import app.privonex.task.MaMlUtilCompat

import miui.drm.DrmManager

import widget.permission.WidgetBackgroundPermissionInfo

import app.privacy.PreferenceStore

import widget.StackIdGenerator

object PickerDetailUtil {
    const val TAG = "PickerDetailUtil"

    /**
     * Upper bound on how many entries a widget extras bundle may hold before isExtraDataLegal
     * rejects it.
     */
    const val EXTRA_DATA_MAX_SIZE = 5

    /**
     * Updates each response in place. A widget response gets the app's installed version name and
     * install status. A MaML response gets its local file status, its authority result and, for
     * paid items, a corrected bought flag. If a response carries both kinds of impl info, only the
     * widget branch runs.
     */
    @JvmStatic
    fun checkWidgetAndMamlStatus(pickerDetailResponseList: MutableList<PickerDetailResponse>) {
        for (response in pickerDetailResponseList) {
            val widget = response.widgetImplInfo
            val maml = response.mamlImplInfo

            if (widget != null) {
                val providerInfo = PickerAppUtils.getWidgetProviderInfo(
                    PAApplication.instance,
                    widget.widgetProviderName
                )

                var appInstalledVersion: String
                // Stays 1 (installed and version satisfied) when the response names no package, so
                // widgets that have no package are treated as ready to use.
                var appStatus = 1

                if (response.appPackage.isNullOrEmpty()) {
                    appInstalledVersion = ""
                } else {
                    appInstalledVersion =
                        PackageUtils2.getAppVersionName(PAApplication.instance, response.appPackage)
                    appStatus = getTargetAppInstallStatus(
                        response.appPackage,
                        response.appVersionCode
                    )
                }
                response.appInstalledVersionName = appInstalledVersion
                widget.installStatus = appStatus
                // Set to false only when the app is installed with a new enough version and
                // AppWidgetOptionsHelper reports no support for the provider; every other status
                // yields true.
                widget.isIndependentProcessWidget = !(appStatus == 1
                        && !AppWidgetOptionsHelper.isSupported(
                    PAApplication.instance,
                    providerInfo
                ))
            } else if (maml != null) {
                var authorityPass = true
                val localMaMlData =
                    queryLocalMaMlFile(maml.productId, maml.mamlVersion)
                val collectMaMlSize = collectMaMlSize(localMaMlData)

                //默认不存在本地
                maml.mamlFileStatus = 1

                // Skips the response when nothing is downloaded or no local file matches its
                // originStyle. isAuthorityPass and isBought are then left as they came from the
                // server.
                if (localMaMlData.isEmpty() || collectMaMlSize.get(response.originStyle) == null) {
                    continue
                }

                if (response.isPay) {
                    // A paid MaML passes only if it has a non-empty product id and the DRM check
                    // on its versioned resource directory returns DRM_SUCCESS. Free items keep
                    // authorityPass true.
                    authorityPass = maml.productId != null && maml.productId.isNotEmpty()
                            && isLegal(
                        PAApplication.instance,
                        maml.productId,
                        MaMlWidgetCompat.getVersionResDir(
                            PAApplication.instance,
                            maml.productId,
                            maml.mamlVersion
                        )
                    ) == DrmManager.DrmResult.DRM_SUCCESS
                }
                if (authorityPass) {
                    resetLocalMamlResToResponsMaml(maml, collectMaMlSize[response.originStyle])
                }
                response.isAuthorityPass = authorityPass
                //工具类检测出是付费的且未购买，则重新赋值
                if (response.isPay && !response.isBought) {
                    // Lets a passing local DRM check mark an unbought paid item as bought, and a
                    // failed one keep it unbought. An item already marked bought is never
                    // downgraded here.
                    response.isBought = authorityPass
                }
            }
        }
    }

    /**
     * 数据清洗，同样的尺寸样式只需要一个maml模型
     */
    @JvmStatic
    fun collectMaMlSize(localMaMlData: List<MamlWidget>): SparseArray<MamlWidget> {
        // Keyed by size style. Because put replaces any existing entry, the last widget of each
        // size in the input list is the one that is kept.
        val collectSizeData = SparseArray<MamlWidget>()
        for (widget in localMaMlData) {
            val product = widget.info.id
            val title: String? = widget.info.title
            val x = widget.xy.first
            val y = widget.xy.second
            android.util.Log.i(
                TAG,
                "collectMaMlSize product $product title $title, x = $x , y = $y"
            )
            // 按 x*y 尺寸映射到对应的 sizeStyle
            if (widget.xy.first == 1 && widget.xy.second == 1) {
                collectSizeData.put(9, widget)
            } else if (widget.xy.first == 2 && widget.xy.second == 2) {
                collectSizeData.put(1, widget)
            } else if (widget.xy.first == 4 && widget.xy.second == 2) {
                collectSizeData.put(2, widget)
            } else if (widget.xy.first == 4 && widget.xy.second == 4) {
                collectSizeData.put(4, widget)
            } else if (widget.xy.first == 1 && widget.xy.second == 2) {
                collectSizeData.put(5, widget)
            } else if (widget.xy.first == 2 && widget.xy.second == 1) {
                collectSizeData.put(6, widget)
            } else if (widget.xy.first == 2 && widget.xy.second == 3) {
                collectSizeData.put(7, widget)
            } else if (widget.xy.first == 8 && widget.xy.second == 4) {
                collectSizeData.put(8, widget)
            } else if (widget.xy.first == 4 && widget.xy.second == 1) {
                collectSizeData.put(3, widget)
            }
        }
        return collectSizeData
    }

    /**
     * 用本地maml资源重置MaMlItemInfo
     */
    @JvmStatic
    fun resetLocalMamlResToMamlItemInfo(
        maMlItemInfo: MaMlItemInfo,
        widget: MamlWidget?,
        versionCode: Int? = null,
    ) {
        // A null widget leaves the item completely unchanged, including its status.
        if (widget == null) {
            return
        }
        // 资源下载完毕
        maMlItemInfo.status = 1
        maMlItemInfo.resPath = widget.resPath
        maMlItemInfo.customEditUri = widget.customEditLink
        // title
        if (widget.info.titleMap != null) {
            // Builds a locale key such as "en_US" from the default language and country. The
            // localized title is looked up with this exact key, with no fallback to the language
            // alone.
            val key = String.format(
                "%s_%s",
                Locale.getDefault().language,
                Locale.getDefault().country
            )
            val title = widget.info.titleMap!![key]
            // A missing or empty localized title keeps the title the item already had.
            if (!(title.isNullOrEmpty())) {
                maMlItemInfo.title = title
            }
        }

        // 魔法窗过滤权限
        maMlItemInfo.permissionInfo = WidgetBackgroundPermissionInfo.fromResource(widget.info)

        if (versionCode != null) {
            // The version code is only overwritten when the caller passes one; the default null
            // keeps the existing value.
            maMlItemInfo.versionCode = versionCode
        }
    }

    /**
     * 用本地maml资源重置详情数据
     */
    @JvmStatic
    fun resetLocalMamlResToResponsMaml(
        maMlItemInfo: PickerDetailResponseMaml,
        widget: MamlWidget?,
    ) {
        if (widget == null) {
            return
        }
        maMlItemInfo.mamlResPath = widget.resPath
        // Uses the 0 = local / 1 = not local convention set up in checkWidgetAndMamlStatus. A
        // local widget whose resPath is empty still counts as not downloaded.
        maMlItemInfo.mamlFileStatus = if (widget.resPath.isEmpty()) 1 else 0
        // The same language_country key is used for both the title and the description lookup.
        // Each field is replaced only when a non-empty localized value exists.
        val key = String.format(
            "%s_%s",
            Locale.getDefault().language,
            Locale.getDefault().country
        )
        if (widget.info.titleMap != null) {
            val title = widget.info.titleMap!![key]
            if (!(title.isNullOrEmpty())) {
                maMlItemInfo.mamlTitle = title
            }
        }
        if (widget.info.descMap != null) {
            val desc = widget.info.descMap!![key]
            if (!(desc.isNullOrEmpty())) {
                maMlItemInfo.desc = desc
            }
        }
        maMlItemInfo.canEdit = if (widget.editable) 1 else 0
        // A null edit link is stored as an empty string, so this field is never null after a
        // reset.
        maMlItemInfo.customEditUri = widget.customEditLink ?: ""
        maMlItemInfo.permissionInfo = WidgetBackgroundPermissionInfo.fromResource(widget.info)
    }

    /**
     * Converts an item's spans to a size style, using the same table as collectMaMlSize. The
     * exception is 8x4, which has no case here and, like any other unlisted span pair, returns -1.
     */
    @JvmStatic
    fun getItemInfoSizeStyle(itemInfo: ItemInfo): Int {
        val spanX = itemInfo.spanX
        val spanY = itemInfo.spanY

        if (spanX == 1 && spanY == 1) {
            return 9
        } else if (spanX == 2 && spanY == 2) {
            return 1
        } else if (spanX == 4 && spanY == 1) {
            return 3
        } else if (spanX == 4 && spanY == 2) {
            return 2
        } else if (spanX == 4 && spanY == 4) {
            return 4
        } else if (spanX == 1 && spanY == 2) {
            return 5
        } else if (spanX == 2 && spanY == 1) {
            return 6
        } else if (spanX == 2 && spanY == 3) {
            return 7
        }
        return -1
    }

    /**
     * 按深浅色模式选择预览图，缺一时取另一个
     */
    @JvmStatic
    fun getPreviewUrl(lightPreviewUrl: String?, darkPreviewUrl: String?): String {
        // If only one URL is non-empty it is returned whatever the theme. For example, a light URL
        // with an empty dark URL gives the light URL even in dark mode.
        if (TextUtils.isEmpty(lightPreviewUrl) && TextUtils.isEmpty(darkPreviewUrl)) {
            return ""
        }
        if (!TextUtils.isEmpty(lightPreviewUrl) && TextUtils.isEmpty(darkPreviewUrl)) {
            return lightPreviewUrl!!
        }
        if (TextUtils.isEmpty(lightPreviewUrl) && !TextUtils.isEmpty(darkPreviewUrl)) {
            return darkPreviewUrl!!
        }
        // Both URLs are present here, so the choice depends only on the current dark mode state.
        return if (Device.isDarkMode()) {
            darkPreviewUrl!!
        } else {
            lightPreviewUrl!!
        }
    }

    /**
     * 0 未安装，1 已安装且版本满足，2 需要升级
     */
    @JvmStatic
    fun getTargetAppInstallStatus(appPackage: String, compareVersion: Int): Int {
        val versionCode = PackageUtils2.getAppVersionCode(PAApplication.instance, appPackage)
        AppLog2.log(
            TAG,
            "targetPackage = $appPackage , version = $versionCode , compareVersion = $compareVersion"
        )
        // A version code of 0 from PackageUtils2 is treated as not installed.
        if (versionCode == 0) {
            return 0
        }
        // For example, compareVersion 100 with installed 120 gives 1, and with installed 90 gives
        // 2.
        if (versionCode >= compareVersion) {
            return 1
        }
        return 2
    }

    @JvmStatic
    fun generateMaMlTagForDesktopShown(
        appName: String?,
        tagName: String? = "",
        mamlTitle: String?,
    ): String? {
        // tagName does not affect the result. The MaML title is used when non-empty, otherwise the
        // app name, which may be null.
        return if (TextUtils.isEmpty(mamlTitle)) {
            appName
        } else {
            mamlTitle
        }
    }

    /**
     * 根据详情数据生成待添加的ItemInfo
     */
    @JvmStatic
    fun getAddTargetItemInfo(detailData: PickerDetailResponse): ItemInfo? {
        Log.i(
            TAG, "getAddTargetItemInfo: implType = ${detailData.implType}, widgetImplInfo = ${detailData.widgetImplInfo}, mamlImplInfo = ${detailData.mamlImplInfo}"
        )

        // implType 5 is checked first and only applies when widget info exists. Otherwise the
        // widget branch wins over the MaML branch, and a response with neither returns null.
        if (detailData.implType == 5 && detailData.widgetImplInfo != null) {
            var itemInfo = ServiceDeliveryItemInfo()
            WidgetSpanUtils.applySpanConfig(itemInfo, detailData.originStyle)
            itemInfo.implUniqueCode = detailData.implUniqueCode
            // This item gets its widget id from StackIdGenerator instead of a system-allocated app
            // widget id.
            itemInfo.appWidgetId = StackIdGenerator.nextStackId()
            itemInfo.title = detailData.widgetImplInfo.widgetTitle
            itemInfo.appDownloadUrl = ""
            itemInfo.appPackageName = detailData.appPackage
            itemInfo.appName = detailData.appName
            itemInfo.appIconUrl = detailData.appIcon
            itemInfo.appVersionCode = detailData.appVersionCode
            itemInfo.appVersionName = detailData.appVersionName
            itemInfo.appPublisherName = detailData.appPublisherName
            itemInfo.appPrivacyUrl = detailData.appPrivacyUrl
            itemInfo.appPermissionUrl = detailData.appPermissionUrl
            itemInfo.lightPreviewUrl = detailData.widgetImplInfo.lightPreviewUrl
            itemInfo.darkPreviewUrl = detailData.widgetImplInfo.darkPreviewUrl
            // createExpend has to run before extension is used; the assignment on the next line
            // depends on it.
            itemInfo.createExpend()
            itemInfo.extension.adInfo = detailData.adInfo
            return itemInfo
        } else if (detailData.widgetImplInfo != null) {
            var itemInfo = AppWidgetItemInfo(
                ComponentName(
                    detailData.appPackage ?: "",
                    detailData.widgetImplInfo.widgetProviderName
                )
            )
            WidgetSpanUtils.applySpanConfig(itemInfo, detailData.originStyle)
            // Copies install status 0, 1 or 2 set earlier by checkWidgetAndMamlStatus onto the
            // item status. Other values leave the status as it was.
            setUpItemInfoStatus(itemInfo, detailData.widgetImplInfo.installStatus)
            itemInfo.title = detailData.widgetImplInfo.widgetTitle
            val packageName = detailData.appPackage
            val widgetProviderName = detailData.widgetImplInfo.widgetProviderName
            // Without a package, the provider is found by provider name alone. With a package, it
            // is searched only among that package's widgets.
            itemInfo.providerInfo =
                if (packageName.isNullOrEmpty()) {
                    PickerAppUtils.getWidgetProviderInfo(
                        PAApplication.instance,
                        widgetProviderName
                    )
                } else {
                    PickerAppUtils.findWidgetProvider(
                        widgetProviderName,
                        PickerAppUtils.getAppWidgetsForPackage(
                            PAApplication.instance,
                            packageName
                        )
                    )
                }
            // A non-empty ad action URL takes priority over the app's regular download URL.
            itemInfo.appDownloadUrl = if (!TextUtils.isEmpty(detailData.adInfo?.actionUrl)) {
                detailData.adInfo?.actionUrl
            } else {
                detailData.appDownloadUrl
            }
            itemInfo.appPackageName = detailData.appPackage
            itemInfo.appName = detailData.appName
            itemInfo.appIconUrl = detailData.appIcon
            itemInfo.appVersionCode = detailData.appVersionCode
            itemInfo.appVersionName = detailData.appVersionName
            itemInfo.appPublisherName = detailData.appPublisherName
            itemInfo.appPrivacyUrl = detailData.appPrivacyUrl
            itemInfo.appPermissionUrl = detailData.appPermissionUrl
            itemInfo.lightPreviewUrl = detailData.widgetImplInfo.lightPreviewUrl
            itemInfo.darkPreviewUrl = detailData.widgetImplInfo.darkPreviewUrl
            itemInfo.implUniqueCode = detailData.implUniqueCode
            itemInfo.createExpend()
            itemInfo.extension.adInfo = detailData.adInfo

            // 添加扩展属性
            val customEdit = detailData.widgetImplInfo.customEditOptions
            // Custom edit options are merged into any existing widgetExtras. Keys that already
            // exist are overwritten by the options.
            if (customEdit != null && customEdit.isEmpty.not()) {
                if (itemInfo.widgetExtras == null) {
                    itemInfo.widgetExtras = Bundle()
                }
                itemInfo.widgetExtras.putAll(customEdit)
            }
            return itemInfo
        } else if (detailData.mamlImplInfo != null) {
            val mamlInfo = initMaMLItemInfo(detailData)
            WidgetSpanUtils.applySpanConfig(mamlInfo, detailData.originStyle)
            // mamlFileStatus 0 存在本地 1 不存在本地
            mamlInfo.status = if (detailData.mamlImplInfo.mamlFileStatus == 0) {
                1
            } else {
                0
            }
            mamlInfo.title = detailData.mamlImplInfo.mamlTitle
            mamlInfo.lightPreviewUrl = detailData.mamlImplInfo.lightPreviewUrl
            mamlInfo.darkPreviewUrl = detailData.mamlImplInfo.darkPreviewUrl
            mamlInfo.mtzSizeInKb = detailData.mamlImplInfo.mtzSizeInKb
            // resPath 资源下载的父目录，如果resPath读不到说明还没下载完毕
            mamlInfo.resPath = detailData.mamlImplInfo.mamlResPath
            // maml的自定义编辑入口
            mamlInfo.customEditUri = detailData.mamlImplInfo.customEditUri
            // 所有maml模板，生成唯一gadgetId
            if (detailData.mamlImplInfo.gadgetId == -1) {
                detailData.mamlImplInfo.gadgetId = MaMlWidgetCompat.nextMamlId()
                detailData.mamlImplInfo.mamlConfigPath = MaMlWidgetCompat.getConfigPath(
                    detailData.mamlImplInfo.gadgetId, PAApplication.instance
                )
            }
            mamlInfo.gadgetId = detailData.mamlImplInfo.gadgetId
            mamlInfo.configPath = detailData.mamlImplInfo.mamlConfigPath
            mamlInfo.implUniqueCode = detailData.implUniqueCode
            mamlInfo.createExpend()
            mamlInfo.extension.adInfo = detailData.adInfo
            return mamlInfo
        }
        return null
    }

    /**
     * 初始化基础属性
     */
    @JvmStatic
    private fun initMaMLItemInfo(response: PickerDetailResponse): MaMlItemInfo {
        // Builds the base MaMlItemInfo from the response's MaML data. The !! means callers must
        // only pass responses whose mamlImplInfo is non-null.
        val title = generateMaMlTagForDesktopShown(
            appName = response.appName,
            tagName = response.mamlImplInfo?.tagName,
            mamlTitle = response.mamlImplInfo?.mamlTitle
        )
        val mamlItemInfo = MaMlItemInfo(
            title,
            response.mamlImplInfo!!.productId,
            response.mamlImplInfo.mamlSize,
            response.mamlImplInfo.mamlVersion,
            response.mamlImplInfo.canEdit == 1,
            response.mamlImplInfo.mtzSizeInKb,
            response.mamlImplInfo.mamlDownloadUrl
        )
        mamlItemInfo.mamlFlag = 1
        mamlItemInfo.maMlTagId = response.mamlImplInfo.tag
        // A null price is stored as 0.
        mamlItemInfo.priceInCent = response.priceInCent ?: 0
        // 魔法窗过滤权限
        mamlItemInfo.permissionInfo = response.mamlImplInfo.permissionInfo
        // 装饰圆角
        mamlItemInfo.cornerCutType = response.mamlImplInfo.cornerCutType
        if (!response.appPackage.isNullOrEmpty()) {
            // When a package is known, the item returned by bindAppInfo is used in place of the
            // local instance, with an empty string for its fourth argument.
            return mamlItemInfo.bindAppInfo(
                response.appPackage,
                response.appName,
                response.appVersionCode,
                "",
                response.appIcon
            )
        }
        return mamlItemInfo
    }

    /**
     * 查询已下载的魔法窗
     */
    @JvmStatic
    @WorkerThread
    fun queryLocalMaMlFile(productId: String, mamlVersion: Int): MutableList<MamlWidget> {
        // Returns a mutable copy of the lookup result, so callers can change it without affecting
        // the source list.
        return MaMlUtilCompat.findLocalMaMlInfo(
            PAApplication.instance,
            productId,
            0,
            0,
            mamlVersion,
            true
        ).toMutableList()
    }

    /**
     * Only install statuses 0, 1 and 2 are copied into the item status. Any other value leaves the
     * status untouched.
     */
    @JvmStatic
    private fun setUpItemInfoStatus(itemInfo: ItemInfo, installStatus: Int) {
        when (installStatus) {
            0 -> itemInfo.status = 0

            1 -> itemInfo.status = 1

            2 -> itemInfo.status = 2

            else -> {}
        }
    }


    /**
     * 判断是否可以自动触发魔法窗下载
     */
    @JvmStatic
    fun isCanAutoDownloadMaMl(): Boolean {
        // 未联网时，仅在不再提醒开始后10分钟内允许自动下载
        return if (NetworkUtils2.isNetworkConnected(PAApplication.instance).not()) {
            // Offline, this allows downloading only within 600000 ms (10 minutes) of the stored
            // start time. If the key was never written, the default 0 makes the difference huge,
            // so the result is false. Online, it is always allowed.
            System.currentTimeMillis() - PreferenceStore.prefs.getLong(
                "key_download_maml_never_warn_start_time", 0L
            ) < 600000L
        } else {
            true
        }
    }

    /**
     * Takes the spans from itemInfo, or -1 for each when itemInfo is null, so that corner radius
     * selection can use the per-size radius.
     */
    @JvmStatic
    fun transDrawableToBitmap(drawable: Drawable?, view: View?, itemInfo: ItemInfo?, isSupportHyperOS2: Boolean): Bitmap? {
        return transDrawableToBitmap(
            drawable = drawable,
            view = view,
            isSupportHyperOS2 = isSupportHyperOS2,
            spanX = itemInfo?.spanX ?: -1,
            spanY = itemInfo?.spanY ?: -1
        )
    }


    /**
     * drawable 转 bitmap
     */
    @JvmStatic
    @JvmOverloads
    fun transDrawableToBitmap(
        drawable: Drawable?,
        view: View? = null,
        isSupportHyperOS2: Boolean = false,
        spanX: Int = -1,
        spanY: Int = -1,
    ): Bitmap? {
        // Uses the view's current height and width as the target size, or 0 for both when there is
        // no view.
        return transDrawableToBitmap(
            drawable = drawable,
            targetHeight = view?.height ?: 0,
            targetWidth = view?.width ?: 0,
            view = view,
            isSupportHyperOS2 = isSupportHyperOS2,
            spanX = spanX,
            spanY = spanY
        )
    }

    /**
     * Handles two cases. A BitmapDrawable shown in a laid-out view is clipped to a rounded
     * rectangle of the target size. Any other drawable is drawn into a plain bitmap sized from the
     * view, or from its intrinsic size when there is no view.
     */
    @JvmStatic
    @JvmOverloads
    @Suppress("NewApi")
    fun transDrawableToBitmap(drawable: Drawable?, targetHeight: Int, targetWidth: Int, view: View?, isSupportHyperOS2: Boolean = false, spanX: Int = -1, spanY: Int = -1): Bitmap? {
        val viewWidth = view?.width
        val viewHeight = view?.height
        android.util.Log.i(
            TAG,
            "targetView width: $viewWidth" + ", targetView height: $viewHeight"
        )
        if (drawable == null) {
            return null
        }
        if (drawable is BitmapDrawable) {
            android.util.Log.i(TAG, "targetDrawable is BitmapDrawable.")

            // With no view, or a view not yet laid out, the drawable's own bitmap is returned as
            // is, without rounding or scaling.
            if (view == null || view.width <= 0) {
                return drawable.bitmap
            }

            val bitmap = Bitmap.createBitmap(
                targetWidth, targetHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            val paint = Paint()
            paint.style = Paint.Style.FILL
            val roundRect = RectF(0f, 0f, targetWidth.toFloat(), targetHeight.toFloat())

            val isBeforeOS2: Boolean = DeviceVersionUtils.getMiuiOsVersionCode() < 2
            // The capsule corner radius applies only when the OS version code is below 2 and the
            // caller sets isSupportHyperOS2. Otherwise positive spans pick CellConfig's per-size
            // radius, and missing spans fall back to its default radius.
            val capsuleCorner = isBeforeOS2 && isSupportHyperOS2
            Log.i(TAG, "transDrawableToBitmap: isBeforeOS2 = $isBeforeOS2, capsuleCorner = $isSupportHyperOS2")

            val radius = if (capsuleCorner) {
                view.resources.getDimensionPixelOffset(R.dimen.pa_picker_card_corner_radius_capsule).toFloat()
            } else {
                if (spanX > 0 && spanY > 0){
                    CellConfig.getContentRadius(spanX, spanY)
                }else{
                    CellConfig.contentRadius
                }
            }

            // Paints the opaque rounded shape first. With SRC_IN, the bitmap drawn afterwards
            // keeps only the pixels that fall inside that shape, which gives rounded corners.
            canvas.drawRoundRect(roundRect, radius, radius, paint)

            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            android.util.Log.i(
                TAG,
                "bitmap width: " + drawable.bitmap.width + ", bitmap height " + drawable.bitmap.height
            )
            val sourceBitmap = drawable.bitmap
            // Scales the source to exactly the target size before masking, so the image fills the
            // whole rounded rectangle.
            val targetBitmap = fitBitmapToContainer(sourceBitmap, targetWidth, targetHeight)
            targetBitmap?.density = view.resources.displayMetrics.densityDpi
            targetBitmap?.let { canvas.drawBitmap(it, 0f, 0f, paint) }

            return bitmap
        }

        android.util.Log.d(
            TAG,
            "intrinsicWidth: " + drawable.intrinsicWidth
                    + ", intrinsicHeight: " + drawable.intrinsicHeight
        )

        // A non-null view always provides the size, even one with zero width; in that case the
        // null return below is taken.
        val width = if (null != view) view.width else drawable.intrinsicWidth
        val height = if (null != view) view.height else drawable.intrinsicHeight
        if (width <= 0 || height <= 0) {
            return null
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Without a view, the density falls back to 160 dpi.
        bitmap.density = view?.resources?.displayMetrics?.densityDpi ?: 160
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 判断尺寸是否不支持添加到PA，返回true为不支持
     */
    @JvmStatic
    fun isUnSupportAddToPASize(sizeStyle: Int = -1, spanX: Int = -1, spanY: Int = -1): Boolean {
        // Because && binds tighter than ||, this is true when the spans are missing and the style
        // is 8, 5 or 7, or when the spans are 1x2 or 2x3. For example, sizeStyle 2 with spans 4x2
        // is supported and returns false.
        return (spanX == -1 || spanY == -1) && (sizeStyle == 8 || sizeStyle == 5 || sizeStyle == 7) || spanX == 1 && spanY == 2 || spanX == 2 && spanY == 3
    }

    @JvmStatic
    fun isFromPAAndUnSupportSize(type: Int, sizeStyle: Int = -1, spanX: Int = -1, spanY: Int = -1): Boolean {
        // Only type 1 can be rejected. Any other type always returns false. Given spans take
        // precedence over sizeStyle.
        return if (spanX == -1 || spanY == -1) {
            // 未传入span时按sizeStyle判断
            type == 1 && isUnSupportAddToPASize(sizeStyle, -1, -1)
        } else {
            type == 1 && isUnSupportAddToPASize(-1, spanX, spanY)
        }
    }


    /**
     * sizeStyle 合法范围为1~9
     * 返回true，就是不支持。false是支持
     * */
    @JvmStatic
    fun isIllegalSizeStyle(sizeStyle: Int): Boolean {
        // Reduces to sizeStyle in 1..9 being legal. For example, 0 or 10 returns true (illegal),
        // and 9 returns false.
        return !(1 <= sizeStyle && sizeStyle < 9 || sizeStyle == 9)
    }

    /**
     * 将bitmap缩放到容器尺寸
     */
    private fun fitBitmapToContainer(
        sourceBitmap: Bitmap?,
        containerWidth: Int,
        containerHeight: Int,
    ): Bitmap? {
        // Returns the source unchanged when it is null, has a zero dimension, or already matches
        // the container size. Otherwise it makes a new filtered copy.
        if (sourceBitmap == null) {
            return sourceBitmap
        }

        val sourceWidth = sourceBitmap.width
        val sourceHeight = sourceBitmap.height
        if (sourceWidth == 0 || sourceHeight == 0) {
            android.util.Log.i(
                TAG,
                "fitBitmapToContainer: sourceWidth($sourceWidth) or sourceHeight($sourceHeight) = 0, use source."
            )
            return sourceBitmap
        }

        if (sourceWidth == containerWidth && sourceHeight == containerHeight) {
            android.util.Log.i(
                TAG,
                "fitBitmapToContainer: source size is matched with the container, use source."
            )
            return sourceBitmap
        }

        // Stretches to the exact container size without keeping the aspect ratio. For example,
        // 200x100 into 300x300 is scaled by 1.5 horizontally and 3 vertically.
        return Bitmap.createScaledBitmap(
            sourceBitmap,
            containerWidth,
            containerHeight,
            true
        )
    }

    /**
     * An empty bundle is legal. A bundle with more than five entries, or any value that is not a
     * CharSequence (including a null value), is rejected.
     */
    @JvmStatic
    fun isExtraDataLegal(context: Context, extraBundle: Bundle): Boolean {
        // 字典项不能超过EXTRA_DATA_MAX_SIZE个
        if (extraBundle.size() > EXTRA_DATA_MAX_SIZE) {
            return false
        }
        // 字典值须为CharSequence类型
        var isExtraDataValid = true
        for (key in extraBundle.keySet()) {
            if (extraBundle.get(key) !is CharSequence) {
                isExtraDataValid = false
                break
            }
        }
        return isExtraDataValid
    }
}
