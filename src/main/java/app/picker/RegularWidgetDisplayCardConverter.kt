/*
 * Prepares regular widget cards for the picker, working from either the raw property JSON or an
 * already parsed RegularWidgetEntity. isAllowed checks only the raw JSON for a first entry whose
 * originStyle is a regular style. transform picks or parses the entity and normalises each entry's
 * implType through convertImplType. It then hands the entity to preloadData, which derives style
 * and cardType from the first entry. preloadData checks every entry's app widget provider or MAML
 * resource on the device and records install states. It can queue preview URLs, then fills the
 * title, badge, price and red point fields and attaches the entity to the card.
 */
package app.picker

import android.content.Context
import android.text.TextUtils
import android.util.Log
import card.transform.CardTransformer
import com.google.gson.JsonObject
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.picker.repository.cache.WidgetProviderCache
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerAppUtils
import com.miui.personalassistant.picker.util.RedPointHelper
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.MiscUtils
import java.util.regex.Pattern
import app.privonex.task.MaMlUtilCompat
import widget.WidgetController2
import widget.permission.WidgetBackgroundPermissionInfo

class RegularWidgetDisplayCardConverter : CardTransformer {

    /**
     * Only a JsonObject property is inspected, so a card carrying just a parsed entity is
     * rejected. For example, cardType 1 with a first entry of originStyle 5 passes, while
     * originStyle 3 fails. These are the same styles that preloadData maps to cardType 9.
     */
    override fun isAllowed(card: Card): Boolean {
        if (card.cardType == 1) {
            val property = card.property
            if (property is JsonObject) {
                val contentList = (card.property as JsonObject).getAsJsonArray("cardContentList")
                val cardContentEntityJson = contentList?.firstOrNull()
                if (cardContentEntityJson is JsonObject) {
                    val expandContent = cardContentEntityJson.getAsJsonObject("expandContent")
                    if (expandContent != null) {
                        val originStyle = expandContent.get("originStyle").asInt
                        return when (originStyle) {
                            1, 5, 6, 7 -> true
                            else -> false
                        }
                    }
                }
            }
        }
        return false

    }

    /**
     * Returns null only when no usable source exists. When parsing or preloading throws, the error
     * is logged and the card is still returned, possibly only partly updated.
     */
    override fun transform(card: Card, forceDownload: Boolean): Card? {
        if (card.property == null && card.cardContentEntity == null) {
            Log.e("RegularWidgetDisplayCardConverter", "onDisplayCardConvert: card's property and cardContentEntity is null")
            return null
        }
        try {
            // An entity that is already attached takes precedence, so a card converted earlier is
            // not parsed again.
            val regularCardEntity = if (card.cardContentEntity is RegularWidgetEntity) {
                card.cardContentEntity as RegularWidgetEntity
            } else if (card.property != null) {
                JsonUtils.gson.fromJson(
                    card.property,
                    RegularWidgetEntity::class.java
                )
            } else {
                return null
            }
            if (regularCardEntity != null) {
                if (regularCardEntity.cardContentList?.isNotEmpty() == true) {
                    // 数据兼容
                    regularCardEntity.cardContentList!!.forEach {
                        if (it.expandContent != null) {
                            // A null implType stays null, so it matches neither branch of
                            // preloadData's per-entry check.
                            it.expandContent!!.implType = it.expandContent!!.implType?.let { implType ->
                                it.expandContent!!.convertImplType(implType, it.expandContent!!.widgetImplInfo)
                            }
                        }
                    }
                }
                preloadData(card, regularCardEntity, forceDownload)
            }
        } catch (e: Exception) {
            Log.e("RegularWidgetDisplayCardConverter", "onDisplayCardConvert failed", e)
        }
        return card

    }

    companion object {
        @JvmStatic
        fun preloadData(card: Card, cardEntity: RegularWidgetEntity, forceDownload: Boolean) {
            val contentList = cardEntity.cardContentList
            if (MiscUtils.isListEmpty(contentList)) {
                Log.e("RegularWidgetDisplayCardConverter", "preloadData: cardContentList is empty")
                return
            }
            // 字段赋值
            val originStyle = contentList?.get(0)?.expandContent?.originStyle ?: -1
            // A missing first entry or expandContent gives -1, which falls to the else branch
            // below and makes cardType -1.
            cardEntity.originStyle = originStyle
            card.originStyle = originStyle
            val style = contentList?.get(0)?.expandContent?.style ?: -1
            cardEntity.style = style
            card.style = style
            // The style mapping works as follows. originStyle 6 gives cardType 9, originStyle 3
            // gives 8, and 8 gives 19. Any other value, such as -1, is logged and gives -1.
            val cardType = when (originStyle) {
                1, 5, 6, 7 ->
                    // regularCard
                    9
                2, 3, 4 ->
                    // highRegularCard
                    8
                8 ->
                    19
                else -> {
                    Log.e("RegularWidgetDisplayCardConverter", "preloadData: unknown regular card type: style: $style")
                    -1
                }
            }
            card.cardType = cardType
            val cardContentEntity = contentList?.get(0)
            // This can only trigger when the first element itself is null, since an empty list has
            // already returned.
            if (cardContentEntity == null) {
                Log.e("RegularWidgetDisplayCardConverter", "preloadData: contentEntity is empty")
                return
            }
            val expandContent = cardContentEntity.expandContent

            for (widgetContentEntity in cardEntity.cardContentList ?: emptyList()) {
                // Entries without expandContent are skipped and keep whatever install state they
                // already had.
                widgetContentEntity.expandContent ?: continue
                val expandContent = widgetContentEntity.expandContent
                when (expandContent!!.implType) {
                    1 -> {
                        //AppWidget卡片
                        val appInfo = expandContent.appInfo
                        val widgetImplInfo = expandContent.widgetImplInfo
                        val appPackage = appInfo?.appPackage
                        val widgetProviderName = widgetImplInfo?.widgetProviderName
                        if (!appPackage.isNullOrEmpty() && !widgetProviderName.isNullOrEmpty()) {
                            // Providers listed in SERVICE_DELIVERY_PROVIDERS skip the lookup and
                            // the version check, so their installStatus is left unchanged.
                            val isServiceDelivery =
                                WidgetController2.SERVICE_DELIVERY_PROVIDERS.contains(widgetProviderName)
                            if (isServiceDelivery) {
                                continue
                            }

                            val appWidgetProviderInfo = WidgetProviderCache.findProviderInfo(
                                PAApplication.instance,
                                appPackage,
                                widgetProviderName
                            )
                            if (appWidgetProviderInfo == null) {
                                Log.i("RegularWidgetDisplayCardConverter", "check ${appInfo?.appName} widget failed! providerInfo == null")
                                // installStatus 0 is what later turns on showDownloadMask when
                                // this is the first entry.
                                appInfo?.installStatus = 0
                                continue
                            }
                            // The provider found on the device is stored on the entry for later
                            // use.
                            expandContent.providerInfo = appWidgetProviderInfo
                            //校验应用版本
                            val curVersionCode =
                                PickerAppUtils.getVersionCodeByPackage(PAApplication.instance, appPackage)
                            val context: Context? = PAApplication.instance
                            // A missing context or a failed package lookup leaves the version name
                            // null, and the version code check still runs.
                            val curVersionName = if (context != null && !TextUtils.isEmpty(appPackage)) {
                                try {
                                    context.packageManager.getPackageInfo(appPackage, 0)?.versionName
                                } catch (e: Exception) {
                                    Log.e("AppWidgetUtil", "getVersionNameByPackage${e.message}")
                                    null
                                }
                            } else {
                                null
                            }
                            // appInfo cannot be null here, because appPackage was read from it and
                            // passed the non-empty check.
                            appInfo!!.appVersionName = curVersionName
                            // Example: if the installed version code is 100 and the card asks for
                            // 120, the status is 2. If the installed version code is 120 or
                            // higher, the status is 1.
                            if (curVersionCode < appInfo.appVersionCode) {
                                appInfo.installStatus = 2
                            } else {
                                appInfo.installStatus = 1
                            }
                        } else {
                            Log.i("RegularWidgetDisplayCardConverter", "checkAppWidget failed! package: $appPackage, providerName: $widgetProviderName")
                            appInfo?.installStatus = 0
                        }
                    }

                    2, 3 -> {
                        val appInfo = expandContent.appInfo
                        val mamlImplInfo = expandContent.mamlImplInfo
                        val mamlSize = mamlImplInfo?.mamlSize
                        // 解析卡片尺寸，任一边不为正数时视为无效
                        val resSize: IntArray? = run {
                            if (!mamlSize.isNullOrEmpty() && mamlSize.contains("")) {
                                val sizeParts = Pattern.compile("").split(mamlSize)
                                if (sizeParts.size == 2) {
                                    val size = IntArray(2)
                                    for (i in 0 until 2) {
                                        val value = MiscUtils.parseIntOrDefault(0, sizeParts[i])
                                        if (value <= 0) {
                                            return@run null
                                        }
                                        size[i] = value
                                    }
                                    return@run size
                                }
                            }
                            null
                        }
                        if (resSize == null || resSize.size != 2) {
                            Log.w("RegularWidgetDisplayCardConverter", "maml local check skipped: card resource size invalid, productId=${mamlImplInfo?.productId}, version=${mamlImplInfo?.mamlVersion}")
                            // The resource path and edit URI are cleared, so the entry carries no
                            // resource taken from the JSON.
                            expandContent.resourcePath = null
                            expandContent.customEditUri = null
                            appInfo?.installStatus = 0
                            continue
                        }
                        // The card's productId, span and required mamlVersion are passed, with 0
                        // used when the version is missing. Only the first result is used.
                        val mamlWidgetList = MaMlUtilCompat.findLocalMaMlInfo(
                            PAApplication.instance,
                            mamlImplInfo?.productId,
                            resSize[0],
                            resSize[1],
                            mamlImplInfo?.mamlVersion ?: 0,
                            true
                        )
                        if (mamlWidgetList.isEmpty()) {
                            Log.w(
                                "RegularWidgetDisplayCardConverter",
                                "maml local check miss: productId=${mamlImplInfo?.productId}, version=${mamlImplInfo?.mamlVersion}, span=${resSize[0]}${resSize[1]}"
                            )
                            expandContent.resourcePath = null
                            expandContent.customEditUri = null
                            appInfo?.installStatus = 0
                            continue
                        }
                        val maMlWidget = mamlWidgetList[0]
                        val widgetInfo = maMlWidget.info
                        // Permission info, edit link and resource path all come from the local
                        // widget, not from the JSON.
                        expandContent.permissionInfo = WidgetBackgroundPermissionInfo.fromResource(widgetInfo)
                        expandContent.customEditUri = maMlWidget.customEditLink
                        expandContent.resourcePath = maMlWidget.resPath
                        // canEdit is stored as 1 or 0 from the local widget's editable flag.
                        mamlImplInfo?.canEdit = if (maMlWidget.editable) 1 else 0
                        // mamlSize is overwritten with the local widget's own dimensions.
                        maMlWidget.xy.let { cardSize ->
                            mamlImplInfo?.mamlSize = "${cardSize.first}${cardSize.second}"
                        }
                        // Example: if the card requires version 4 and the local version is 5,
                        // mamlInstallStatus is 1. If the local version is 3, it is 2.
                        if (widgetInfo.versionCode >= (mamlImplInfo?.mamlVersion ?: 0)) {
                            expandContent.mamlInstallStatus = 1
                        } else {
                            expandContent.mamlInstallStatus = 2
                        }
                    }
                }
            }

            // Preview and icon URLs are queued for every entry that has expandContent, not only
            // the first.
            if (forceDownload) {
                val contentList2 = cardEntity.cardContentList
                if (contentList2?.isNotEmpty() == true) {
                    contentList2.forEach {
                        if (it.expandContent != null) {
                            PickerMainDataCache.addDownloadUrl(it.expandContent!!.lightPicture)
                            PickerMainDataCache.addDownloadUrl(it.expandContent!!.darkPicture)
                            PickerMainDataCache.addDownloadUrl(it.expandContent!!.contentIcon)
                        }
                    }
                }
            }
            // From here on, the display fields are taken from the first entry's expandContent,
            // which may be null.
            cardEntity.lightPicture = expandContent?.lightPicture
            cardEntity.darkPicture = expandContent?.darkPicture
            cardEntity.isButtonAdd = cardContentEntity.buttonAdd == 1
            cardEntity.isButtonReplace = cardContentEntity.buttonReplace == 1
            //处理展示文案
            cardEntity.showTitle = if (cardEntity.isButtonAdd) {
                expandContent?.contentSubTitle ?: ""
            } else {
                val title = expandContent?.contentTitle ?: ""
                val subTitle = expandContent?.contentSubTitle ?: ""
                HyperMaterialUtil.hyperMaterialToken.run {
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
                        ""
                    } else if (TextUtils.isEmpty(title)) {
                        subTitle
                    } else if (TextUtils.isEmpty(subTitle)) {
                        title
                    } else title + "" + subTitle
                }
            }
            //处理展示角标
            cardEntity.showDownloadMask = if (expandContent?.implType == 1) { //AppWidget类型根据安装状态显示下载标记
                val appInfo = expandContent?.appInfo
                when (appInfo?.installStatus) {
                    1 -> {
                        false
                    }
                    0, 2 -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
            } else {
                false //其余类型不展示
            }
            // A missing price counts as 0. For example, 199 cents marks the card as paid, while 0
            // does not.
            cardEntity.isPay = (expandContent?.priceInCent ?: 0L) > 0L

            // 圆点
            cardEntity.appIcon = cardContentEntity.expandContent?.contentIcon
            // Whether the red point shows is decided by RedPointHelper from the first entry's red
            // point id. The red point object itself is kept alongside.
            cardEntity.hasRedPoint = RedPointHelper.shouldShowRedPoint(expandContent?.redPoint?.id)
            cardEntity.redPoint = expandContent?.redPoint

            // 预览图缺失时记录日志
            val lightPic = expandContent?.lightPicture
            val darkPic = expandContent?.darkPicture
            // A missing preview only produces this diagnostic log line. It does not stop the card
            // from being attached.
            if (lightPic.isNullOrEmpty() || darkPic.isNullOrEmpty()) {
                Log.w("RegularWidgetDisplayCardConverter", "preload preview source missing: cardUuid=${card.cardUuid}, gridId=${card.gridId}, implType=${expandContent?.implType}, style=${card.style}, originStyle=${card.originStyle}, lightPicture=${!lightPic.isNullOrEmpty()}, darkPicture=${!darkPic.isNullOrEmpty()}, appWidgetStatus=${expandContent?.appInfo?.installStatus}, mamlStatus=${expandContent?.mamlInstallStatus}")
            }

            // The entity is attached last, after all its display fields have been filled in.
            card.cardContentEntity = cardEntity
        }
    }
}
