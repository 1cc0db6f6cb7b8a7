/*
 * Shows a placeholder card for a widget or MaML item whose app or resources still have to be
 * downloaded, and swaps itself for the real item once the download finishes. The first attach
 * after setTag runs initElement: it loads the preview and builds a
 * CardRelationSourceDownloadManager whose callbacks drive the tip badge. It then either replaces
 * the card at once or posts a one-frame-later step that shows a dialog, starts the download or
 * does nothing. When a download succeeds, replaceToTargetWidget waits on IO for the installed app
 * or the MaML files, then tryReplaceWidget posts an EventBus update, retrying every 200 ms through
 * ReplaceWidgetHandler. mReplacePending and mWarningDialogPending survive detach, so the next
 * attach resumes whichever step was cut off.
 */
package com.miui.personalassistant.widget.download

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import widget.WidgetEvent
import widget.WidgetItem2

import com.miui.maml.widget.edit.MamlWidget
import com.miui.miuiwidget.servicedelivery.appwidget.IPendingWidgetView
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.core.view.BaseWidgetCardView
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.util.AppWidgetUtil
import com.miui.personalassistant.picker.util.PickerCornerUtils
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.picker.util.PopupWindowToast
import com.miui.personalassistant.picker.util.SupplierAdapter
import com.miui.personalassistant.service.zalneza.common.util.StringUtils
import com.miui.personalassistant.stat.advert.bean.AdvertInfo
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.PackageUtils2
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.entity.DownloadAppInfo
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.carddata.AppWidgetInfoMapper
import app.shortcut2.MamlDownloadRegistry
import app.shortcut2.ShortcutMigrationConfig
import app.image.ImageUtil
import app.cell.CellConfig
import picker.tracker.PickerTracker
import event.EventBus

import java.io.File
import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 下载内容卡片
 */
open class NeedDownloadCardView constructor(
    context: Context
) :
    FrameLayout(context), IPendingWidgetView,
    WidgetItem2 {

    /** 上次点击时间，用于点击防抖 */
    private var mLastClickTimeMs: Long = 0

    /**
     * Created once, in initDownloadManager, on the first attach that has an ItemInfo; while it is
     * null, clicks do nothing and onDelete/onDestroy skip it.
     */
    private var mDownloadManager: CardRelationSourceDownloadManager? = null
    /**
     * Copied from the item's addWay in initElementInner and read by isNeedShowWarningDialog and
     * isAutoStartDownload; before that it is 0, which matches none of the codes those checks list.
     */
    private var mAddWay: Int = 0
    /**
     * Makes set-up run once: later attaches only resume the tip view instead of building a second
     * manager and posting the dialog step again.
     */
    private var isInitElement = false
    /**
     * Main-thread scope for the replacement coroutines; onDestroy cancels it, which also stops any
     * IO polling still running inside withContext.
     */
    private val mCoroutineScope = MainScope()
    /**
     * Preview image; getPreview and previewMaskColorFilter read its drawable and foreground, and
     * refreshImageUrl writes into it.
     */
    val mImageView: ImageView
    private val mDownloadingTipImageView: NeedDownloadTipImageView
    private var isUpdateTargetPackage = false

    /**
     * 目标应用名或 MaML 的 productId
     */
    var mTargetAppOrMaMlName = ""
    /**
     * A private copy of the configuration at construction, so onConfigurationChanged can diff
     * against it and then overwrite it with setTo.
     */
    private var mConfiguration: Configuration
    /**
     * uptimeMillis of the last "downloading" toast; set by the click path and by both dialog
     * confirm callbacks, so a tap within 2000 ms of confirming shows no second toast.
     */
    private var mLastDownloadingToastUptime: Long = 0

    /**
     * 最近一次 post 的初始化警告弹窗 Runnable，执行或 detach 后置 null。
     */
    private var mWarningDialogRunnable: Runnable? = null
    /**
     * 已 post 弹窗流程但尚未执行时为 true，
     * 用于在下次 attach 时补做一次弹窗流程。
     */
    private var mWarningDialogPending = false

    /**
     * True from the first tryReplaceWidget call until cannotReplaceWidget or onDestroy; it is kept
     * across detach so onAttachedToWindow can restart the retry loop.
     */
    private var mReplacePending = false
    /**
     * Replace events posted in the current attempt, capped by MAX_REPLACE_POST_COUNT (15); reset
     * by replaceToTargetWidget and on re-attach.
     */
    private var mReplacePostCount = 0
    /**
     * Passes through tryReplaceWidget, capped by MAX_REPLACE_LOOP_COUNT; with one pass every 200
     * ms, 300 passes give about 60 s of retries.
     */
    private var mReplaceLoopCount = 0
    /**
     * Built lazily on the main looper; it holds the view only through a WeakReference, so a queued
     * retry does not keep a dropped card reachable.
     */
    private val mReplaceHandler: ReplaceWidgetHandler by lazy { ReplaceWidgetHandler(WeakReference(this)) }

    /**
     * Cache for previewMaskColorFilter: the last filter built and the foreground color it was
     * built from.
     */
    private var mMaskFilter: ColorFilter? = null
    private var mMaskFilterColor = 0

    /**
     * Inflates the layout, binds the two image views and starts the tip at status 1, the same
     * value the failure and pause callbacks restore; taps go to handleClickDownload, the same
     * route as onWidgetClick.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.pa_layout_card_download, this, true)
        mImageView = requireViewById<ImageView>(R.id.card_download_img)
        mDownloadingTipImageView = requireViewById<NeedDownloadTipImageView>(R.id.card_download_downloading_img)
        mDownloadingTipImageView.setDownloadStatus(1)
        mConfiguration = Configuration(context.resources.configuration)
        setPadding(0, 0, 0, 0)
        setOnClickListener { handleClickDownload("OnClickListener") }
    }

    /**
     * Most WidgetItem2 and IPendingWidgetView hooks from here on return fixed values or have empty
     * bodies; the card keeps no widget id, snapshot, edit target or touch delegation of its own.
     */
    override fun touchIn(rect: Rect?): Boolean {
        return false
    }

    override fun getWidgetEvent(): WidgetEvent? {
        return null
    }

    /**
     * Reads tag once, on first access, and keeps that value, whereas getItemInfo casts tag on
     * every call and throws if tag is null or not an ItemInfo.
     */
    val mItemInfo: ItemInfo? by lazy { tag as? ItemInfo }

    /**
     * A MaML item is named by its productId and any other ItemInfo by appName; a tag that is not
     * an ItemInfo leaves mTargetAppOrMaMlName unchanged. The name feeds the dialog call and the
     * warning message.
     */
    override fun setTag(tag: Any?) {
        super.setTag(tag)
        if (tag !is ItemInfo) return
        if (tag is MaMlItemInfo) {
            mTargetAppOrMaMlName = tag.productId
        } else {
            mTargetAppOrMaMlName = tag.appName
        }
    }

    override fun getWidgetId(): Int {
        return 0
    }

    override fun setWidgetId(widgetId: Int) {}

    override fun getItemInfo(): ItemInfo = tag as ItemInfo

    override fun getTouchViewOptions(bounds: Rect?): Bundle? {
        return null
    }

    override fun isCellCard(): Boolean {
        return false
    }

    override fun setDrawingCacheStatus(enable: Boolean) {}

    override fun isVisible(): Boolean {
        return false
    }

    override fun makeForceInvalidate() {}

    override fun startDrawSnapShot() {}

    override fun endDrawSnapShot() {}

    override fun getHostGlobalVisibleRect(rect: Rect?): Boolean {
        return false
    }

    open fun onScreenOrientationChanged(orientation: Int) {}

    override fun onScreenSizeChanged(screenSize: Int) {}

    override fun requestFirstMiuiUpdate() {}

    override fun onExposure(changedRect: Rect?) {}

    override fun exitPreStack() {}

    open fun enterPreStack() {}

    open fun isLoadingHolder(): Boolean {
        return false
    }

    override fun isPlaceHolder(): Boolean {
        return false
    }

    override fun clipRoundCorner(): Boolean {
        return true
    }

    /**
     * Falls back to the image view's foreground when the drawable is missing or has a zero
     * intrinsic size. The result is drawn into an ARGB_8888 bitmap at the drawable's intrinsic
     * size; any exception, such as createBitmap rejecting a non-positive size, returns null.
     */
    override fun getPreview(): Bitmap? {
        var previewDrawable = mImageView.getDrawable()
        if (previewDrawable == null || previewDrawable.intrinsicWidth == 0 || previewDrawable.intrinsicHeight == 0) {
            previewDrawable = mImageView.getForeground()
        }
        if (previewDrawable == null) {
            Log.w(TAG, "getPreview: targetDrawable is null, preview not ready")
            return null
        }
        return try {
            val b = Bitmap.createBitmap(
                previewDrawable.intrinsicWidth,
                previewDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas()
            canvas.setBitmap(b)
            previewDrawable.setBounds(
                0,
                0,
                previewDrawable.intrinsicWidth,
                previewDrawable.intrinsicHeight
            )
            previewDrawable.draw(canvas)
            // Detaches the bitmap from the canvas before it is returned.
            canvas.setBitmap(null)
            b
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            null
        }
    }

    override fun getEditUri(): String? {
        return ""
    }

    override fun getEditIntent(): Intent? {
        return null
    }

    /**
     * Exposes mAddWay, which is 0 until initElementInner has run with an item.
     */
    val realAddSource: Int
        get() = mAddWay

    override fun getBoundsOnScreen(): Rect {
        return Rect()
    }

    override fun onPause() {}

    override fun onResume() {}

    override fun onStart() {}

    override fun onStop() {}

    /**
     * Stops the manager unless its status is 1. A pending replacement is only logged and kept, so
     * if the view is attached again elsewhere, onAttachedToWindow resumes it.
     */
    override fun onDelete() {
        if (mReplacePending) {
            Log.i(TAG, "onDelete keep pending replacement for reparent")
        }
        if (mDownloadManager != null) {
            if (mDownloadManager!!.mDownloadStatus != 1) {
                mDownloadManager!!.stop()
            }
        }
    }

    override fun onWidgetClick() {
        handleClickDownload("onWidgetClick")
    }

    override fun setup(layoutParams: ViewGroup.LayoutParams?, itemInfo: ItemInfo?) {}

    override fun performLongClick(launchedFromHotspot: Boolean): Boolean {
        return false
    }

    override fun onVisible() {}

    override fun onInvisible() {}

    override fun onCardSizeChanged(cellSpanW: Int, cellSpanH: Int) {}

    open val skipNextAutoLayoutAnimation: Boolean
        get() = false

    override fun setSkipNextAutoLayoutAnimation(skip: Boolean) {}

    /**
     * Fixed type value that the host reads for this card.
     */
    override fun getWidgetType(): Int {
        return 7
    }

    override fun onPushRefreshed(miuiUpdateJson: String?): Boolean {
        return false
    }

    override fun onAdd() {}

    /**
     * Ends the card for good: it clears the pending replacement, stops the manager whatever its
     * status and cancels the coroutine scope, so replaceToTargetWidget can no longer run after
     * this.
     */
    override fun onDestroy() {
        if (mReplacePending) {
            Log.i(TAG, "onDestroy clear pending replacement")
        }
        mReplacePending = false
        mDownloadManager?.stop()
        mCoroutineScope.cancel()
    }

    override fun onEnter(supportSingleHand: Boolean) {}

    override fun onLeave() {}

    private fun initElement() {
        initElementInner()
    }

    /**
     * The first call sets everything up and later calls only resume the tip view. isInitElement
     * becomes true even when mItemInfo is null, so a card first attached without a tag never
     * builds its manager on a later attach.
     */
    private fun initElementInner() {
        AppLogger.logDebug(TAG, "initElement() mItemInfo=$mItemInfo")
        if (isInitElement) {
            mDownloadingTipImageView.onResume()
            return
        }

        // On 1x1 cards the tip badge gets 4 dp top and end margins, read from ConstraintLayout
        // params when the badge has them.
        mItemInfo?.let { downloadCardItemInfo ->
            //use 行列号属性
            if(downloadCardItemInfo.spanX == 1 && downloadCardItemInfo.spanY == 1) {
                (mDownloadingTipImageView.layoutParams as? ConstraintLayout.LayoutParams)
                    ?.apply {
                        topMargin = context.resources.getDimensionPixelSize(R.dimen.dp_4)
                        marginEnd = topMargin
                        mDownloadingTipImageView.layoutParams = this
                    }
            }
            //移除特殊形状卡片的前景
            if (PickerCornerUtils.isSpecialShapeItem(downloadCardItemInfo)) {
                mImageView.foreground = null
            }
            isUpdateTargetPackage = downloadCardItemInfo.status == 2
            mAddWay = downloadCardItemInfo.addWay

            // 已有 Bitmap 时直接设置到 ImageView 中
            if (downloadCardItemInfo.bitmap != null) {
                mImageView.setImageBitmap(downloadCardItemInfo.bitmap)
            }

            refreshImageUrl()
            // Must come after mAddWay is set, because the dialog-or-autostart choice posted from
            // here reads it.
            initWithItemInfo(downloadCardItemInfo)

            // Talkback text is formatted from the title and is set only when a title exists.
            if (mItemInfo?.title != null) {
                contentDescription = StringUtils.getFormattedStringArgs(R.string.pa_need_download_talkback, mItemInfo?.title)
            }
        }

        isInitElement = true
    }

    /**
     * 判断应该进行何种弹窗
     */
    private fun initWarningDialog(downloadCardItemInfo: ItemInfo) {
        val isNeedShowWarningDialog = isNeedShowWarningDialog()
        val isAutoStartDownload = isAutoStartDownload()
        val logMessage =
            "initWarningDialog isNeedShowWaringDialog $isNeedShowWarningDialog isAutoStartDownload $isAutoStartDownload"
        Log.i(TAG, logMessage)
        if (isNeedShowWarningDialog) {
            showWarningDialog(downloadCardItemInfo)
        } else if (isAutoStartDownload) {
            mDownloadManager?.startDownload()
        } else {
            Log.i(TAG, "initWarningDialog can not do anything")
        }
    }

    /**
     * The manager is built before either path because both replacement and the dialog step use it.
     * A direct replace clears mWarningDialogPending so that a later attach does not post the
     * dialog.
     */
    private fun initWithItemInfo(downloadCardItemInfo: ItemInfo) {
        initDownloadManager(downloadCardItemInfo)
        if (isCanDirectReplace(downloadCardItemInfo)) {
            mWarningDialogPending = false
            replaceToTargetWidget()
            return
        }
        postInitWarningDialog(downloadCardItemInfo)
    }

    /**
     * Only app widgets can skip the download. The installed version code must reach the one the
     * item needs; for example, installed 120 against a required 118 gives true, and 117 gives
     * false.
     */
    private fun isCanDirectReplace(downloadCardItemInfo: ItemInfo): Boolean {
        if (downloadCardItemInfo !is AppWidgetItemInfo) {
            return false
        }
        val installedVersion = PackageUtils2.getInstalledVersionCode(
            context,
            downloadCardItemInfo.appPackageName
        )
        return installedVersion >= downloadCardItemInfo.appVersionCode
    }

    private fun initDownloadManager(downloadCardItemInfo: ItemInfo) {
        // Log suffix naming productId and version, built only for MaML items with addSource 997
        // and empty for all others.
        val targetPkgVersionCode = if (downloadCardItemInfo.addSource == 997
            && downloadCardItemInfo is MaMlItemInfo
        ) {
            ": productId=${downloadCardItemInfo.productId}, version=${downloadCardItemInfo.versionCode}"
        } else {
            ""
        }

        val downloadManager = CardRelationSourceDownloadManager(context, downloadCardItemInfo)
        // 下载成功，进行下载卡片的替换
        downloadManager.mDownloadSuccessAction = {
            replaceToTargetWidget()
        }
        // 下载开始，设置UI状态
        downloadManager.mDownloadStartAction = {
            Log.i(TAG, "download start$targetPkgVersionCode")
            mDownloadingTipImageView.setDownloadStatus(2)
        }
        // 下载中，设置UI状态
        downloadManager.mDownloadProcessAction = { progress ->
            Log.i(TAG, "download process = $progress")
            mDownloadingTipImageView.setDownloadStatus(2)
        }
        // 下载失败，还原UI状态
        downloadManager.mDownloadFailureAction = {
            Log.i(TAG, "download fail$targetPkgVersionCode")
            mDownloadingTipImageView.setDownloadStatus(1)
        }
        // 下载/安装暂停，还原UI状态
        downloadManager.mDownloadPauseAction = {
            mDownloadingTipImageView.setDownloadStatus(1)
        }
        // When the download manager reports that the theme consent has not been given, a popup is
        // shown in the overlay's content view, and its action runs SupplierAdapter(context, 0).
        downloadManager.mDownloadThemeNotAllowCTAAction = {
            val context = this@NeedDownloadCardView.context
            PopupWindowToast.show(
                context,
                AssistantOverlayWindow.getOverlay()?.contentView,
                null,
                R.layout.pa_picker_goto_allow_theme_cta,
                0,
                -1
            ) { SupplierAdapter(context, 0).invoke() }
        }

        mDownloadManager = downloadManager

        // The manager implements OnAttachStateChangeListener and hears this view's attach and
        // detach; it is added once, since initDownloadManager runs only on the first set-up.
        addOnAttachStateChangeListener(downloadManager)
    }

    /**
     * initElement runs first and may start a replace or post the dialog step itself. A cut-off
     * replacement then restarts with zeroed counters. The dialog step is posted again only when it
     * is flagged and no runnable is queued, so the first attach, which has just queued one, never
     * posts twice.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        initElement()

        // 替换被中断时，重新尝试替换
        if (mReplacePending) {
            Log.i(TAG, "onAttachedToWindow resume pending replacement")
            mReplacePostCount = 0
            mReplaceLoopCount = 0
            mReplaceHandler.delayReplaceWidget()
        }

        // 弹窗流程未完成且没有待执行的 post 时，补做一次弹窗流程。
        if (mWarningDialogPending && mWarningDialogRunnable == null) {
            mItemInfo?.let { postInitWarningDialog(it) }
        }
    }

    /**
     * post 到下一帧执行 initWarningDialog。
     */
    private fun postInitWarningDialog(downloadCardItemInfo: ItemInfo) {
        // The flag is set before posting and any earlier runnable is removed, so at most one
        // dialog step is ever queued.
        mWarningDialogPending = true
        mWarningDialogRunnable?.let { removeCallbacks(it) }
        val runnable = Runnable {
            // posted Runnable 已被触发，清除引用
            mWarningDialogRunnable = null
            // If the view has detached by the time this runs, the flag stays true and the
            // reference is already null, so the next attach posts it again.
            if (!isAttachedToWindow()) {
                Log.i(TAG, "postInitWarningDialog skipped: view already detached")
                return@Runnable
            }
            mWarningDialogPending = false
            Trace.beginSection("PA#DownloadCard#initWarningDialog")
            try {
                initWarningDialog(downloadCardItemInfo)
            } finally {
                Trace.endSection()
            }
        }
        mWarningDialogRunnable = runnable
        post(runnable)
    }

    /**
     * Removes every queued retry; mReplacePending is not touched, so replacement resumes on
     * re-attach. The queued dialog step is dropped, but its pending flag stays set for the same
     * reason.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.i(TAG, "onDetachedFromWindow")
        mReplaceHandler.removeCallbacksAndMessages(null)
        // 清除未执行的 initWarningDialog post，避免 view 脱离 Window 后仍弹窗
        mWarningDialogRunnable?.let {
            removeCallbacks(it)
            mWarningDialogRunnable = null
        }
    }

    /**
     * 发送替换下载卡片的更新事件
     */
    private fun postReplaceWidgetMessage() {
        if (!isAttachedToWindow()) {
            Log.e(TAG, "Replace abort: detached, ${getItemInfo()}")
            return
        }

        var replaceItemInfo: ItemInfo? = null
        /// 创建新的替换widget
        getItemInfo().let {it ->
            if (it is AppWidgetItemInfo) {
                replaceItemInfo = if (it.provider != null) AppWidgetItemInfo(it.provider)
                else AppWidgetItemInfo(it.providerInfo)
                (replaceItemInfo as AppWidgetItemInfo).cloneFrom(it)
                Log.i(TAG, "replace to widget , itemInfo : $it")
            } else if (it is MaMlItemInfo) {
                replaceItemInfo = MaMlItemInfo().apply {
                    cloneFrom(it)
                    Log.i(TAG, "replace to maml , itemInfo : $it")
                }
            }
        }
        replaceItemInfo?.let { replaceItemInfo ->
            replaceItemInfo.status = 1

            replaceItemInfo.replaceTargetItemInfo = getItemInfo()
            val event =
                WidgetUpdateEvent(getItemInfo(), replaceItemInfo)
            // 标记 MaML 下载卡片的替换事件
            event.isDownloadCardReplacement = (getItemInfo() is MaMlItemInfo)
            EventBus.post(
                1,
                6,
                event
            )
        }
    }

    /**
     * 替换下载卡片
     */
    private fun replaceToTargetWidget() {
        mReplacePostCount = 0
        mReplaceLoopCount = 0
        mDownloadingTipImageView.setDownloadStatus(0)
        val itemTAGlet = tag
        itemTAGlet?.also { itemTAG ->
            when(itemTAG) {
                is AppWidgetItemInfo -> {
                    // Polls the installed version every 100 ms while count is at most 2000, which
                    // is at most 21 checks, about 2.1 s. It goes on to the provider lookup even if
                    // the version never catches up. After a 200 ms pause it polls for the provider
                    // the same way, up to 21 times.
                    mCoroutineScope.launch {
                        itemTAG.providerInfo = withContext(Dispatchers.IO) {
                            var flag = true
                            var count = 0
                            val maxWaitTime = 2000
                            val targetVersion = getItemInfo().appVersionCode

                            while (flag && count <= maxWaitTime) {
                                val currentVersion = PackageUtils2.getInstalledVersionCode(
                                    context, getItemInfo().appPackageName
                                )
                                flag = currentVersion < targetVersion
                                Log.i(TAG, "replaceToTargetWidget target app version = $targetVersion , installed version = $currentVersion")
                                delay(100L)
                                count += 100
                            }

                            delay(200L)
                            var appWidgetProvider: AppWidgetProviderInfo? = null
                            count = 0
                            while(appWidgetProvider == null && count <= maxWaitTime ) {
                                appWidgetProvider = AppWidgetUtil.getAppWidgetProviderInfo2(context, itemTAG.provider.className)
                                if (appWidgetProvider != null) {
                                    break
                                }
                                delay(100L)
                                count += 100
                            }

                            appWidgetProvider
                        }

                        // providerInfo was assigned the lookup result on the main thread, null
                        // when every attempt failed.
                        if (itemTAG.providerInfo != null) {
                            Log.i(TAG, "replaceToTargetWidget get providerInfo success, try replace")
                            tryReplaceWidget()
                        } else {
                            Log.i(TAG, "replaceToTargetWidget get providerInfo fail, invoke error callback")
                            cannotReplaceWidget()
                        }
                    }
                }
                is MaMlItemInfo -> {
                    // Loads the MaML resources for the recorded version; any exception gives an
                    // empty list, which skips straight to the resource-path check.
                    mCoroutineScope.launch {
                        val resourceList = withContext(Dispatchers.IO) {
                            try {
                                MaMlWidgetCompat.getMamlResources(itemTAG.versionCode, itemTAG.productId, false) as List<MamlWidget>
                            } catch (e: Exception) {
                                Log.e(TAG, "replaceToTargetWidget copyMaMlFileFromThemeApp error: ${e.message ?: ""}")
                                emptyList<MamlWidget>()
                            }
                        }

                        if (resourceList.isNotEmpty()) {
                            val sparseMaMlArray = PickerDetailUtil.collectMaMlSize(resourceList)
                            if (sparseMaMlArray.size() == 0) {
                                Log.e(TAG, "replaceToTargetWidget collectMaMlSize is empty")
                            } else {
                                var mamlWidget: MamlWidget? = null
                                val newMaMlItemInfo = itemTAG
                                val itemInfoSizeStyle = PickerDetailUtil.getItemInfoSizeStyle(newMaMlItemInfo)
                                // Picks the resource whose size style matches the item's; a
                                // missing entry gives a null widget and version -1.
                                mamlWidget = sparseMaMlArray[itemInfoSizeStyle]
                                val versionCode = newMaMlItemInfo.versionCode
                                val actualVersionCode = mamlWidget?.info?.versionCode ?: -1

                                Log.i(TAG, "replaceToTargetWidget -> maml productId = ${newMaMlItemInfo.productId}, oldVersionCode = $versionCode, newVersionCode = $actualVersionCode")
                                // When the versions match, only a config update is posted. When
                                // they differ, for example 5 recorded and 6 found, the resources
                                // are fetched again for version 6 with the final flag set to true,
                                // and the widget is picked again from that list.
                                if (actualVersionCode == -1) {
                                    Log.e(TAG, "replaceToTargetWidget actualVersionCode is -1")
                                } else if (actualVersionCode == versionCode) {
                                    MaMlWidgetCompat.postConfigUpdate(versionCode, newMaMlItemInfo.productId)
                                } else {
                                    val recopyList = withContext(Dispatchers.IO) {
                                        try {
                                            MaMlWidgetCompat.getMamlResources(actualVersionCode, newMaMlItemInfo.productId, true) as List<MamlWidget>
                                        } catch (e: Exception) {
                                            Log.e(TAG, "replaceToTargetWidget recopy error: ${e.message ?: ""}")
                                            emptyList<MamlWidget>()
                                        }
                                    }
                                    mamlWidget = PickerDetailUtil.collectMaMlSize(recopyList)[itemInfoSizeStyle]
                                    Log.i(TAG, "replaceToTargetWidget recopy resPath = ${mamlWidget?.resPath}")
                                }

                                // Writes the chosen resource and version back into the item, which
                                // is what resPath is checked against below.
                                PickerDetailUtil.resetLocalMamlResToMamlItemInfo(newMaMlItemInfo, mamlWidget, if (versionCode == actualVersionCode) versionCode else actualVersionCode)
                                Log.i(TAG, "replaceToTargetWidget mamlInfo.versionCode = ${itemTAG.versionCode}")
                            }
                        }

                        // The file check runs on IO; an empty resPath counts as missing without
                        // touching the file system.
                        val resourceExists = withContext(Dispatchers.IO) {
                            !TextUtils.isEmpty(itemTAG.resPath) && File(itemTAG.resPath).exists()
                        }

                        if (resourceExists) {
                            itemTAG.status = 1
                            tryReplaceWidget()
                        } else {
                            Log.i(TAG, "replaceToTargetWidget resPath invalid: ${itemTAG.resPath}, invoke error callback")
                            cannotReplaceWidget()
                        }
                    }
                }
            }
        }
    }

    /**
     * 无法替换时还原下载状态
     */
    private fun cannotReplaceWidget() {
        mReplacePending = false
        mDownloadManager?.apply {
            isInvokeInstallSuccess = false
            mDownloadStatus = 4
        }
        mDownloadingTipImageView.setDownloadStatus(1)
    }

    /**
     * Sets mReplacePending even when detached, so onAttachedToWindow can resume. Each pass posts
     * an event unless an ancestor card is being dragged, and always schedules another pass 200 ms
     * later. Passes stop on detach, after 300 passes, or when a sixteenth post would be needed;
     * the last two cases give up through cannotReplaceWidget.
     */
    internal open fun tryReplaceWidget() {
        mReplacePending = true
        if (!isAttachedToWindow) {
            Log.i(TAG, "tryReplaceWidget: view is detached")
            return
        }
        if (mReplaceLoopCount >= MAX_REPLACE_LOOP_COUNT) {
            Log.w(TAG,"tryReplaceWidget: reach max loop count $MAX_REPLACE_LOOP_COUNT, give up. ${getItemInfo()}")
            mReplaceHandler.removeCallbacksAndMessages(null)
            cannotReplaceWidget()
            return
        }
        mReplaceLoopCount++
        if (isCanReplaceWidgetNow) {
            if (mReplacePostCount >= MAX_REPLACE_POST_COUNT) {
                Log.w(
                    TAG,
                    "tryReplaceWidget: reach max post count $MAX_REPLACE_POST_COUNT, give up. ${getItemInfo()}"
                )
                mReplaceHandler.removeCallbacksAndMessages(null)
                cannotReplaceWidget()
                return
            }
            mReplacePostCount++
            Log.i(TAG, "tryReplaceWidget post=$mReplacePostCount")
            postReplaceWidgetMessage()
        }
        Log.i(TAG, "delayReplaceWidget")
        mReplaceHandler.delayReplaceWidget()
    }

    /**
     * Walks at most 32 ancestors and stops at the first parent that is not a View. Any
     * BaseWidgetCardView ancestor that is being dragged makes it false.
     */
    private val isCanReplaceWidgetNow: Boolean
        get() {
            var parent = parent
            for (i in 0 until MAX_PARENT_CHAIN_DEPTH) {
                if (parent !is View) break
                if (parent is BaseWidgetCardView && parent.isDragging) {
                    return false
                }
                parent = parent.parent
            }
            return true
        }

    /**
     * 处理下载卡片点击
     */
    private fun handleClickDownload(from: String) {
        val nowMs = SystemClock.elapsedRealtime()
        if (nowMs - mLastClickTimeMs < CLICK_DEBOUNCE_MS) {
            Log.i(TAG, "handleClickDownload skip duplicate from=$from")
            return
        }
        mLastClickTimeMs = nowMs

        val downloadState =
            mDownloadManager?.mDownloadStatus
        Log.i(
            TAG,
            "handleClickDownload from=$from, mDownloadManager=$mDownloadManager, mDownloadStatus=$downloadState"
        )
        mDownloadManager?.let { manager ->
            Log.i(TAG, "clickDownload -> downloadState = ${manager.mDownloadStatus}")
            if (manager.mDownloadStatus == 1) {
                val uptime = SystemClock.uptimeMillis()
                if (uptime - mLastDownloadingToastUptime >= DOWNLOADING_TOAST_INTERVAL_MS) {
                    mLastDownloadingToastUptime = uptime
                    ToastUtils.showToastRes(R.string.pa_widget_downloading_toast, context)
                }
            } else if (manager.mDownloadStatus != 2) {
                mItemInfo?.let { showWarningDialog(it) }
            }
        }
    }

    /**
     * 展示下载确认弹窗或直接开始下载
     */
    private fun showWarningDialog(downloadCardItemInfo: ItemInfo) {
        val overlayWindow = AssistantOverlayWindow.getOverlay()
        if (overlayWindow != null) {
            if (!NetworkUtils.isNetworkConnected(overlayWindow)) {
                Log.w(TAG, "network is not connected.")
                ToastUtils.showToastRes(
                    R.string.pa_picker_home_request_failed,
                    overlayWindow
                )
                return
            }

            if (downloadCardItemInfo is AppWidgetItemInfo) {
                val widgetInfo = AppWidgetInfoMapper.toWidgetInfo(downloadCardItemInfo)
                val trackInfo = DialogTrackInfo(widgetInfo, 0, 4)
                val downloadAppInfo = DownloadAppInfo.createByItemInfo(downloadCardItemInfo)
                val downloadDialogCallback = object : PickerViewUtils.DialogCallback {
                    override fun onSure() {
                        widgetInfo.clickElementText = "确定"
                        PickerTracker.trackFromBuilder(widgetInfo)
                        // Ad click tracking is skipped when addWay is 1006 or the item has no ad
                        // info.
                        if (downloadCardItemInfo.addWay != 1006) {
                            val adInfo = downloadCardItemInfo.extension?.adInfo
                            if (adInfo != null) {
                                trackSDKorOneTrack(context,
                                    adInfo.parameters?.trackingStrategy,
                                    adInfo.ex,
                                    adInfo.clickMonitorUrls,
                                    "click",
                                    "CLICK"
                                )
                            }
                        }
                        // 触发点击重新下载
                        mDownloadManager?.mDownloadStatus = 1
                        mDownloadingTipImageView.setDownloadStatus(2)
                        ToastUtils.showToastRes(
                            R.string.pa_widget_downloading_toast,
                            context
                        )
                        mLastDownloadingToastUptime = SystemClock.uptimeMillis()
                        // 跳转应用商店下载
                        CardRelationSourceDownloadManager.startAppMarketDownload(downloadCardItemInfo.appDownloadUrl)
                    }

                    override fun onCancel() {
                        // 取消点击重新下载
                        widgetInfo.clickElementText = "取消"
                        PickerTracker.trackFromBuilder(widgetInfo)
                    }
                }
                val advertLoadingDialogCallBack = object : AdvertLoadingDialogCallBack {
                    override fun onSure(advertInfo: AdvertInfo?) {
                        widgetInfo.clickElementText = "确定"
                        PickerTracker.trackFromBuilder(widgetInfo)
                        if (downloadCardItemInfo.addWay != 1006 && advertInfo != null) {
                            trackSDKorOneTrack(context,
                                advertInfo.parameters?.trackingStrategy,
                                advertInfo.ex,
                                advertInfo.clickMonitorUrls,
                                "click",
                                "CLICK"
                            )
                        }
                        // 触发点击重新下载
                        mDownloadManager?.mDownloadStatus = 1
                        mDownloadingTipImageView.setDownloadStatus(2)
                        ToastUtils.showToastRes(
                            R.string.pa_widget_downloading_toast,
                            context
                        )
                        mLastDownloadingToastUptime = SystemClock.uptimeMillis()
                        // 跳转应用商店下载
                        CardRelationSourceDownloadManager.startAppMarketDownload(advertInfo?.actionUrl!!)
                    }

                    override fun onCancel(advertInfo: AdvertInfo?) {
                        // 取消点击重新下载
                        widgetInfo.clickElementText = "取消"
                        PickerTracker.trackFromBuilder(widgetInfo)
                    }
                }
                // The extension is created before extension.adInfo is read in the call below.
                downloadCardItemInfo.createExpend()
                showDialog(
                    context, /* context */
                    downloadCardItemInfo.appDownloadUrl, /* downLoadUrl */
                    downloadCardItemInfo.appPackageName, /* packageName */
                    downloadCardItemInfo.extension.adInfo, /* adExtendInfo */
                    trackInfo, /* dialogTrackInfo */
                    downloadAppInfo, /* downloadAppInfo */
                    downloadCardItemInfo.status, /* itemStatus */
                    mTargetAppOrMaMlName, /* trackAppOrMamlName */
                    downloadCardItemInfo.appIconUrl ?: "",
                    downloadDialogCallback,
                    advertLoadingDialogCallBack,
                    downloadCardItemInfo.addWay != 1006
                )
            } else if (downloadCardItemInfo is MaMlItemInfo) {
                Log.i(TAG,"downloadMaml")
                if (PickerDetailUtil.isCanAutoDownloadMaMl()) {
                    mDownloadManager?.startDownload()
                } else {
                    if (!PickerViewUtils.isDownloadWarnNeeded()) {
                        ToastUtils.showToast(context, resources.getString(R.string.pa_picker_detail_wait_wifi_download_maml))
                        return
                    }
                    PickerViewUtils.showDownloadMamlDialog(
                        overlayWindow,
                        downloadCardItemInfo.mtzSizeInKb,
                        object : PickerViewUtils.DialogCallback {
                            override fun onSure() {
                                mDownloadManager?.startDownload()
                            }

                            override fun onCancel() {}
                        })
                }
            }
        }
    }

    /**
     * Compares against the stored copy and reloads the preview only when the UI mode bit changed,
     * so the light or dark URL is chosen again. The stored copy is then updated so the next diff
     * is relative to this configuration.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        AppLogger.logDebug(TAG, "onConfigurationChanged()")
        val diff = newConfig.diff(mConfiguration)
        if (diff and ActivityInfo.CONFIG_UI_MODE != 0) {
            refreshImageUrl()
        }
        mConfiguration.setTo(newConfig)
    }

    /**
     * Corner radius for this card's span from CellConfig, or the default content radius when there
     * is no item; the float is cut down to an int.
     */
    val mCornerSize: Int
        get() {
            val itemInfo: ItemInfo? = mItemInfo
            if (itemInfo != null) {
                return CellConfig.getContentRadius(
                    itemInfo.spanX,
                    itemInfo.spanY
                ).toInt()
            }
            return CellConfig.contentRadius.toInt()
        }

    /**
     * Every message it receives, sent after a 200 ms delay, calls tryReplaceWidget if the view is
     * still reachable. Messages carry no what code, so removeCallbacksAndMessages(null) clears
     * them all.
     */
    class ReplaceWidgetHandler(val mNeedDownloadCardReference: WeakReference<NeedDownloadCardView>) :
        Handler(Looper.getMainLooper()) {
        fun delayReplaceWidget() {
            val msg = obtainMessage()
            sendMessageDelayed(msg, REPLACE_WIDGET_DELAY_TIME)
            AppLogger.logDebug(TAG, "dragging now delay replace action !")
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val needDownloadCard = mNeedDownloadCardReference.get()
            needDownloadCard?.tryReplaceWidget()
        }
    }

    open fun refreshImageUrl() {
        Log.i(TAG, "refreshImageUrl() mItemInfo=$mItemInfo")
        if (mItemInfo == null) {
            return
        }

        if(mItemInfo?.spanX == 4 && mItemInfo?.spanY == 1) {
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
            mImageView.setBackgroundResource(R.color.pa_widget_bg)
        }

        val context = context
        val customShortcutPreview = mItemInfo?.lightPreviewUrl?.let { url ->
            when {
                "local://alipay_preview" == url ->
                    context.getDrawable(R.drawable.pa_default_card_alipay_preview)

                "local://premiumapp_preview" == url ->
                    context.getDrawable(R.drawable.pa_default_card_premiumapp_preview)

                url.startsWith("local://migration_download_placeholder/") -> {
                    val productId = url.removePrefix("local://migration_download_placeholder/")
                    // Loads the migration config before it is read below.
                    ShortcutMigrationConfig.load(context.applicationContext)
                    // 先按 productId 查找占位图，查不到时按迁移项的 key 查找，最后使用默认图标
                    val drawableRes = MamlDownloadRegistry.drawableByProductId[productId]
                        ?: ShortcutMigrationConfig.config.productIdToItemMap[productId]
                            ?.takeIf { it.appCloneType == 1 }
                            ?.let { item ->
                                ShortcutMigrationConfig.config.oldToProductIdMap[item.oldId]
                                    ?.let { MamlDownloadRegistry.drawableByProductId[it] }
                            }
                        ?: R.drawable.default_icon
                    context.getDrawable(drawableRes)
                }

                else -> null
            }
        }

        if (customShortcutPreview != null) {
            Log.i(TAG, "refreshImageUrl -> previewUrl: ${mItemInfo?.lightPreviewUrl}")
            mImageView.setImageDrawable(customShortcutPreview)
        } else {
            val previewUrl = PickerDetailUtil.getPreviewUrl(mItemInfo!!.lightPreviewUrl, mItemInfo!!.darkPreviewUrl)
            Log.i(TAG, "refreshImageUrl -> previewUrl: $previewUrl")
            if ((previewUrl.isNotEmpty()) && !previewUrl.startsWith("local:")) {
                ImageUtil.loadImageDefaults(previewUrl, mImageView, mCornerSize)
            } else {
                mImageView.setImageResource(R.drawable.pa_picker_ic_preview_loadingholder)
            }
        }
    }

    /**
     * Note: preview color filter
     */
    val previewMaskColorFilter: ColorFilter?
        get() {
            val foreground = this.mImageView.getForeground()
            if (foreground !is ColorDrawable) {
                return null
            }
            if (foreground.color == mMaskFilterColor) {
                return mMaskFilter
            }
            mMaskFilterColor = foreground.color
            mMaskFilter = PorterDuffColorFilter(foreground.color, PorterDuff.Mode.SRC_ATOP)
            return mMaskFilter
        }

    companion object {
        const val TAG: String = "NeedDownloadCardView"

        /**
         * Gap between retry passes of ReplaceWidgetHandler.
         */
        const val REPLACE_WIDGET_DELAY_TIME: Long = 200L

        /** Restores the download state after a replace that cannot happen. */
        @JvmStatic
        fun resetDownloadStatusAction(view: NeedDownloadCardView): Any {
            view.cannotReplaceWidget()
            return Unit
        }
        /**
         * Retry limits: ancestor walk depth, retry passes and replace posts per attempt.
         */
        private const val MAX_PARENT_CHAIN_DEPTH = 32
        private const val MAX_REPLACE_LOOP_COUNT = 300
        private const val MAX_REPLACE_POST_COUNT = 15
        /**
         * Click debounce window and minimum gap between "downloading" toasts.
         */
        private const val CLICK_DEBOUNCE_MS = 300L
        private const val DOWNLOADING_TOAST_INTERVAL_MS = 2000L

        /**
         * With addSource true, itemType 2 picks the upgrade message and any other itemType picks
         * the install message; with addSource false the load message is used. The target name is
         * formatted into whichever string is chosen.
         */
        @JvmStatic
        fun getWarningDialogMessage(
            context: Context,
            addSource: Boolean,
            itemType: Int,
            targetAppOrMaMlName: String
        ): String {
            if (addSource) { // 区分安装和加载
                if (itemType == 2) {
                    val string = context.resources.getString(R.string.pa_widget_need_download_dialog_message_upgrade)
                    return String.format(string, targetAppOrMaMlName)
                } else {
                    val string = context.resources.getString(R.string.pa_widget_need_download_dialog_message_install)
                    return String.format(string, targetAppOrMaMlName)
                }
            } else {
                val string = context.resources.getString(R.string.pa_widget_need_download_dialog_message_load)
                return String.format(string, targetAppOrMaMlName)
            }
        }
    }

    /**
     * True only when the item has no movement, passes the MaML size check, and mAddWay is one of
     * the twelve codes listed. None of these codes appears in isAutoStartDownload, but an item
     * with a movement gets neither path.
     */
    private fun isNeedShowWarningDialog() = (getItemInfo().movement == null
            && canOperationMamlDirectlyDownload() && (mAddWay == 1002
            || mAddWay == 1006
            || mAddWay == 1007
            || mAddWay == 1016
            || mAddWay == 1017
            || mAddWay == 1019
            || mAddWay == 1018
            || mAddWay == 1004
            || mAddWay == 1020
            || mAddWay == 1022
            || mAddWay == 1021
            || mAddWay == 1027))
    /**
     * 判断 MaML 是否可以直接下载
     *
     * @return true 可以直接下载，false 不能直接下载
     */
    private fun canOperationMamlDirectlyDownload(): Boolean {
        // Returns false only for a MaML item with addSource 997 and over 10240 KB while not on
        // Wi-Fi. For example, 12000 KB on mobile data gives false, 8000 KB gives true, and any
        // size on Wi-Fi gives true.
        if (getItemInfo() is MaMlItemInfo && !NetworkUtils.isWifi(context)
            && getItemInfo().addSource == 997
        ) {
            val itemInfo = getItemInfo() as MaMlItemInfo
            if (itemInfo.mtzSizeInKb > 10 * 1024) {
                Log.w(TAG,"canOperationMamlDirectlyDownload: maml can't directly download")
                return false
            }
        }
        return true
    }

    /**
     * 根据 mAddWay 判断是否自动开始下载
     */
    open fun isAutoStartDownload(): Boolean {
        if (!canOperationMamlDirectlyDownload()) {
            return false
        }
        val comment = "isAutoStartDownload: mAddWay = $mAddWay, itemType = ${mItemInfo?.itemType}"
        Log.i(TAG, comment)
        when(mAddWay) {
            1001,
            1003,
            1013,
            1014
            -> return true
            1012 ->
                if (mItemInfo?.itemType == 2) return true

            1025 ->
                if (mItemInfo?.itemType == 2) return true

            else -> return false
        }
        return false
    }

}
