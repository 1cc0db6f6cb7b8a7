/*
 * Turns picker card entities into widget item records and routes user actions on them: adding to a
 * stack, replacing a widget, opening edit, detail or list pages, starting a drag, and checking
 * count limits before an add. createItemInfoByEntity is the shared step. It reads the first
 * content's expandContent and builds an AppWidgetItemInfo, MaMlItemInfo or ServiceDeliveryItemInfo
 * according to implType. The replace, edit, click-to-add and long-press paths all start from it,
 * then stamp the PickerSession tip source, session id and an addWay value. Count limits come from
 * a LimitResult, and canAddWidget calls markCountLimitWarning when only a warning applies.
 */
package com.miui.personalassistant.picker.util

import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import widget.behavior.BehaviorParams
import widget.behavior.WidgetBehaviorFactory
import app.picker.card3.CardActionListener
import app.activity.guard.OverlayChannel
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.maml.edit.EditMamlActivity
import com.miui.personalassistant.picker.bean.cards.BigBannerEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.filter.PickerFilterFragment
import com.miui.personalassistant.picker.business.filter.PickerReplaceWidgetActivity
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo
import com.miui.personalassistant.stat.advert.bean.setActionUrlToWidgetExpandContent
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.WidgetGeometryUtils
import com.miui.personalassistant.widget.edit.EditAppWidgetActivity
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.deeplink.DeeplinkRouter
import app.deeplink.DeeplinkUris
import picker.drag.DragHelper
import event.EventBus
import event.EventMessage
import com.miui.personalassistant.utils.FeatureFlags
import app.widget.limit.CountLimitStrategy
import app.widget.limit.LimitResult
import app.picker.session.PickerSession
import picker.widget.CardDeeplinks
import widget.StackIdGenerator

object PickerInteractUtils {

    /**
     * Hands a chosen item to the stack being edited, after a theme gate and a count gate. A null
     * info only logs. Both gates return before any field is written, so a blocked item is left
     * untouched and the activity stays open.
     */
    @JvmStatic
    fun addCardToStack(info: ItemInfo?, basicFragment: BasicFragment?) {
        if (info == null) {
            Log.e(TAG, "addCardToStack failed: itemInfo = null")
            return
        }
        // A displayable MaML item is refused while the theme CTA flag is off. The tip is shown
        // only when the fragment has a picker activity, and in either case the method returns
        // without finishing anything.
        if (WidgetGeometryUtils.isMaMlItemDisplayable(info) && !FeatureFlags.isThemeCtaAllowed) {
            Log.w(TAG, "addCardToStack: theme cta not allowed, intercept un-downloaded maml")
            val pickerActivity = basicFragment?.mPickerActivity
            if (pickerActivity == null) {
                Log.w(TAG, "showThemeAppCtaNotAllowTip: pickerActivity is null, skip tip")
                return
            }
            pickerActivity.showThemeAppCtaNotAllowTip(null)
            return
        }
        // A null result counts as not over limit, because the comparison with true fails for null.
        // The toast needs the fragment's context, but the log line runs even without it and
        // records the local and limit counts.
        val curCountLimitResult = CountLimitStrategy.countLimitResult
        if (curCountLimitResult?.isOverLimit() == true) {
            basicFragment?.context?.let {
                ToastUtils.showToastRes(
                    R.string.pa_picker_toast_count_limit_forbidden,
                    it
                )
            }
            Log.w(
                TAG,
                "addCardToStack: global widget count reached limit, local=${curCountLimitResult.allUnit.localWidgetCount}, limit=${curCountLimitResult.allUnit.limitWidgetCount}"
            )
            return
        }
        // The tip source, track id and current StackState.stackId are stamped before dispatch, so
        // both the IPC bundle and the EventBus message carry them.
        info.pickerTipSource = PickerSession.tipSource
        info.pickerTrackId = PickerSession.sessionId
        info.stackId = StackState.stackId
        // With openSource 2 the selection goes across the overlay channel as a Bundle under the
        // "stack_widget_selected" call. Any other value, including a null fragment, posts an
        // EventMessage on the in-process EventBus instead.
        if (basicFragment?.openSource == 2) {
            val overlayWindow = AssistantOverlayWindow.getInstance()
            if (overlayWindow != null) {
                val channel = overlayWindow.lifecycleHelper
                if (channel != null) {
                    Log.i("OverlayChannel", "notifyStackWidgetSelected: $info")
                    val bundle = Bundle()
                    OverlayChannel.putWidgetInfo(bundle, info)
                    // The stack id is also stored as a plain int under "stack_id", next to
                    // whatever putWidgetInfo writes.
                    bundle.putInt("stack_id", info.stackId)
                    channel.callOverlay(bundle, "stack_widget_selected")
                    Log.i("stackEditDebug", "notifyLauncherStackWidgetSelected: IPC message sent")
                } else {
                    Log.e("stackEditDebug", "notifyLauncherStackWidgetSelected: channel is null")
                }
            } else {
                Log.e("stackEditDebug", "notifyLauncherStackWidgetSelected: overlay is null")
            }
        } else {
            EventBus.post(
                EventMessage(
                    1,
                    117,
                    info,
                    null
                )
            )
        }
        // Finishing runs at the end of every path that got past the gates. The picker therefore
        // closes even when the overlay or its channel was null and no message was sent.
        basicFragment?.activity?.finish()
    }

    /**
     * Flags the item to show a count warning toast and picks its text. The result's own
     * warningContent is used when it is non-empty, otherwise the generic warning string from
     * resources. With a null context and no warning content, the flag is set but the text keeps
     * its old value; a null info makes the call a no-op.
     */
    @JvmStatic
    fun markCountLimitWarning(context: Context?, info: ItemInfo?, result: LimitResult?) {
        info?.showCountWarningToast = true
        if (result != null && TextUtils.isEmpty(result.warningContent).not()) {
            info?.countLimitWarningToast = result.warningContent
        } else {
            context?.let {
                info?.countLimitWarningToast =
                    it.getString(R.string.pa_picker_toast_count_limit_warning)
            }
        }
    }

    /**
     * Builds an item from the entity, stamps it with addWay 1017 and the session fields, and
     * renders the preview drawable into a bitmap. It then hands the item to the fragment's
     * onCardReplaceBtnClick. The fragment must implement CardActionListener, otherwise nothing
     * happens after the checks.
     */
    @JvmStatic
    fun replaceWidgetFromEntity(
        regularWidgetEntity: RegularWidgetEntity?,
        previewView: ObserveGlideLoadStatusImageView,
        pickerDetailFragment: BasicFragment?
    ) {
        if (regularWidgetEntity == null) {
            return
        }
        val itemInfo = createItemInfoByEntity(regularWidgetEntity) ?: return
        itemInfo.addWay = 1017
        itemInfo.pickerTipSource = PickerSession.tipSource
        itemInfo.pickerTrackId = PickerSession.sessionId
        // The bitmap is made before the network and preview-load checks, so it is computed even
        // when those checks then abort. The capsule flag from PickerCornerUtils is passed to the
        // conversion together with the item.
        itemInfo.bitmap =
            PickerDetailUtil.transDrawableToBitmap(
                previewView.drawable,
                previewView,
                itemInfo,
                PickerCornerUtils.isCapsuleWidgetEntity(regularWidgetEntity)
            )
        val context = previewView.context
        // The network check comes first and shows a toast. A preview that has not loaded only
        // writes a log line, with no toast.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(
                context,
                context.getString(R.string.pa_picker_detail_add_maml_net_unavailable)
            )
            return
        } else if (!DragHelper.checkPreviewLoaded(context, previewView)) {
            Log.e(TAG, "replace widget preview load is failed")
            return
        }
        if (pickerDetailFragment is CardActionListener) {
            pickerDetailFragment.onCardReplaceBtnClick(itemInfo)
        }
    }

    /**
     * Returns null for a null entity, an empty content list, a missing expandContent, or a missing
     * implType or originStyle. Only the first content entry is read. implType 1 builds an app
     * widget item, 2 and 3 a MaML item, and 5 a service delivery item. Each built item gets its
     * style applied from originStyle, then its expansion is created and the ad info is copied into
     * it.
     */
    @JvmStatic
    fun createItemInfoByEntity(regularWidgetEntity: RegularWidgetEntity?): ItemInfo? {
        if (regularWidgetEntity == null) {
            return null
        }
        if (CommonUtils.isListEmpty(regularWidgetEntity.cardContentList)) {
            Log.w(TAG, "createItemInfoByEntity: CardContentList is Empty")
            return null
        }
        // itemInfo stays null unless a branch completes. This is how an unmatched implType, such
        // as 4, or missing sub-info reaches the caller as null.
        var itemInfo: ItemInfo? = null
        val expandContent = regularWidgetEntity.cardContentList!![0]
            .expandContent
        if (expandContent == null) {
            Log.w(TAG, "createItemInfoByEntity: expandContent is null")
            return null
        }

        val implType = expandContent.implType
        val originStyle = expandContent.originStyle
        if (implType == null || originStyle == null) {
            Log.w(TAG, "createItemInfoByEntity: implType or spanType is null")
            return null
        }
        // implType is compared by its integer value, so 1 selects the app widget branch and any
        // value outside 1, 2, 3 and 5 matches no branch.
        when (implType.toInt()) {
            1 -> {
                val implUniqueCode = expandContent.implUniqueCode
                val appInfo = expandContent.appInfo
                val widgetImplInfo = expandContent.widgetImplInfo
                // Both appInfo and widgetImplInfo are needed. If either is null, or the provider
                // name is empty, the branch leaves itemInfo null and the method returns null.
                if (appInfo != null && widgetImplInfo != null) {
                    if (TextUtils.isEmpty(widgetImplInfo.widgetProviderName)) {
                        Log.e(TAG, "createAppWidgetItemInfo failed: missing key parameter -> provider")
                    } else {
                        // The component is built from the app package name and the provider class
                        // name.
                        val componentName =
                            ComponentName(appInfo.appPackage!!, widgetImplInfo.widgetProviderName!!)
                        val appWidgetItemInfo = AppWidgetItemInfo(componentName)
                        appWidgetItemInfo.appName = appInfo.appName
                        appWidgetItemInfo.appVersionCode = appInfo.appVersionCode
                        appWidgetItemInfo.appIconUrl = expandContent.contentIcon
                        appWidgetItemInfo.implUniqueCode = implUniqueCode
                        // A missing install status defaults to 0.
                        appWidgetItemInfo.status = appInfo.installStatus ?: 0
                        appWidgetItemInfo.providerInfo = expandContent.providerInfo
                        appWidgetItemInfo.appDownloadUrl = setActionUrlToWidgetExpandContent(expandContent)
                        appWidgetItemInfo.lightPreviewUrl = expandContent.lightPicture
                        appWidgetItemInfo.darkPreviewUrl = expandContent.darkPicture
                        appWidgetItemInfo.title = widgetImplInfo.name
                        appWidgetItemInfo.addWay = 1002
                        appWidgetItemInfo.appVersionName = appInfo.appVersionName
                        appWidgetItemInfo.appPermissionUrl = appInfo.appPermissionUrl
                        appWidgetItemInfo.appPrivacyUrl = appInfo.appPrivacyUrl
                        appWidgetItemInfo.appPublisherName = appInfo.appPublisherName
                        appWidgetItemInfo.appWidgetId = widgetImplInfo.appWidgetId
                        // applyStyle runs after all fields are copied, with originStyle already
                        // checked non-null above.
                        WidgetStyleUtils.applyStyle(appWidgetItemInfo, originStyle)
                        itemInfo = appWidgetItemInfo
                    }
                }
            }
            2, 3 -> {
                val implUniqueCode = expandContent.implUniqueCode
                val appInfo = expandContent.appInfo
                val mamlImplInfo = expandContent.mamlImplInfo
                // Only mamlImplInfo is required here. appInfo may be null, and in that case the
                // version code is set to -1.
                if (mamlImplInfo != null) {
                    // 名称优先取应用名，其次取标签名，最后取产品名
                    val mamlTitle = appInfo?.appName ?: mamlImplInfo.tagName ?: mamlImplInfo.productName
                    // Only canEdit equal to 1 counts as editable, so 0 or null gives false. The
                    // same flag goes both to the constructor and to isEditable.
                    val editable = mamlImplInfo.canEdit == 1
                    val mamlVersion = mamlImplInfo.mamlVersion ?: 0
                    // A missing version or size defaults to 0, and mtzSizeInKb is widened to Long.
                    val mtzSize = mamlImplInfo.mtzSizeInKb?.toLong() ?: 0L
                    val maMlItemInfo = MaMlItemInfo(
                        mamlTitle,
                        mamlImplInfo.productId,
                        mamlImplInfo.mamlSize,
                        mamlVersion,
                        editable,
                        mtzSize,
                        mamlImplInfo.mamlDownloadUrl
                    )
                    // mamlFlag 1 and addWay 1002 are set for both implType 2 and 3.
                    maMlItemInfo.mamlFlag = 1
                    maMlItemInfo.maMlTagId = mamlImplInfo.tag
                    maMlItemInfo.appPackageName = if (appInfo != null) appInfo.appPackage else ""
                    maMlItemInfo.appVersionCode = if (appInfo != null) appInfo.appVersionCode else -1
                    maMlItemInfo.appIconUrl = expandContent.contentIcon
                    maMlItemInfo.implUniqueCode = implUniqueCode
                    maMlItemInfo.versionCode = mamlImplInfo.mamlVersion ?: 0
                    maMlItemInfo.status = expandContent.mamlInstallStatus
                    maMlItemInfo.appDownloadUrl = ""
                    // A missing price defaults to 0 cents.
                    maMlItemInfo.priceInCent = expandContent.priceInCent?.toLong() ?: 0L
                    maMlItemInfo.lightPreviewUrl = expandContent.lightPicture
                    maMlItemInfo.darkPreviewUrl = expandContent.darkPicture
                    // The constructor received the fallback title chain, but the title field is
                    // set straight to productName, so the two values can differ. For example, with
                    // an app name present, the constructor gets the app name while title gets the
                    // product name.
                    maMlItemInfo.title = mamlImplInfo.productName
                    maMlItemInfo.addWay = 1002
                    maMlItemInfo.resPath = expandContent.resourcePath
                    maMlItemInfo.isEditable = editable
                    maMlItemInfo.customEditUri = expandContent.customEditUri
                    maMlItemInfo.configPath = mamlImplInfo.configPath
                    maMlItemInfo.permissionInfo = expandContent.permissionInfo
                    maMlItemInfo.cornerCutType = mamlImplInfo.cornerCutType
                    // Set to 1 when XSpaceBadgeHelper reports a clone widget for this content,
                    // else 0. The long-press path asks the same helper before adding a badge to
                    // the bitmap.
                    maMlItemInfo.appCloneType =
                        if (XSpaceBadgeHelper.isAppCloneWidget(expandContent)) 1 else 0
                    WidgetStyleUtils.applyStyle(maMlItemInfo, originStyle)
                    itemInfo = maMlItemInfo
                }
            }
            // Each call draws a fresh id from StackIdGenerator as the appWidgetId, so two calls on
            // the same entity yield different ids. The package name is fixed to the assistant's
            // own package.
            5 -> {
                itemInfo = ServiceDeliveryItemInfo().apply {
                    appWidgetId = StackIdGenerator.nextStackId()
                    implUniqueCode = expandContent.implUniqueCode
                    val appInfo = expandContent.appInfo
                    if (appInfo != null) {
                        appName = appInfo.appName
                        appVersionCode = appInfo.appVersionCode
                        appVersionName = appInfo.appVersionName
                        appPermissionUrl = appInfo.appPermissionUrl
                        appPrivacyUrl = appInfo.appPrivacyUrl
                        appPublisherName = appInfo.appPublisherName
                    }
                    // title and addWay come from widgetImplInfo only when it is present. Without
                    // it, addWay keeps the value the class starts with.
                    expandContent.widgetImplInfo?.let {
                        title = it.name
                        addWay = 1002
                    }
                    appPackageName = "com.miui.personalassistant"
                    appIconUrl = expandContent.contentIcon
                    implUniqueCode = expandContent.implUniqueCode
                    lightPreviewUrl = expandContent.lightPicture
                    darkPreviewUrl = expandContent.darkPicture
                }
                WidgetStyleUtils.applyStyle(itemInfo, originStyle)
            }
        }
        // createExpend runs before extension is touched. The extension then carries the ad info
        // from the same expandContent for every item type.
        if (itemInfo != null) {
            itemInfo.createExpend()
            itemInfo.extension.adInfo = expandContent.adInfo
        }
        return itemInfo
    }

    /**
     * Checks openSource (-1 is refused), the entity, the fragment and a live activity, then builds
     * an item and picks the edit screen by item class. App widget and service items open
     * EditAppWidgetActivity with a Bundle of extras. MaML items open EditMamlActivity with a
     * detail deeplink as the intent data. Any exception from the launch is logged rather than
     * thrown.
     */
    @JvmStatic
    fun launchToEditPage(
        openSource: Int,
        regularWidgetEntity: RegularWidgetEntity?,
        pickerDetailFragment: BasicFragment?
    ) {
        if (openSource == -1) {
            Log.e(TAG, "launchToEditPage failed: openSource = -1")
            return
        }
        if (regularWidgetEntity == null) {
            Log.e(TAG, "launchToEditPage failed: entity = null")
            return
        }
        if (pickerDetailFragment == null) {
            Log.e(TAG, "launchToEditPage failed: fragment = null")
            return
        }
        val activity = pickerDetailFragment.activity
        // An activity that is finishing or destroyed is not used to start anything.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Log.e(
                TAG,
                "launchToEditPage failed: activity is null or destroyed."
            )
            return
        }
        val itemInfo = createItemInfoByEntity(regularWidgetEntity)
        if (itemInfo == null) {
            Log.e(TAG, "launchToEditPage failed: itemInfo = null")
            return
        }
        var launchIntent: Intent? = null
        // Stays null when the content list, its first entry or expandContent is missing. In that
        // case the abilityVersion, abilityCode and originStyle keys are left out of the bundle
        // entirely, instead of being filled with defaults.
        var currentWidgetStyle: Triple<Int, String, Int>? = null
        if (itemInfo is AppWidgetItemInfo || itemInfo is ServiceDeliveryItemInfo) {
            launchIntent = Intent(activity, EditAppWidgetActivity::class.java)
            itemInfo.addWay = 1017
            itemInfo.pickerTipSource = PickerSession.tipSource
            itemInfo.pickerTrackId = PickerSession.sessionId
            // 从首个内容中取出能力版本、能力编码和原始样式
            val cardContentList = regularWidgetEntity.cardContentList
            if (cardContentList != null && cardContentList.isNotEmpty()) {
                val contentEntity = cardContentList[0]
                if (contentEntity == null) {
                    Log.w(TAG, "getAbilityInfoFromEntity failed: contentEntity = null")
                } else {
                    val expandContent = contentEntity.expandContent
                    if (expandContent == null) {
                        Log.w(TAG, "getAbilityInfoFromEntity failed: expandContent = null")
                    } else {
                        currentWidgetStyle = Triple(
                            expandContent.abilityVersion ?: 0,
                            expandContent.abilityCode ?: "",
                            expandContent.originStyle ?: 0
                        )
                    }
                }
            } else {
                Log.w(TAG, "getAbilityInfoFromEntity failed: contentList is empty")
            }
            val bundle = Bundle()
            // The MaML branch sets the same pair of booleans, true and false, under the same keys.
            bundle.putBoolean("filterReplaceLunchToEdit", true)
            bundle.putBoolean("filterReplaceLunchToEditHandleBlur", false)
            bundle.putParcelable("itemInfo", itemInfo)
            bundle.putInt("openSource", openSource)
            currentWidgetStyle?.also {
                bundle.putInt("abilityVersion", it.first)
                bundle.putString("abilityCode", it.second)
                bundle.putInt("originStyle", it.third)
            }
            // Only a PickerFilterFragment supplies replace parameters. The holder's miuiWidgetId,
            // itemType and implUniqueCode are added only when the holder is non-null.
            if (pickerDetailFragment is PickerFilterFragment) {
                val curReplaceWidgetParamsHolder =
                    pickerDetailFragment.viewModel.getReplaceParamHolder()
                curReplaceWidgetParamsHolder?.let {
                    bundle.putInt("miuiWidgetId", it.miuiWidgetId)
                    bundle.putInt("itemType", it.itemType)
                    bundle.putString("implUniqueCodeBeReplace", it.implUniqueCode)
                }
            }
            launchIntent.putExtras(bundle)
        } else if (itemInfo is MaMlItemInfo) {
            launchIntent = Intent(activity, EditMamlActivity::class.java)
            // openSource 1 maps to "pa", and every other accepted value, for example 2, maps to
            // "home".
            val from = if (openSource == 1) "pa" else "home"
            val id = itemInfo.productId
            val type = itemInfo.type
            val maMlTag = itemInfo.maMlTag
            val resourcePath = itemInfo.resPath
            val cardCode = itemInfo.implUniqueCode
            // LinkedHashMap keeps the keys in the order they are added for buildDetailUri. Null
            // item fields are replaced through the elvis operator, while the two preview URLs go
            // in as they are and may be null.
            val extras = LinkedHashMap<String, String?>()
            extras["id"] = id ?: ""
            extras["type"] = type ?: ""
            extras["from"] = from
            extras["reEdit"] = false.toString()
            extras["maml_tag"] = maMlTag ?: ""
            extras["configPath"] = ""
            extras["resourcePath"] = resourcePath ?: ""
            extras["implUniqueCode"] = cardCode ?: ""
            extras["isLargeWidgetEdit"] = ""
            extras["appName"] = ""
            extras["appPackage"] = ""
            extras["lightPreviewUrl"] = itemInfo.lightPreviewUrl
            extras["darkPreviewUrl"] = itemInfo.darkPreviewUrl
            if (pickerDetailFragment is PickerFilterFragment) {
                val curReplaceWidgetParamsHolder =
                    pickerDetailFragment.viewModel.getReplaceParamHolder()
                curReplaceWidgetParamsHolder?.let {
                    // Numbers are turned into strings because the map holds only string values.
                    extras["miuiWidgetId"] = "" + it.miuiWidgetId
                    extras["itemType"] = "" + it.itemType
                    extras["implUniqueCodeBeReplace"] = it.implUniqueCode
                }
            }
            // For MaML the parameters travel in the intent data URI, while the item itself still
            // goes into the extras bundle.
            launchIntent.data = DeeplinkUris.buildDetailUri(extras)
            val bundle = Bundle()
            bundle.putParcelable("itemInfo", itemInfo)
            bundle.putBoolean("filterReplaceLunchToEdit", true)
            bundle.putBoolean("filterReplaceLunchToEditHandleBlur", false)
            launchIntent.putExtras(bundle)
        } else {
            // An item of another class leaves launchIntent null. This is logged below and no
            // activity is started.
            Log.w(TAG, "launchToEditPage: Unknown ItemInfo: $itemInfo")
        }
        // The screen bound is added only when the host is a WidgetPreviewMVVMActivity and an
        // intent was built.
        if (activity is WidgetPreviewMVVMActivity<*>) {
            launchIntent?.putExtra(
                "miuiWidgetScreenBound",
                activity.rect
            )
        }
        try {
            if (launchIntent != null) {
                // autoExit on PickerReplaceWidgetActivity is switched off, and
                // ReplaceLaunchToEditHelper is given the activity, both before startActivity runs.
                if (activity is PickerReplaceWidgetActivity) {
                    activity.autoExitHelper.autoExit = false
                }
                ReplaceLaunchToEditHelper.setActivity(activity)
                activity.startActivity(launchIntent)
            } else {
                Log.e(TAG, "launchToEditPage failed: launchIntent = null")
            }
        } catch (e: Exception) {
            Log.e(TAG, "launchToEditPage err", e)
        }
    }

    /**
     * 点击卡片添加到桌面
     * @param pickerActivity PickerHomeActivity instance.
     * @param previewView 卡片预览图
     * @param entity 需要加入桌面的item对象内容
     */
    @JvmStatic
    fun postClickToAddWidget(
        pickerActivity: PickerHomeActivity?,
        previewView: ImageView?,
        view: View,
        entity: RegularWidgetEntity,
        openSource: Int
    ) {
        // Requires both the activity and the preview view, then builds the item, stamps addWay
        // 1013 and the session fields, and renders the preview bitmap. Everything is then passed
        // to WidgetBehaviorFactory, which performs the actual add.
        if (pickerActivity == null) {
            Log.e(TAG, "postClickToAddWidget failed: pickerActivity == null")
            return
        }
        if (previewView == null) {
            Log.e(TAG, "postClickToAddWidget failed: preview == null")
            return
        }
        val itemInfo = createItemInfoByEntity(entity)
        if (itemInfo == null) {
            Log.e(TAG, "postClickToAddWidget failed: itemInfo created by regularWidgetEntity is null")
            return
        }
        itemInfo.addWay = 1013
        itemInfo.pickerTipSource = PickerSession.tipSource
        itemInfo.pickerTrackId = PickerSession.sessionId
        itemInfo.bitmap =
            PickerDetailUtil.transDrawableToBitmap(
                previewView.drawable,
                previewView,
                itemInfo,
                PickerCornerUtils.isCapsuleWidgetEntity(entity)
            )
        val data = pickerActivity.intent.data
        val isNotExternalPush =
            !(data != null
                    && "widget" == data.scheme
                    && "picker" == data.host
                    && "push" == data.getQueryParameter("externalSource"))
        val params = BehaviorParams().apply {
            this.pickerActivity = pickerActivity
            this.openSource = openSource
            this.preview = previewView
            this.triggerView = view
            this.isNotExternalPush = isNotExternalPush
            this.itemType = itemInfo.itemType
        }
        // The first matching class decides which item slot of the params is filled. An item of
        // none of these classes reaches the factory with all three slots unset.
        when (itemInfo) {
            is AppWidgetItemInfo -> params.appWidgetItem = itemInfo
            is MaMlItemInfo -> params.mamlItem = itemInfo
            is ServiceDeliveryItemInfo -> params.serviceItem = itemInfo
        }

        WidgetBehaviorFactory().handle(params)
    }

    /**
     * Returns false when the card is not a RegularWidgetEntity, or has no content, no
     * expandContent or no implType. It returns true without navigating when implUniqueCode is null
     * or empty. So the result says whether the card was accepted, not whether a page was opened.
     */
    @JvmStatic
    fun postClickToPickerDetail(
        openSource: Int,
        card: Card,
        basicFragment: BasicFragment?
    ): Boolean {
        val cardEntity = card.cardContentEntity
        if (cardEntity !is RegularWidgetEntity) {
            Log.w(
                TAG,
                "postClickToPickerDetail: go to picker detail fail, cardType: ${card.cardType}"
            )
            return false
        }
        val contentList = cardEntity.cardContentList
        if (CommonUtils.isListEmpty(contentList)) {
            Log.w(
                TAG,
                "postClickToPickerDetail: go to picker detail fail, cardType: ${card.cardType}"
            )
            return false
        }
        val item = contentList!![0]
        val expandContent = item.expandContent
        if (expandContent == null) {
            Log.w(
                TAG,
                "postClickToPickerDetail: go to picker detail fail, cardType: ${card.cardType}"
            )
            return false
        }
        val appInfo = expandContent.appInfo
        val contentTitle = expandContent.contentTitle
        val appPackage = if (appInfo != null) appInfo.appPackage else ""
        val implUniqueCode = expandContent.implUniqueCode
        val implType = expandContent.implType
        if (implType == null) {
            return false
        }
        // implType 1 or 5 counts as a widget and becomes type "1". Anything else, such as MaML
        // type 2 or 3, becomes "2".
        val isWidget = implType == 1 || implType == 5
        if (implUniqueCode == null || TextUtils.isEmpty(implUniqueCode)) {
            return true
        }
        val type = if (isWidget) 1 else 2
        val map = HashMap<String, String?>()

        // 直接采用Deeplink调用的方式前往Picker详情页
        map["type"] = "" + type
        map["titleName"] = contentTitle
        map["implUniqueCode"] = implUniqueCode
        map["appPackage"] = appPackage
        map["openSource"] = openSource.toString()
        // isCanDrag is always sent as "false". The card's source parameters are appended by
        // CardDeeplinks before DeeplinkRouter navigates from the fragment.
        map["isCanDrag"] = false.toString()
        val deepLinkUri = DeeplinkUris.buildDetailUri(map).toString()
        DeeplinkRouter.navigate(
            basicFragment,
            CardDeeplinks.appendSourceParams(card, deepLinkUri),
            null
        )
        return true
    }

    /**
     * Reads the deeplink of the first content of a big or small banner and passes it to
     * PickerNavigator with the card. An empty banner list returns early. Any other card type
     * leaves link empty, so the call ends at the empty check below.
     */
    @JvmStatic
    fun postClickToPickerListPage(card: Card?, basicFragment: BasicFragment?) {
        var link: String? = ""
        val cardEntity = card?.cardContentEntity
        if (cardEntity is BigBannerEntity) {
            val contentList = cardEntity.cardContentList
            if (CommonUtils.isListEmpty(contentList)) {
                return
            }
            val expandContent = contentList!![0].expandContent
            link = expandContent?.deeplink
        }
        if (cardEntity is SmallBannerEntity) {
            val contentList = cardEntity.cardContentList
            if (CommonUtils.isListEmpty(contentList)) {
                return
            }
            val expandContent = contentList!![0].expandContent
            link = expandContent?.deeplink
        }
        if (TextUtils.isEmpty(link)) {
            Log.w(TAG, "postClickToPickerListPage: go to list page fail, deeplink is empty")
            return
        }
        PickerNavigator.navigateToCard(link, basicFragment, card)
    }

    /**
     * Builds the item, maps pageType to an addWay, renders the preview into a bitmap and starts a
     * drag. The result is DragHelper's, or false on a missing view, a null item or any exception.
     * For example, pageType 17 gives 1016 and pageType 8 gives 1020.
     */
    @JvmStatic
    fun postLongClickToDrag(
        activity: PickerHomeActivity,
        previewView: ImageView?,
        entity: RegularWidgetEntity?,
        position: Int,
        pageType: Int
    ): Boolean {
        if (previewView == null) {
            Log.e(TAG, "onLongClick failed: previewView == null")
            return false
        }
        val itemInfo = createItemInfoByEntity(entity)
        if (itemInfo == null) {
            Log.e(TAG, "onLongClick failed: itemInfo created by regularWidgetEntity is null")
            return false
        }
        when (pageType) {
            1 -> itemInfo.addWay = 1002
            2, 17 -> itemInfo.addWay = 1016
            6 -> itemInfo.addWay = 1019
            9 -> itemInfo.addWay = 1018
            8 -> itemInfo.addWay = 1020
            15 -> itemInfo.addWay = 1023
            else -> {
                Log.w(TAG, "postLongClickToDrag: The type of pageType is not as expected.")
            }
        }
        try {
            val drawable = previewView.drawable
            // pageType 15 sizes the bitmap from the drawable's intrinsic dimensions. Other pages
            // size it from the item and the view, and log the span used.
            itemInfo.bitmap = if (pageType == 15) {
                PickerDetailUtil.transDrawableToBitmap(
                    drawable,
                    drawable.intrinsicHeight,
                    drawable.intrinsicWidth,
                    previewView,
                    PickerCornerUtils.isCapsuleWidgetEntity(entity)
                )
            } else {
                val isCapsuleCorner = PickerCornerUtils.isCapsuleWidgetEntity(entity)
                Log.i(
                    TAG,
                    "postLongClickToDrag: isCapsuleCorner = $isCapsuleCorner, span = (${itemInfo.spanX},${itemInfo.spanY})"
                )
                PickerDetailUtil.transDrawableToBitmap(
                    drawable,
                    previewView,
                    itemInfo,
                    isCapsuleCorner
                )
            }
            // The lookup is null-safe and reads only the first content. A clone widget gets a
            // badge drawn onto the already converted bitmap.
            val expandContent = entity?.cardContentList?.firstOrNull()?.expandContent
            if (XSpaceBadgeHelper.isAppCloneWidget(expandContent)) {
                itemInfo.bitmap =
                    XSpaceBadgeHelper.addBadgeToBitmap(previewView.context, itemInfo.bitmap)
            }
            return DragHelper.startDragItem(activity, previewView, drawable, itemInfo, position, 0)
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            return false
        }
    }

    /**
     * Returns false after a toast when the add must be blocked, and true otherwise. With checkWarn
     * it may also mark the item for a warning. Checks run in a fixed order: global over-limit,
     * screen cell lock for cellType 2, then a null result means allowed, then unit checks for item
     * type 1 or 2. Other item types, including a null item, pass with no warning.
     */
    @JvmStatic
    fun canAddWidget(
        context: ContextWrapper,
        item: ItemInfo?,
        result: LimitResult?,
        cellType: Int,
        checkWarn: Boolean
    ): Boolean {
        if (result?.isOverLimit() == true) {
            ToastUtils.showToastRes(R.string.pa_picker_toast_count_limit_forbidden, context)
            return false
        }
        // The lock flag is read inside a synchronized block on FeatureFlags.lock.
        val isScreenCellLocked = synchronized(FeatureFlags.lock) {
            FeatureFlags.isScreenCellLocked
        }
        if (isScreenCellLocked && cellType == 2) {
            ToastUtils.showToastRes(R.string.pa_picker_toast_screen_cell_locked, context)
            return false
        }
        if (result == null) {
            return true
        }

        // 状态值：1 为预警，2 为禁止
        val widgetItemType = item?.itemType ?: 0
        var shouldWarn = false;
        when (widgetItemType) {
            1 -> {
                // An item of type 1 that is not an AppWidgetItemInfo skips all checks and returns
                // true.
                if (item is AppWidgetItemInfo) {
                    // status 1 with an unavailable provider is checked against nipUnit. Every
                    // other app widget is checked against its package and ipUnit.
                    if (item.status == 1 && !AppWidgetUtils.isProviderAvailable(
                            context,
                            item.providerInfo
                        )
                    ) {
                        // For example, allUnit limitType 0 with nipUnit limitType 1 and checkWarn
                        // true leaves the add allowed but sets shouldWarn. A nipUnit limitType of
                        // 2 blocks the add instead.
                        if (result.isOverLimit() || result.nipUnit.limitType == 2) {
                            ToastUtils.showToastRes(
                                R.string.pa_picker_toast_count_limit_forbidden,
                                context
                            )
                            return false
                        }

                        if (checkWarn) {
                            shouldWarn =
                                shouldWarn or ((result.allUnit.limitType == 1) or (result.nipUnit.limitType == 1))
                        }
                    } else {
                        val packageName = item.appPackageName
                        if (result.isAllowed(packageName)) {
                            ToastUtils.showToastRes(
                                R.string.pa_picker_toast_count_limit_forbidden_for_type,
                                context
                            )
                            return false
                        }
                        if (checkWarn) {
                            shouldWarn =
                                shouldWarn or ((result.allUnit.limitType == 1) or (result.ipUnit.limitType == 1))
                        }
                    }
                }
            }
            2 -> {
                // The non-short-circuit or evaluates both the global over-limit check and the MaML
                // unit check before deciding.
                if (result.isOverLimit() or (result.maMlUnit.limitType == 2)) {
                    ToastUtils.showToastRes(R.string.pa_picker_toast_count_limit_forbidden, context)
                    return false
                }
                if (checkWarn) {
                    shouldWarn =
                        shouldWarn or ((result.allUnit.limitType == 1) or (result.maMlUnit.limitType == 1))
                }
            }
        }

        // A warning never blocks the add. It only stores the flag and text on the item through
        // markCountLimitWarning, and the method still returns true.
        if (shouldWarn) {
            markCountLimitWarning(context, item, result)
        }
        return true
    }

    private const val TAG = "PickerInteractUtils"
}
