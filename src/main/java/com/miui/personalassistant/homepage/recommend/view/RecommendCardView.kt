/*
 * Shows one recommended item (a SingleReInfo) as a home card with a title, a description, a
 * preview image and an add button, and swaps these for a permission placeholder when the
 * installed-apps permission is missing. Data enters through setRecommendCardData, and onEnter then
 * calls getRecommendData, which loads items in the background for the RecommendViewModel. The view
 * model holds this card as cardView from onAdd until onDelete, and items arrive through
 * onDataChange2. Exposure is tracked in two steps: checkExposure starts a timer once the card is
 * half visible, and trackExposure2 reports it on pause, on invisible or on add. onClick reports
 * each click and then opens the picker, a detail page or the add or download flow.
 */
package com.miui.personalassistant.homepage.recommend.view

import recommend.addwidget.AddWidgetListener
import recommend.addwidget.RecommendCardAnimListener
import recommend.addwidget.RoundOutlineProvider
import app.track2.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cell.CellOutlineProvider
import com.miui.maml.TaskDispatchRunnable
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.homepage.recommend.pojo.RecommendExposureParams
import com.miui.personalassistant.homepage.recommend.pojo.RecommendPOJO
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo
import com.miui.personalassistant.picker.business.detail.PickerDetailActivity
import app.animation.haptic.DeferredCardAction
import com.miui.personalassistant.picker.util.AppWidgetUtil
import com.miui.personalassistant.picker.util.PickerNavigator2
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.CornerRadiusDrawable
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.download.DialogTrackInfo
import com.miui.personalassistant.widget.download.showDialog
import com.miui.personalassistant.widget.entity.DownloadAppInfo
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.RecommendItemInfo
import app.carddata.model.DialogTrackReporter
import track.shelf.DialogTrack
import com.miui.personalassistant.utils.FeatureFlags
import app.image.GlideTargetHelper
import app.image.ImageUtil
import kotlin.jvm.internal.Ref
import app.widget.click.WidgetValidClickManager
import view.include.PermissionGrantHost
import recommend.RecommendDataConsumer
import recommend.RecommendLoader
import app.home.viewmodel.RecommendViewModel
import app.recommend.CardController
import homepage.image.RecommendImageLoadListener
import recommendutil.AdCancelCallback
import recommendutil.AdInstallCallback
import androidx.core.util.Consumer
import app.recommend.RecommendPermissionDelegate
import app.recommend.RecommendTrackUtils
import app.permission.RuntimePermissionUtils
import app.task2.TaskScheduler
import widget.WidgetEvent
import widget.WidgetItem2

/**
 * The WidgetItem2 callbacks drive the card's lifecycle, and the card returns fixed placeholder
 * identity values to them. It also acts as the click listener for its five content views.
 */
class RecommendCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), WidgetItem2, View.OnClickListener, WidgetContainer.WidgetAddedListener {
    /**
     * Set to true at the end of every getRecommendData call, including calls that load nothing
     * because the data or the view model is missing.
     */
    var hasGetData = false
    /**
     * True from onEnter until onLeave, and also true at start. onResume and onVisible refresh the
     * permission state only while it is true.
     */
    var inAssistant = true
    /**
     * Set only by onVisible and onInvisible. While it is false, onDataChange2 stores the new item
     * without drawing it, and isHalfVisible always returns false.
     */
    private var visible = false
    /**
     * The item being shown. Only onDataChange2 writes it, and a null value makes refreshView2 draw
     * the "--" fail view.
     */
    var singleReInfo: SingleReInfo? = null
        private set
    /**
     * Kept from the last non-null setRecommendCardData call. getRecommendData loads nothing while
     * it is null.
     */
    private var recommendData: RecommendPOJO? = null
    /**
     * Created on the first onAdd with the application context, and reused after that for the life
     * of this view.
     */
    private var recommendViewModel: RecommendViewModel? = null

    /** The card's view model (null until initVm); recommend.addwidget.AddWidgetListener reads it. */
    fun currentViewModel(): RecommendViewModel? = recommendViewModel
    /**
     * A snapshot of the configuration taken in onFinishInflate. refreshOnUiModeChange compares
     * against it and then overwrites it in place.
     */
    private var configuration: Configuration? = null
    /**
     * Captured in onFinishInflate. refreshImage2 returns early while it is null, but reInflate2
     * dereferences it with !!, so that method must not run before inflation.
     */
    private var savedContext: Context? = null
    /**
     * These views and recommendItemInfo are bound in onFinishInflate. Any method that touches them
     * earlier throws an UninitializedPropertyAccessException.
     */
    private lateinit var recommendViewGroup: ViewGroup
    private lateinit var cardRecommendInfo: RelativeLayout
    private lateinit var cardImageGroup: ViewGroup
    private lateinit var cardAddBtn: TextView
    private lateinit var cardTitle: TextView
    private lateinit var cardRectPreview: ObserveRatioImageView
    private lateinit var cardSquarePreview: ObserveRatioImageView
    private lateinit var cardDesc: TextView
    private lateinit var cardPermissionContainer: FrameLayout
    private lateinit var recommendItemInfo: RecommendItemInfo
    /**
     * The tracking map for the shown item. refreshView2 clears it whenever the content changes,
     * and trackExposure2 or onClick rebuild it on demand.
     */
    private var trackParams: HashMap<String, Any>? = null
    /**
     * Set once an exposure has been reported in the current cycle, and it blocks both
     * checkExposure and trackExposure2. onResume resets it, and so does onDataChange2 when a new
     * non-null item arrives while the card is visible.
     */
    private var reportedInCycle = false
    /**
     * Zero means the timer is not running. checkExposure sets it only when it is zero, so the
     * first half-visible moment of a cycle is the one that counts.
     */
    private var exposureStartTime: Long = 0
    /**
     * Becomes true when checkExposure finds the card half visible. trackExposure2 resets it after
     * a report.
     */
    private var validExposure = false
    /**
     * Filled by refreshView2, sent as one batch in onLeave and cleared in onEnter, so one batch
     * covers one enter–leave period.
     */
    private val exposureItems = arrayListOf<RecommendExposureParams.ExposureItemInfo>()

    /**
     * Built lazily by getPermissionDelegate and set to null on detach, so the next call builds a
     * fresh one.
     */
    private var permissionDelegate: RecommendPermissionDelegate? = null

    /**
     * Each child, including the layout that onFinishInflate inflates into this view, gets a
     * CellOutlineProvider before it is attached.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        val shaper = CellOutlineProvider(child)
        child.outlineProvider = shaper
        super.addView(child, index, params)
    }

    /**
     * Wires the delegate to the card's content group, its info layout and the permission
     * container, so it must run after onFinishInflate has bound those views. The grant host finds
     * its view inside this card, and once a permission result comes back the delegate rechecks the
     * state against the current context.
     */
    private fun getPermissionDelegate(): RecommendPermissionDelegate {
        if (permissionDelegate == null) {
            val delegate = RecommendPermissionDelegate()
            permissionDelegate = delegate
            delegate.recommendCard = this
            delegate.contentGroup = cardImageGroup
            delegate.contentLayout = cardRecommendInfo
            delegate.placeholderLayout = cardPermissionContainer
            val grantHost = PermissionGrantHost(false)
            delegate.permissionView = grantHost
            grantHost.findIncludedView(R.id.recommend_include_permission, this)
            grantHost.resultConsumer = Consumer { delegate.refreshPermissionState(context) }
        }
        return permissionDelegate!!
    }

    /**
     * Does nothing without a shown item. Otherwise it passes the ad's tracking strategy, its ex
     * data and its view-monitor URLs with the "view"/"VIEW" labels. onPause and onInvisible call
     * it, and no exposure timer gates it.
     */
    fun trackAdExposure() {
        DebugLog.logDebug("RecommendCardView", "adTrackRecommendExposure()mSingleReInfo=$singleReInfo")
        if (singleReInfo == null) {
            return
        }
        val context = context
        val realParams: String? = singleReInfo?.adInfo?.parameters?.trackingStrategy
        val data = singleReInfo?.adInfo?.ex
        val urlList: ArrayList<String>? = singleReInfo?.adInfo?.viewMonitorUrls
        trackSDKorOneTrack(context, realParams, data, urlList, "view", "VIEW")
    }

    /**
     * Returns a new rounded rectangle filled with the image background colour on each call, so
     * views never share drawable state.
     */
    fun createImageBackground(radius: Float): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius
            setColor(ContextCompat.getColor(context, R.color.pa_recommend_image_bg_color))
        }
    }

    /**
     * A rounded outline with no fill, px_1 wide. It is set as a foreground so it draws a border
     * over the preview image.
     */
    fun createStrokeDrawable(radius: Float): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius
            val strokeWidth = resources.getDimensionPixelSize(R.dimen.px_1)
            setStroke(strokeWidth, ContextCompat.getColor(context, R.color.pa_recommend_background_line))
        }
    }

    /**
     * The inner radius is the cell radius minus the card padding minus one pixel, so the preview's
     * corners follow the card's corners inside the padding. For example, 24 − 12 − 1 gives 11; 8 −
     * 12 − 1 gives −5, which is clamped to 0.
     */
    private fun getCornerRadius(): Float {
        val cornerRadius = (resources.getDimensionPixelSize(R.dimen.pa_cell_content_radius)
                - resources.getDimensionPixelSize(R.dimen.pa_recommend_card_padding)
                - resources.getDimensionPixelSize(R.dimen.px_1))
        return if (cornerRadius < 0) 0F else cornerRadius.toFloat()
    }

    /**
     * The visible part of the view must be at least half its height. With a height of 200, a
     * visible height of 120 or exactly 100 passes and 99 fails. It is always false while
     * onInvisible is in effect.
     */
    private fun isHalfVisible(): Boolean {
        if (visible) {
            val visibleRect = Rect()
            getLocalVisibleRect(visibleRect)
            val visibleHeight = visibleRect.bottom - visibleRect.top
            if (visibleHeight >= height.toFloat() / 2) {
                return true
            }
        }
        return false
    }

    /**
     * An implType 2 item is rejected while CTA is not allowed: the view model is asked for the
     * next item and the current singleReInfo stays unchanged. Null is accepted and leads to the
     * fail view.
     */
    fun onDataChange2(info: SingleReInfo?) {
        DebugLog.logDebug("RecommendCardView", "onDataChange() singleReInfo=" + info + " &&mVisible=" + visible)
        info?.let {
            if (it.implType == 2 && !FeatureFlags.isCtaAllowed) {
                DebugLog.logDebug("RecommendCardView", "CTA not allowed, do not show this card.")
                recommendViewModel?.showNextInfo()
                return
            }
        }
        singleReInfo = info
        // A hidden card only stores the item, and onVisible draws it later through
        // refreshView2(singleReInfo).
        if (visible) {
            if (singleReInfo != null) {
                // A new item opens a new exposure cycle, so it can be reported even if the
                // previous item already was.
                reportedInCycle = false
                checkExposure()
            }
            refreshView2(singleReInfo)
        }
    }

    override fun getBoundsOnScreen(): Rect {
        val rect = Rect()
        return rect
    }

    override fun getEditIntent(): Intent? {
        return null
    }

    override fun getEditUri(): String? {
        return ""
    }

    override fun getItemInfo(): ItemInfo {
        return recommendItemInfo
    }

    override fun getPreview(): Bitmap? {
        return null
    }

    /**
     * DeferredCardAction is scheduled on every call. Loading needs both recommendData and the
     * view model. hasGetData is set even when nothing was loaded.
     */
    internal fun getRecommendData() {
        // The deferred action is queued on every call, before the checks below.
        TaskScheduler.execute(DeferredCardAction(this, 2))
        val data = recommendData
        val vm = recommendViewModel
        if (data != null && vm != null) {
            AppLog.info("RecommendViewModel", "getRecommendData()")
            // Marking the fallback with pickerMark makes it render with the picker button text,
            // and clicks on it open the picker home.
            val emptyStateInfo = data.emptyStateInfo
            emptyStateInfo?.pickerMark = true
            vm.fallbackInfo = emptyStateInfo
            try {
                // The loader runs on a background thread and hands its list to
                // RecommendDataConsumer for the view model. If submitting throws, the fallback is
                // shown straight away.
                BackgroundLoader.submit(RecommendLoader(data)).then(RecommendDataConsumer(vm) as Consumer<ArrayList<SingleReInfo>?>, null)
            } catch (e: Exception) {
                vm.showFallbackInfo()
                Log.i("RecommendViewModel", "getRecommendData() error: $e")
            }
        }
        hasGetData = true
    }

    fun getSkipNextAutoLayoutAnimation(): Boolean {
        return false
    }

    override fun getWidgetEvent(): WidgetEvent? {
        return null
    }

    override fun getWidgetId(): Int {
        return -1
    }

    override fun getWidgetType(): Int {
        return 4
    }

    /**
     * This only starts the exposure timer and does not report. Reporting happens in
     * trackExposure2. Once validExposure is true, later calls do nothing until a report resets it.
     */
    fun checkExposure() {
        if (reportedInCycle) {
            Log.w("RecommendCardView", "shouldExposureReport is false")
            return
        }
        if (!validExposure) {
            if (isHalfVisible()) {
                validExposure = true
                if (exposureStartTime == 0L) {
                    exposureStartTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Only the UI-mode bit of the difference triggers reInflate2, for example a switch between
     * light and dark mode. Other configuration changes are just recorded. The stored copy is
     * updated afterwards so the next call compares against this configuration.
     */
    fun refreshOnUiModeChange(newConfig: Configuration) {
        val diff = newConfig.diff(configuration)
        if (diff and ActivityInfo.CONFIG_UI_MODE != 0) {
            DebugLog.logDebug("RecommendCardView", "refreshIfUiModeChanged: refresh.")
            reInflate2()
        }
        configuration?.setTo(newConfig)
    }

    override fun isVisible(): Boolean {
        return visible
    }

    /**
     * Picks the dark preview URL only in dark mode and only when that URL is non-empty; otherwise
     * it uses the light one. The rect variant puts the background, stroke and clipping on the
     * image itself. The square variant moves the background to the group and adds vertical
     * padding.
     */
    fun refreshImage2(info: SingleReInfo?) {
        if (info == null || savedContext == null) {
            return
        }
        val cornerRadius = getCornerRadius()
        val style = info.style
        var previewUrl = info.lightPreviewUrl
        val darkPreviewUrl = info.darkPreviewUrl
        if (DeviceUtil2.isDarkMode() && !TextUtils.isEmpty(darkPreviewUrl)) {
            previewUrl = darkPreviewUrl
        }
        val implUniqueCode = info.implUniqueCode
        Log.i("RecommendCardView",
            "refreshImage() style=" + style + " previewUrl=" + previewUrl
                    + " implUniqueCode=" + implUniqueCode)
        // Styles 1 and 4 show the square preview, all others the rectangular one
        val useRect = style != 1 && style != 4
        if (useRect) {
            // The image's content description reuses the add button's current text, so
            // refreshView2 must set that text before this runs.
            cardRectPreview.contentDescription = String.format(resources.getString(R.string.pa_recommend_card_image_content_des),
                    cardAddBtn.text)
            cardSquarePreview.visibility = GONE
            cardRectPreview.visibility = VISIBLE
            cardImageGroup.background = null
            cardRectPreview.background = createImageBackground(cornerRadius)
            cardRectPreview.foreground = createStrokeDrawable(cornerRadius)
            cardRectPreview.outlineProvider = CornerRadiusDrawable(cornerRadius)
            cardRectPreview.clipToOutline = true
            ImageUtil.loadObservedImage(previewUrl, cardRectPreview, RecommendImageLoadListener("rect", this))
        } else {
            cardSquarePreview.contentDescription = String.format(resources.getString(R.string.pa_recommend_card_image_content_des),
                cardAddBtn.text)
            cardRectPreview.visibility = GONE
            cardSquarePreview.visibility = VISIBLE
            cardImageGroup.background = createImageBackground(cornerRadius)
            cardSquarePreview.background = null
            val squareCorner = resources.getDimension(R.dimen.pa_recommend_card_image_square_radius)
            cardSquarePreview.outlineProvider = RoundOutlineProvider(squareCorner)
            cardSquarePreview.clipToOutline = true
            ImageUtil.loadObservedImage(previewUrl, cardSquarePreview, RecommendImageLoadListener("square", this))
            val padding = savedContext!!.resources.getDimension(R.dimen.pa_recommend_card_square_image_padding)
            cardSquarePreview.setPadding(0, padding.toInt(), 0, padding.toInt())
        }
        // The group is faded back in from transparent over 300 ms, which pairs with the fade-out
        // in refreshView2.
        cardImageGroup.alpha = 0.0f
        cardImageGroup.visibility = VISIBLE
        cardImageGroup.animate().alpha(1.0f).setDuration(300).setListener(null)
    }

    /**
     * Reapplies every theme-dependent colour and drawable from resources after a UI-mode or size
     * change, because views keep the values they resolved earlier. It needs savedContext, so it
     * may only run after onFinishInflate.
     */
    fun reInflate2() {
        DebugLog.logDebug("RecommendCardView", "reInflate() mSingleReInfo=$singleReInfo")
        recommendViewGroup.setBackgroundColor(savedContext!!.getColor(R.color.pa_recommend_container_bg_color))
        cardTitle.setTextColor(savedContext!!.getColor(R.color.pa_recommend_content_title_color))
        cardDesc.setTextColor(savedContext!!.getColor(R.color.pa_recommend_content_desc_color))
        cardAddBtn.background = savedContext!!.getDrawable(R.drawable.pa_selector_recommend_add_btn_bg)
        cardAddBtn.setTextColor(savedContext!!.getColor(R.color.pa_recommend_add_text_color))
        val cornerRadius = getCornerRadius()
        cardRectPreview.foreground = createStrokeDrawable(cornerRadius)

        // With no item, only the group background is rebuilt. With an item, refreshImage2 reloads
        // the preview using the URL for the current mode.
        if (singleReInfo == null) {
            DebugLog.logDebug("RecommendCardView", "reInflate() if (mSingleReInfo == null)")
            cardImageGroup.background = createImageBackground(cornerRadius)
        } else {
            refreshImage2(singleReInfo)
        }
        // Calling this creates the permission delegate if it does not exist yet, so the
        // placeholder always picks up the current theme.
        val delegate = getPermissionDelegate()
        val context = context
        delegate.permissionView?.refreshDarkMode()
        delegate.placeholderLayout?.setBackgroundColor(context.getColor(R.color.pa_picker_activity_picker_smooth_container_bg))
    }

    /**
     * Does two jobs: it records the currently stored item for the onLeave exposure batch, and then
     * redraws the texts. Every call with a non-picker item adds one entry, so repeated onVisible
     * calls for the same item add repeated entries.
     */
    fun refreshView2(info: SingleReInfo?) {
        // Remember the shown item for the exposure report sent in onLeave()
        val currentMamlInfo = singleReInfo
        if (null != currentMamlInfo && !(currentMamlInfo.pickerMark)) {
            var widgetTitle: String? = ""
            var mamlId: String? = ""
            val widgetImplInfo = currentMamlInfo.widgetImplInfo
            val mamlImplInfo = currentMamlInfo.mamlImplInfo
            // implType 1 and 5 take the widget title. implType 2 takes the MAML title and product
            // id. Any other type is recorded with both values left as empty strings.
            if (((currentMamlInfo.implType == 1) || (currentMamlInfo.implType == 5)) && (null != widgetImplInfo)) {
                widgetTitle = widgetImplInfo.widgetTitle
            } else if (currentMamlInfo.implType == 2 && null != mamlImplInfo) {
                widgetTitle = mamlImplInfo.mamlTitle
                mamlId = mamlImplInfo.productId
            }
            val itemInfo = RecommendExposureParams.ExposureItemInfo(currentMamlInfo.implType,
                    currentMamlInfo.implUniqueCode, widgetTitle, mamlId)
            exposureItems.add(itemInfo)
        }

        DebugLog.logDebug("RecommendCardView", "isDataChange() singleReInfo=$info")
        // A redraw is skipped when the built title and the description equal the shown text. For
        // example, "Clock·Alarm" with the same description leaves the card untouched, image
        // included.
        if (info != null) {
            val newTitle = buildTitle(info)
            val newDesc = info.desc
            if (newTitle == cardTitle.text && newDesc == cardDesc.text) {
                AppLog.info("RecommendCardView", "refreshView() data not change")
                return
            }
        } else {
            // With null data, the fail view counts as already shown when the add text is empty and
            // both texts are "--".
            val addText = cardAddBtn.text
            if (addText == null || addText.isEmpty()) {
                if (cardTitle.text == "--") {
                    if (cardDesc.text == "--") {
                        AppLog.info("RecommendCardView", "refreshView() data not change")
                        return
                    }
                }
            }
        }
        // Drops the cached tracking map so the next click or exposure builds one from the new
        // item.
        trackParams = null
        // The fail view shows "--" texts and loads the bundled placeholder drawable into the rect
        // preview, styled like a loaded preview.
        if (info == null) {
            DebugLog.logDebug("RecommendCardView", "showFailView()")
            clearContentDescriptions()
            cardAddBtn.text = ""
            cardTitle.text = "--"
            cardDesc.text = "--"
            showDescView()
            cardSquarePreview.visibility = GONE
            cardRectPreview.visibility = VISIBLE
            val cornerRadius = getCornerRadius()
            cardRectPreview.background = createImageBackground(cornerRadius)
            cardRectPreview.foreground = createStrokeDrawable(cornerRadius)
            cardRectPreview.outlineProvider = CornerRadiusDrawable(cornerRadius)
            cardRectPreview.clipToOutline = true
            val drawable = ContextCompat.getDrawable(context, R.drawable.pa_recommend_card_image)
            if (ImageUtil.checkTarget(drawable, cardRectPreview)) {
                val request = ImageUtil.buildRequest(cardRectPreview.context, drawable, 0, -1, -1, 1.0f)
                GlideTargetHelper.prepareLoadTracking(cardRectPreview, request)
                request.into(cardRectPreview)
            }
            cardImageGroup.background = null
            return
        }
        cardTitle.text = buildTitle(info)
        // The content description uses the raw title, not the combined title built by buildTitle.
        cardTitle.contentDescription = String.format(resources.getString(R.string.pa_recommend_card_text_des),
                info.title)
        cardDesc.text = info.desc
        if (!TextUtils.isEmpty(info.desc)) {
            showDescView()
            cardDesc.contentDescription = String.format(resources.getString(R.string.pa_recommend_card_text_des),
                    info.desc)
        } else if (cardDesc.visibility == VISIBLE) {
            cardDesc.visibility = GONE
        }
        // pickerMark chooses between the button text that opens the picker and the one that adds
        // the widget. onClick uses the same flag for navigation.
        if (info.pickerMark) {
            cardAddBtn.setText(R.string.pa_recommend_add_btn)
            cardAddBtn.contentDescription = String.format(resources.getString(R.string.pa_recommend_card_text_des), "")
        } else {
            cardAddBtn.setText(R.string.pa_recommend_add_msg)
            cardAddBtn.contentDescription = resources.getString(R.string.pa_recommend_card_add_des)
        }
        // Fades the old image out over 150 ms. RecommendCardAnimListener is given the new item for
        // when the animation ends.
        cardImageGroup.alpha = 1.0f
        cardImageGroup.visibility = VISIBLE
        cardImageGroup.animate().alpha(0.0f).setDuration(150)
            .setListener(RecommendCardAnimListener(this, info))
    }

    /**
     * Only switches from GONE to VISIBLE, so an INVISIBLE description stays as it is.
     */
    fun showDescView() {
        if (cardDesc.visibility == GONE) {
            cardDesc.visibility = VISIBLE
        }
    }

    /**
     * Sets one shared "no content" description on every text and image view except the square
     * preview.
     */
    fun clearContentDescriptions() {
        val empty = resources.getString(R.string.pa_recommend_card_image_text_null_des)
        cardAddBtn.contentDescription = empty
        cardTitle.contentDescription = empty
        cardDesc.contentDescription = empty
        cardRectPreview.contentDescription = empty
    }

    /**
     * Reports at most once per cycle, and only after the card has been half visible for more than
     * a second. For example, a start at 10000 ms gives a report at 11200 ms but not at 11000 ms.
     * When the check fails, the timer keeps running.
     */
    fun trackExposure2() {
        DebugLog.logDebug("RecommendCardView", "trackExposure() mReportedInCycleLife=" + reportedInCycle
                + "&&mIsValidExposure=" + validExposure)
        // Only a card that stayed half visible for more than a second counts as exposed
        if (!reportedInCycle && validExposure && (System.currentTimeMillis() - exposureStartTime > 1000)) {
            DebugLog.logDebug("RecommendCardView", "trackRecommendExposure()mSingleReInfo=$singleReInfo")
            // With no item, the cycle is still marked as reported and the timer is reset.
            singleReInfo?.let {
                trackParams = RecommendTrackUtils.createTrackMap(savedContext, it)
                // The cached map is copied so the tracker never holds the instance that onClick
                // adds keys to.
                val heapParams = HashMap(trackParams!!)
                DebugLog.logDebug("RecommendTrackUtils", "trackRecommendExposure() params=$heapParams")
                AnalyticsTracker.trackExpose("603.1.1.1.13662", heapParams)
            }
            reportedInCycle = true
            exposureStartTime = 0L
            validExposure = false
        }
    }

    /**
     * Called on each attach. It registers this card on the view model, reusing the existing model
     * if there is one, and then syncs with the current configuration so a UI-mode change made
     * while detached is applied.
     */
    override fun onAdd() {
        DebugLog.logDebug("RecommendCardView", "initVm() && mRecommendViewModel= $recommendViewModel")
        if (recommendViewModel == null) {
            recommendViewModel = RecommendViewModel(PAApplication.get())
        }
        DebugLog.logDebug("RecommendCardView", "setDataChangeCallBack() mRecommendViewModel=$recommendViewModel")
        val model = recommendViewModel
        if (model == null) {
            Log.w("RecommendCardView", "register fail model or observer is null")
        } else {
            model.cardView = this
        }
        DebugLog.logDebug("RecommendCardView", "onAdd()")
        refreshOnUiModeChange(resources.configuration)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DebugLog.logDebug("RecommendCardView", "onAttachedToWindow()")
        // Each attach re-registers the card, matching the unregistering in onDetachedFromWindow.
        this.onAdd()
    }

    /**
     * Does nothing unless both the view model and an item exist. Every click on a bound view is
     * reported, and then it either navigates or starts adding.
     */
    override fun onClick(v: View) {
        DebugLog.logDebug("RecommendCardView", "onClick()")
        if (recommendViewModel == null || singleReInfo == null) {
            Log.w("RecommendCardView", "click viewmodel or info is null")
            return
        }
        singleReInfo?.let {
            if (trackParams == null) {
                trackParams = RecommendTrackUtils.createTrackMap(savedContext, it)
            }
            WidgetValidClickManager.thread?.handler?.sendEmptyMessage(103)
            RecommendTrackUtils.reportClick(savedContext, singleReInfo, trackParams)

            // Each of the five views maps to its own event id and element type. Only the add
            // button carries element text, which depends on pickerMark. Any other view gets empty
            // values.
            val trackTriple = when (v.id) {
                R.id.item_preview_rect, R.id.item_preview_square -> Triple("603.1.1.1.13663", "图片", "")
                R.id.recommend_desc-> Triple("603.1.1.1.13843", "描述", "")
                R.id.recommend_title-> Triple("603.1.1.1.13829", "标题", "")
                R.id.recommend_add-> Triple("603.1.1.1.13828", "按钮", if ( singleReInfo!!.pickerMark) "更多" else "添加")
                else -> Triple("","","")
            }

            // Copied so the per-click keys do not end up in the cached trackParams.
            val params = HashMap(trackParams!!)
            val (eventId, eventType, eventText) = trackTriple
            params["click_element_type"] = eventType
            if (!TextUtils.isEmpty(eventText)){
                params["click_element_text"] = eventText
            }
            DebugLog.logDebug("RecommendTrackUtils", "trackRecommendClick() params=$params")
            AnalyticsTracker.trackClick(eventId, params)

            when (v.id) {
                // A picker-marked item opens the picker home. Otherwise an implType 2 item needs a
                // unique code to open its detail page. Other types need a package, a provider name
                // and a unique code, and implType 1 uses the app name as the page title.
                R.id.item_preview_rect, R.id.item_preview_square, R.id.recommend_title, R.id.recommend_desc -> if (singleReInfo?.pickerMark!!) {
                    DebugLog.logDebug("RecommendJumpUtil", "gotoPicker()")
                    PickerNavigator2.startPickerHome(AssistantOverlayWindow.getOverlayWindow(), 16, 4)
                } else {
                    val context = context
                    val info = singleReInfo
                    DebugLog.logDebug("RecommendJumpUtil", "gotoPicker()")
                    if (info != null && !CommonUtils.isEmptyObject(info.title)) {
                        if (info.implType == 2) {
                            if (!CommonUtils.isEmptyObject(info.implUniqueCode)) {
                                PickerDetailActivity.startPickerDetailForWidget(context, info.title!!,
                                        info.implUniqueCode!!, info.appPackage, 2, 1, true, 1)
                            }
                        } else if (!CommonUtils.isEmptyObject(info.appPackage) && !CommonUtils.isEmptyObject(info.widgetImplInfo)
                                && !CommonUtils.isEmptyObject(info.widgetImplInfo!!.widgetProviderName)
                                && !CommonUtils.isEmptyObject(info.implUniqueCode)) {
                            var title = info.title
                            if (info.implType == 1) {
                                title = info.appName
                            }
                            if (!CommonUtils.isEmptyObject(title)) {
                                PickerDetailActivity.startPickerDetailFromRecommend(context, info.appPackage!!,
                                        title!!, info.widgetImplInfo!!.widgetProviderName!!, info.implUniqueCode!!)
                            }
                        }
                    }
                }
                R.id.recommend_add -> {
                    // lastClickTime lives in the companion, so every card instance shares it. Add
                    // clicks at 5000 ms and 5600 ms mean the second is ignored, even across cards.
                    // Zero means no earlier click.
                    val now = SystemClock.elapsedRealtime()
                    if (0L != lastClickTime && (now < lastClickTime + 1000)) {
                        Log.w("RecommendCardView", "click too frequently, less then 1s")
                        return
                    }
                    lastClickTime = SystemClock.elapsedRealtime()

                    // previewReady
                    singleReInfo?.let {
                        // Adding is refused until the preview for the item's style has loaded,
                        // using the square view for styles 1 and 4 as refreshImage2 does.
                        val previewReady = if (1 == it.style || 4 == it.style) {
                            DebugLog.logDebug("ObserveRatioImageView", "isPreviewLoadSuccess = ${cardSquarePreview.isGlideResourceLoadSuccess}")
                            cardSquarePreview.isGlideResourceLoadSuccess
                        } else {
                            DebugLog.logDebug("ObserveRatioImageView", "isPreviewLoadSuccess = ${cardRectPreview.isGlideResourceLoadSuccess}")
                            cardRectPreview.isGlideResourceLoadSuccess
                        }
                        if (!previewReady) {
                            ToastUtils.showToastRes(R.string.pa_picker_detail_preview_load_fail_can_not_add_widget, context)
                            return
                        }
                    }

                    // Flushes a pending exposure before the add flow, so a qualifying view is
                    // counted before the user leaves.
                    this.trackExposure2()
                    if (singleReInfo!!.pickerMark) {
                        DebugLog.logDebug("RecommendJumpUtil", "gotoPicker()")
                        PickerNavigator2.startPickerHome(AssistantOverlayWindow.getOverlayWindow(), 1, 4)
                    } else {
                        val context = context
                        val info = singleReInfo
                        val listener = AddWidgetListener(this)
                        if (info == null) {
                            Log.w("RecommendJumpUtil", "gotoAdd() singleReInfo is null")
                            return
                        }
                        val appPackage = info.appPackage
                        val appVersionCode = info.appVersionCode
                        if (info.widgetImplInfo == null && info.mamlImplInfo == null) {
                            Log.w("RecommendJumpUtil", "WidgetImplInfo&&MamlImplInfo param is null")
                            return
                        }
                        // implType 0 cannot be added. For types other than 1 and 5, only implType
                        // 2 with MAML info goes on, with state 1 when its status is 1 and state 0
                        // otherwise. Every other combination stops here.
                        if (info.implType == 0) {
                            return
                        }
                        if (info.implType != 1 && info.implType != 5) {
                            val mamlImplInfo = info.mamlImplInfo
                            if (info.implType == 2 && mamlImplInfo != null) {
                                if (mamlImplInfo.status != 1) {
                                    listener.onAddWidget(info, 0)
                                } else {
                                    listener.onAddWidget(info, 1)
                                }
                            }
                            return
                        }
                        if (TextUtils.isEmpty(appPackage) || TextUtils.isEmpty(info.widgetImplInfo!!.widgetProviderName)) {
                            Log.w("RecommendJumpUtil", "gotoAdd() require param is null")
                            return
                        }
                        // State 1 adds the widget directly. Any other state goes to the download
                        // dialog, which needs a network connection.
                        val installState = AppWidgetUtil.getTargetAppInstallStatus2(appPackage, appVersionCode.toLong())
                        if (installState == 1) {
                            listener.onAddWidget(info, installState)
                            return
                        }
                        val appName = info.appName
                        if (!NetworkUtils.isNetworkConnected(AssistantOverlayWindow.getOverlayWindow())) {
                            Log.w("RecommendJumpUtil", "init warningDialog no net")
                            ToastUtils.showToastRes(R.string.pa_recommend_no_network, AssistantOverlayWindow.getOverlayWindow())
                            return
                        }
                        // A missing ad info is only logged. The dialog is still shown, with a null
                        // ad.
                        if (info.adInfo == null) {
                            DebugLog.logDebug("RecommendJumpUtil", "this singleReInfo.getAdInfo is null, failed")
                        }
                        // Data reported with the download dialog
                        val trackData = DialogTrackReporter.DialogTrackBean()
                        trackData.compPickerId = info.implUniqueCode ?: ""
                        trackData.compName = info.title ?: ""
                        // The size is written as span X by span Y, for example "2x2".
                        trackData.compStyleSize = "${info.getSpanX()}x${info.getSpanY()}"
                        trackData.compIsSelfRun = TextUtils.equals("com.miui.personalassistant", info.appPackage).toString()
                        trackData.compPackageName = info.appPackage ?: ""
                        trackData.compPackageDisplayName = info.appName ?: ""
                        trackData.compPackageVersionCode = info.appVersionCode
                        trackData.compAdType = info.adInfo?.componentAdType
                        // The install status is queried again here, and maps 1 and 2 to their
                        // labels and every other value to the remaining label.
                        trackData.compPackageInstallStatus = when (AppWidgetUtil.getTargetAppInstallStatus2(info.appPackage, info.appVersionCode.toLong())) {
                            1 -> "已安装"
                            2 -> "可升级"
                            else -> "未安装"
                        }
                        // Only implType 1 and 2 fill type-specific fields. implType 5 reaches this
                        // point with those fields left unset.
                        when (info.implType) {
                            1 -> info.widgetImplInfo?.let { widgetImplInfo ->
                                trackData.compType = "widget"
                                trackData.widgetProviderName = widgetImplInfo.widgetProviderName ?: ""
                            }
                            2 -> info.mamlImplInfo?.let { mamlImplInfo ->
                                trackData.compType = "maml"
                                trackData.mamlProductId = mamlImplInfo.productId ?: ""
                                trackData.mamlVersion = mamlImplInfo.mamlVersion.toString()
                                trackData.mamlEditable = mamlImplInfo.canEdit.toString()
                                trackData.mamlTagCategory = mamlImplInfo.tag ?: ""
                            }
                        }
                        val trackInfo = DialogTrackInfo(trackData, 1, 5)
                        val appInfo = DownloadAppInfo(info.appPublisherName, info.appVersionName,
                                info.appPermissionUrl, info.appPrivacyUrl)
                        val installCallback = AdInstallCallback(trackData, info, context, listener, installState)
                        val cancelCallback = AdCancelCallback(trackData, info, context, listener, installState)
                        // The !! operators make this throw when the overlay window, its context,
                        // the package, the app name or the icon is null.
                        showDialog(AssistantOverlayWindow.getOverlayWindow()!!.context!!, info.appDownloadUrl, info.appPackage!!,
                                info.adInfo, trackInfo, appInfo, installState, appName!!, info.appIcon!!,
                                installCallback, cancelCallback, false)
                    }
                }
            }
        }
    }

    /**
     * Configuration changes only matter here when they touch UI mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        DebugLog.logDebug("RecommendCardView", "onConfigurationChanged()")
        refreshOnUiModeChange(newConfig)
    }

    /**
     * Unregisters from the view model. The model itself is kept, so onAdd reuses it.
     */
    override fun onDelete() {
        DebugLog.logDebug("RecommendCardView", "removeObserver()")
        recommendViewModel?.cardView = null
        DebugLog.logDebug("RecommendCardView", "onDelete()")
    }

    override fun onDestroy() {
        DebugLog.logDebug("RecommendCardView", "onDestroy()")
    }

    /**
     * Detaching unregisters the card and drops the permission delegate, so a later attach builds a
     * new one against the current views.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDelete()
        permissionDelegate = null
    }

    /**
     * Starts a new exposure batch and passes dataChangedCallback to the delegate. Data is loaded
     * only when the permission check passes; otherwise only the placeholder is shown.
     */
    override fun onEnter(enterFromPane: Boolean) {
        DebugLog.logDebug("RecommendCardView", "onEnter()")
        inAssistant = true
        this.exposureItems.clear()
        if (recommendViewModel == null) {
            Log.w("RecommendCardView", "re enter model is null")
        }
        val delegate = getPermissionDelegate()
        val permissionChecked = delegate.checkPermission(context.applicationContext)
        delegate.cardDataCallback = dataChangedCallback
        if (permissionChecked) {
            getRecommendData()
            delegate.contentGroup?.visibility = VISIBLE
            delegate.contentLayout?.visibility = VISIBLE
            delegate.placeholderLayout?.visibility = GONE
        } else {
            delegate.contentGroup?.visibility = GONE
            delegate.contentLayout?.visibility = GONE
            delegate.placeholderLayout?.visibility = VISIBLE
        }
    }

    /**
     * Inflates the card layout into this view, binds the child views and makes this view their
     * click listener. The casts throw if the layout lacks any of the ids. The delegate is created
     * early only when runtime requests are supported and the permission is not granted;
     * unsupported devices count as granted.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        savedContext = context
        if (savedContext == null) {
            Log.w("RecommendCardView", "mContext == null")
            return
        }
        try {
            LayoutInflater.from(context).inflate(R.layout.pa_layout_card_recommend, this, true)
        } catch (e: Resources.NotFoundException) {
            Log.e("RecommendCardView", "resource not found " + e.message)
        }
        val parentView = this
        recommendViewGroup = parentView.findViewById<View>(R.id.recommend_card_view) as ViewGroup
        cardImageGroup = parentView.findViewById<View>(R.id.recommend_image_group) as ViewGroup
        cardRecommendInfo = parentView.findViewById<View>(R.id.recommend_info) as RelativeLayout
        cardPermissionContainer = parentView.findViewById<View>(R.id.permission_container) as FrameLayout
        cardTitle = parentView.findViewById<View>(R.id.recommend_title) as TextView
        cardDesc = parentView.findViewById<View>(R.id.recommend_desc) as TextView
        cardRectPreview = parentView.findViewById<View>(R.id.item_preview_rect) as ObserveRatioImageView
        cardSquarePreview = parentView.findViewById<View>(R.id.item_preview_square) as ObserveRatioImageView
        cardAddBtn = parentView.findViewById<View>(R.id.recommend_add) as TextView
        for (view in arrayOf<View>(cardDesc, cardSquarePreview, cardRectPreview, cardTitle, cardAddBtn)) {
            view.setOnClickListener(this)
        }
        recommendItemInfo = RecommendItemInfo()
        // Prepare the permission tip early when the installed-apps permission is missing
        try {
            val applicationContext = context.applicationContext
            require(!TextUtils.isEmpty("com.android.permission.GET_INSTALLED_APPS")) { "permission must not be empty" }
            val runtimeRequestSupport = RuntimePermissionUtils.isPermissionSupported(applicationContext)
            Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: $runtimeRequestSupport")
            val granted = if (runtimeRequestSupport) RuntimePermissionUtils.isPermissionGranted(applicationContext) else true
            if (!granted) {
                getPermissionDelegate()
            }
        } catch (e: Exception) {
            Log.e("RecommendCardView", "checkPermissionOrInitDelegate", e)
        }
        // A copy is stored so later changes to the live configuration do not change the value that
        // refreshOnUiModeChange compares against.
        configuration = Configuration(context.resources.configuration)
        clearContentDescriptions()
    }

    /**
     * Clears the visible flag first, so isHalfVisible stays false during the reports that follow.
     */
    override fun onInvisible() {
        visible = false
        DebugLog.logDebug("RecommendCardView", "onInvisible()")
        this.trackExposure2()
        this.trackAdExposure()
    }

    /**
     * Sends the collected items as one batch with API version 6 and widget id −1, using a copy of
     * the list. The list itself is kept and only cleared on the next onEnter. Nothing is sent
     * without a view model.
     */
    override fun onLeave() {
        DebugLog.logDebug("RecommendCardView", "onLeave()")
        inAssistant = false
        val viewModel = recommendViewModel
        if (null != viewModel) {
            if (!exposureItems.isEmpty()) {
                val exposureParams = Ref.ObjectRef<RecommendExposureParams>()
                exposureParams.element = RecommendExposureParams()
                val reInnerParams = RecommendExposureParams.RecommendInnerParams()
                reInnerParams.content = ArrayList(this.exposureItems)
                exposureParams.element.setApiversion(6).setWidgetId(-1).setInfo(reInnerParams)
                DebugLog.logDebug("RecommendViewModel", "reportExposureItems() params=${exposureParams.element}")
                try {
                    val runnable = TaskDispatchRunnable(2, viewModel, exposureParams)
                    TaskScheduler.execute(runnable)
                } catch (e: Exception) {
                    Log.i("RecommendViewModel", "reportExposureItems error: $e")
                }
            }
        }
    }

    override fun onPause() {
        // Pausing ends the visible period, so any qualifying exposure is reported now.
        this.trackExposure2()
        DebugLog.logDebug("RecommendCardView", "onPause()")
        this.trackAdExposure()
    }

    /**
     * A resume opens a new cycle, so the same item can be counted again.
     */
    override fun onResume() {
        reportedInCycle = false
        checkExposure()
        DebugLog.logDebug("RecommendCardView", "onResume()")

        if (inAssistant) {
            getPermissionDelegate().refreshPermissionState(context)
        }
    }

    /**
     * Reloads every size-dependent padding, dimension and text size from resources after a screen
     * size change, and then reapplies colours through reInflate2. The permission tip is resized
     * only while its container is visible.
     */
    override fun onScreenSizeChanged(size: Int) {
        val padding = resources.getDimensionPixelSize(R.dimen.pa_cell_padding)
        this.setPadding(padding, padding, padding, padding)

        DebugLog.logDebug("RecommendCardView", "refreshLayoutResource()")
        ViewUtil.setPaddingRes(R.dimen.pa_recommend_card_padding, recommendViewGroup)
        ViewUtil.setPaddingsRes(cardRecommendInfo,
                R.dimen.pa_recommend_info_padding_left,
                R.dimen.pa_recommend_info_padding_top,
                R.dimen.pa_recommend_info_padding_right,
                R.dimen.pa_recommend_info_padding_bottom)
        ViewUtil.setSizeRes(R.dimen.pa_recommend_card_add_width, -1, cardAddBtn)
        ViewUtil.setSizeRes(-1, R.dimen.pa_recommend_card_add_height, cardAddBtn)
        ViewUtil.setMarginsRes(cardAddBtn, -1,
                R.dimen.pa_recommend_add_padding_top, -1, -1)
        ViewUtil.setPaddingsRes(cardDesc,
                R.dimen.pa_recommend_desc_padding_other,
                R.dimen.pa_recommend_desc_padding_top,
                R.dimen.pa_recommend_desc_padding_other,
                R.dimen.pa_recommend_desc_padding_other)
        ViewUtil.setTextSizeRes(cardDesc, R.dimen.pa_recommend_des_text_size)
        ViewUtil.setTextSizeRes(cardTitle, R.dimen.pa_recommend_card_title_size)
        ViewUtil.setTextSizeRes(cardAddBtn, R.dimen.pa_recommend_card_add_size)
        ViewUtil.setPaddingsRes(cardSquarePreview,
                -1,
                R.dimen.pa_recommend_card_square_image_padding,
                -1,
                R.dimen.pa_recommend_card_square_image_padding)
        reInflate2()

        if (cardPermissionContainer.visibility == VISIBLE) {
            permissionDelegate?.placeholderLayout?.let {
                ViewUtil.setPaddingsRes(it,
                    R.dimen.pa_recommend_desc_padding_other,
                    R.dimen.pa_permission_tip_recommend_margin_vertical,
                    R.dimen.pa_recommend_desc_padding_other,
                    R.dimen.pa_permission_tip_recommend_margin_vertical)

                val imgView = it.findViewById<ImageView>(R.id.iv_empty_icon)
                ViewUtil.setSizeRes(-1, R.dimen.pa_permission_tip_icon_height, imgView)
                ViewUtil.setSizeRes(R.dimen.pa_permission_tip_icon_width, -1, imgView)
                ViewUtil.setTextSizeRes(it.findViewById<TextView>(R.id.tv_empty_title), R.dimen.pa_permission_tip_text_size)
                ViewUtil.setTextSizeRes(it.findViewById<TextView>(R.id.btn_request), R.dimen.pa_permission_tip_btn_text_size)
            }
        }
    }

    override fun onStart() {}
    override fun onStop() {
        DebugLog.logDebug("RecommendCardView", "onStop()")
    }

    /**
     * The card is redrawn while visible is still false, then marked visible so that checkExposure,
     * which needs the flag, can start the timer.
     */
    override fun onVisible() {
        refreshView2(singleReInfo)
        visible = true
        DebugLog.logDebug("RecommendCardView", "onVisible()")
        checkExposure()
        if (inAssistant) {
            getPermissionDelegate().refreshPermissionState(context)
        }
    }

    /**
     * Forwards the added widget to the view model. Without a model, it only logs.
     */
    override fun onWidgetAdded(v: View?, info: ItemInfo?) {
        Log.w("RecommendCardView", "onAddWidget ())")
        if (recommendViewModel == null) {
            Log.w("RecommendCardView", "onAddWidget viewmodel is null")
        } else {
            recommendViewModel!!.onWidgetAdded(v, info)
        }
    }

    override fun setDrawingCacheStatus(first: Boolean) {}
    /**
     * Null is ignored, so the last data stays in place.
     */
    fun setRecommendCardData(info: RecommendPOJO?) {
        if (null != info) {
            recommendData = info
        }
    }

    override fun setSkipNextAutoLayoutAnimation(skip: Boolean) {}
    override fun setWidgetId(id: Int) {}
    override fun setup(params: ViewGroup.LayoutParams, info: ItemInfo) {}

    /**
     * Passed to the permission delegate on each onEnter.
     */
    var dataChangedCallback: CardController? = null

    companion object {
        const val INITIAL_VALUE = 0
        /**
         * Shared by every instance; the add-button debounce in onClick reads and writes it.
         */
        var lastClickTime: Long = 0
       /**
        * Builds the title from implType. Type 0 returns the title's toString(), which is "null"
        * for a null title. Types 1 and 5 join the app name and title, for example "Clock·Alarm",
        * and return "" without an app name. Type 2 uses the MAML title, and any other type joins
        * the MAML tag name and MAML title. A missing part gives "".
        */
       private fun buildTitle(info: SingleReInfo?): String {
            if (info != null) {
                when (info.implType) {
                    0 -> return info.title.toString()
                    1, 5 -> {
                        if (null == info.appName) {
                            return ""
                        }
                        return info.appName + "·" + info.title
                    }
                    2 -> {
                        if (null == info.appName || null == info.mamlImplInfo || null == info.mamlImplInfo!!.mamlTitle) {
                            return ""
                        }
                        return info.appName + "·" + info.mamlImplInfo!!.mamlTitle
                    }
                    else -> {
                        if (null == info.mamlImplInfo || null == info.mamlImplInfo!!.tagName || null == info.mamlImplInfo!!.mamlTitle) {
                            return ""
                        }
                        return info.mamlImplInfo!!.tagName + "·" + info.mamlImplInfo!!.mamlTitle
                    }
                }
            }
            return ""
        }
    }
}
