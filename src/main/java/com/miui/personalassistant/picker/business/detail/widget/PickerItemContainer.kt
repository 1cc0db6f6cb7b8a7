/*
 * Shows one widget preview card in a picker detail list, either as a live maml view or as a static
 * preview image, and always measures itself to the grid size of its span. showMaMlView picks the
 * path: a maml with file status 0 is loaded asynchronously through the res load helper, and the
 * result is bound only if it still matches the latest request. Any other status goes through
 * showPreviewImage, which loads a picture with a placeholder. mShowingView records which child is
 * meant to be visible, and the bound ScreenElementRoot is held here until finishBoundMamlRoot
 * releases it. Lifecycle callbacks drive the maml view's resume, pause and destroy, and a
 * shapeless mode strips decoration while saving it for restore.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.image.DrawingCacheHost
import com.bumptech.glide.Glide
import com.miui.maml.ScreenElementRoot
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.WidgetEditSave
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailItemMamlResLoadHelper
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailResources
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.util.GridSizeUtils
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil
import com.miui.personalassistant.picker.util.PickerCornerUtils
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.picker.util.XSpaceBadgeHelper
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.DisplayUtil
import com.miui.personalassistant.views.ShadowFrameLayout
import com.miui.personalassistant.widget.download.NeedDownloadTipImageView
import widget.StyleableIds
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Card that hosts the maml view, the preview image and the download tip, and observes a lifecycle
 * once attachLifeCycle has been called.
 */
class PickerItemContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShadowFrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    companion object {
        /**
         * Rotation in degrees reached at the peak of a page swipe in onPageChanging.
         */
        const val ROTATE_Y_RADIUS = 20f
        /**
         * Scroll fraction at which onPageChanging reaches full rotation; rotation falls off
         * linearly on both sides of it.
         */
        const val ROTATE_Y_TARGET_SCROLL_PERCENT = 0.5f
        const val TAG = "PickerItemContainer"

        /**
         * The posted step of showing a loaded maml: only if the maml view is still the one meant
         * to be shown, it replaces the preview image and resumes.
         */
        @JvmStatic
        fun resumeMaMlView(container: PickerItemContainer) {
            if (container.mShowingView == container.mMaMlView) {
                container.mMaMlView.visibility = View.VISIBLE
                container.mImageView.visibility = View.INVISIBLE
                container.mMaMlView.onResume()
            }
        }
    }

    private lateinit var mMaMlView: MamlView
    private lateinit var mImageView: ObserveGlideLoadStatusImageView
    private lateinit var mDownloadTipImageView: NeedDownloadTipImageView
    /**
     * Child meant to be visible. It is set to mMaMlView before the async load finishes, so the
     * posted resume step checks it to avoid overriding a later switch to the image.
     */
    private var mShowingView: View? = null

    /**
     * Placeholder drawables chosen by initRes from the span; they stay 0 for spans that initRes
     * does not list.
     */
    private var mMaMlSignErrorPlaceHolderRes = 0
    private var mMaMlStickersPlaceHolderRes = 0

    var isCapsuleCorner = false

    /**
     * True while applyShapelessState has removed background, foreground, outline and elevation;
     * the setBackground and setForeground overrides then drop non-null drawables.
     */
    var isShapelessState = false
        private set

    private var isXSpaceWidget = false

    /**
     * Decoration captured on entry into shapeless mode and put back by restoreFromShapelessState.
     */
    private var savedOutlineProvider: ViewOutlineProvider? = null
    private var savedBackground: Drawable? = null
    private var savedForeground: Drawable? = null
    private var savedElevation = 0f
    private val mXSpaceBadgeDrawable = XSpaceBadgeFollowDrawable(this)
    private var mXSpaceBadgeHost: ViewGroup? = null
    /**
     * Runs before each draw while the badge is attached and keeps the overlay badge aligned with
     * this card inside the host; returning true lets the draw go ahead.
     */
    private val mXSpaceBadgePreDrawListener = ViewTreeObserver.OnPreDrawListener {
        mXSpaceBadgeHost?.let { mXSpaceBadgeDrawable.syncWithTarget(it) }
        true
    }

    private var isObserveLifecycle = false
    private var mBindLifecycle: Lifecycle? = null
    private var isMamlDestroyed = false
    /**
     * Set only after a loaded root is bound to mMaMlView; onResume and onRecycled check it before
     * touching the maml view.
     */
    private var isMamlResLoaded = false

    private var isCanInvokeLongClick = false
    private var mDownX = 0f
    private var mDownY = 0f
    private var mDownTime = 0L
    /**
     * The tap timeout serves as the minimum hold time before onTouchEvent fires a long click.
     */
    private val mLongClickTimeGap = ViewConfiguration.getTapTimeout()
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Path of the maml last requested; showPreviewImage and onRecycled clear it, so a later
     * showMaMlView with the same non-empty path loads again.
     */
    private var mShowingMaMlResPath = ""
    /**
     * Raised on each load request; every load callback keeps its own value and drops its result if
     * a newer request was made.
     */
    private var mMamlLoadSeq = 0
    /**
     * Root currently bound to mMaMlView and owned by this card until finishBoundMamlRoot finishes
     * it.
     */
    private var mBoundMamlRoot: ScreenElementRoot? = null
    private val pickerDetailItemMamlResLoadHelper = PickerDetailItemMamlResLoadHelper()

    /**
     * Span from the layout attributes, 2x2 when they are not set; it drives size, placeholders and
     * corner type.
     */
    private var mSpanX = 0
    private var mSpanY = 0
    private var isShowMaMlNow = false

    init {
        // Rounds a fractional stroke width to whole pixels, with at least 1: 1.4 gives 1, 0.3
        // gives max(1, 0) = 1, 2.6 gives 3.
        val strokeWidth = strokeWidth
        if (strokeWidth > 0 && strokeWidth != strokeWidth.roundToInt().toFloat()) {
            setStrokeWidth(max(1, strokeWidth.roundToInt()).toFloat())
        }
        // Indices 0 and 1 of this styleable group hold the horizontal and vertical span. initRes
        // must run after they are read because it depends on them.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrsGroup5)
        mSpanX = typedArray.getInteger(0, 2)
        mSpanY = typedArray.getInteger(1, 2)
        typedArray.recycle()
        initRes()
        setCardBackgroundColor(Color.TRANSPARENT)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Every lateinit child is set here, so the show methods and lifecycle callbacks must not
        // run before inflation finishes; requireViewById throws if an id is missing.
        mMaMlView = requireViewById(R.id.picker_detail_item_container_maml)
        mImageView =
            requireViewById(R.id.picker_detail_item_container_img)
        mDownloadTipImageView =
            requireViewById(R.id.picker_detail_item_container_img_tip)
        mImageView.shouldUseLoadAnim = true
    }

    /**
     * Ignores the parent's specs and forces the exact grid size of the span; a 4x2 card, for
     * example, maps to span type 2 and always gets that grid cell's size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val pair: Pair<Int, Int> = getSizeForSpan(currentSpanType())
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(pair.first, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(pair.second, MeasureSpec.EXACTLY)
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-attaches the clone badge because attachXSpaceBadge needs a parent, which only exists
        // once the card is in a window.
        refreshXSpaceBadge()
    }

    override fun onDetachedFromWindow() {
        detachXSpaceBadge()
        super.onDetachedFromWindow()
    }

    /**
     * In shapeless mode a non-null background is ignored, so outside code cannot bring decoration
     * back; null is still passed through.
     */
    override fun setBackground(background: Drawable?) {
        if (isShapelessState && background != null) return
        super.setBackground(background)
    }

    override fun setForeground(foreground: Drawable?) {
        if (isShapelessState && foreground != null) return
        super.setForeground(foreground)
    }

    /**
     * Snapshot of what the card shows. The image's own drawable is returned as is. Otherwise there
     * is null before layout, then a shape capture from the maml when shapeless, and finally the
     * showing child drawn into a bitmap the size of the card, which stays blank if nothing is
     * showing.
     */
    val drawable: Drawable?
        get() {
            if (mShowingView != null && mShowingView === mImageView) {
                return mImageView.drawable
            }
            if (width <= 0 || height <= 0) return null
            val maml = if (isShapelessState) mMaMlView.captureShapeBitmap() else null
            if (maml != null) return BitmapDrawable(resources, maml)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The drawing cache is switched on only for the duration of this one draw into the
            // snapshot canvas.
            if (mShowingView is DrawingCacheHost) {
                (mShowingView as DrawingCacheHost).setDrawingCacheStatus(true)
            }
            mShowingView?.draw(canvas)
            if (mShowingView is DrawingCacheHost) {
                (mShowingView as DrawingCacheHost).setDrawingCacheStatus(false)
            }
            return BitmapDrawable(resources, bitmap)
        }

    /**
     * Takes every touch from the children, so the maml and image views never see input and this
     * card handles clicks itself.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.x
                mDownY = event.y
                mDownTime = SystemClock.uptimeMillis()
                isCanInvokeLongClick = true
            }

            MotionEvent.ACTION_MOVE -> {
                isCanInvokeLongClick =
                    abs(event.x - mDownX) <= mTouchSlop && abs(event.y - mDownY) <= mTouchSlop
            }

            MotionEvent.ACTION_UP -> {
                val now = SystemClock.uptimeMillis()
                if (isCanInvokeLongClick && now - mDownTime >= mLongClickTimeGap) {
                    performLongClick()
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Shows the maml for this detail, or falls back to its preview image. The callback runs after
     * a load result is handled, runs at once on the image path, and never runs when mamlImplInfo
     * is null or a stale result is dropped.
     */
    fun showMaMlView(
        mamlDataInfo: PickerDetailResponse, localResources: PickerDetailResources,
        needForceAlterMaml: Boolean = false,
        callback: (() -> Unit)? = null
    ) {
        // Span text such as "4x2"; load results are matched against it.
        val spanText = "${mSpanX}x$mSpanY"
        isCapsuleCorner = PickerCornerUtils.isCapsuleDetail(mamlDataInfo, spanText, mMaMlView)
        updateXSpaceBadge(XSpaceBadgeHelper.isAppCloneDetail(mamlDataInfo))
        val mamlImplInfo = mamlDataInfo.mamlImplInfo
        // A "specialShape" cut enters shapeless mode; any other cut restores the saved decoration
        // if it had been removed.
        if (mamlImplInfo?.cornerCutType == "specialShape") {
            if (!isShapelessState) {
                applyShapelessState()
                Log.i(
                    TAG,
                    "showMaMlView shapeless widget: implUniqueCode=${mamlDataInfo.implUniqueCode}, cornerCutType=${mamlDataInfo.mamlImplInfo?.cornerCutType}"
                )
            }
        } else {
            if (isShapelessState) {
                restoreFromShapelessState()
            } else {
                isShapelessState = false
            }
        }

        // Without impl info only the capsule flag, badge and shape state are updated.
        if (mamlImplInfo == null) return
        if (mamlImplInfo.mamlFileStatus == 0) {
            // A load starts only when the path changed or a reload is forced; for the same path
            // the already bound maml is just made visible.
            if (mShowingMaMlResPath != mamlImplInfo.mamlResPath || needForceAlterMaml) {
                val title = mamlImplInfo.mamlTitle
                mShowingMaMlResPath = mamlImplInfo.mamlResPath
                isMamlResLoaded = false
                Log.i(
                    TAG,
                    "set mm path tagName = " + mamlImplInfo.mamlTitle +
                        " title = " + title +
                        " pId = " + mamlImplInfo.productId +
                        " size = " + mamlImplInfo.mamlSize
                )
                val length = getSizeForSpan(currentSpanType())
                // Captured copy of the sequence that this request's callback compares with the
                // latest value.
                val loadSeq = ++mMamlLoadSeq

                pickerDetailItemMamlResLoadHelper.loadMamlRes(
                    context,
                    mShowingMaMlResPath,
                    spanText,
                    length.first,
                    length.second
                ) { requestPath, requestSpanText, loadedRoot ->
                    // A newer load was started meanwhile; this result is outdated
                    if (loadSeq != mMamlLoadSeq) {
                        Log.i(
                            TAG,
                            "showMaMlView drop stale maml load: seq=$loadSeq, latest=$mMamlLoadSeq, preview=${length.first}x${length.second}"
                        )
                        // The root was never bound, so it is finished here to keep it from
                        // leaking.
                        loadedRoot?.let(::finishUnboundMamlRoot)
                        return@loadMamlRes
                    }
                    val currentSpanText = "${mSpanX}x$mSpanY"
                    val isResPathMatch = requestPath == mShowingMaMlResPath
                    val isTypeMatch = requestSpanText == currentSpanText
                    // A result is dropped if the path or span changed since the request, if no
                    // root came back, or if destroyMaml has already run.
                    if (!isResPathMatch || !isTypeMatch || loadedRoot == null || isMamlDestroyed) {
                        Log.e(
                            TAG,
                            "showMaMlView isResPathMatch $isResPathMatch isTypeMatch $isTypeMatch root is null ${loadedRoot == null} destroyed $isMamlDestroyed"
                        )
                        loadedRoot?.let(::finishUnboundMamlRoot)
                    } else {
                        // Releases the previously bound root before the new one takes its place,
                        // so at most one root is owned at a time.
                        finishBoundMamlRoot()
                        mMaMlView.initMamlview(context, loadedRoot)
                        // Replaces the capsule flag from earlier with the cut type reported by the
                        // freshly initialised view.
                        isCapsuleCorner =
                            mMaMlView.cornerCutType == "capsule_rect"
                        mBoundMamlRoot = loadedRoot
                        WidgetEditSave.setInPreviewMode(mMaMlView, true)
                        tryCropMamlRCorner(mMaMlView, currentSpanText, title)
                        isMamlResLoaded = true
                        Log.i(
                            TAG,
                            "showMaMlView init mamlView with loaded root, maml cornerCutType is $isCapsuleCorner"
                        )
                    }
                    if (isMamlResLoaded) {
                        // Posted so the swap happens on a later main-thread pass; the check skips
                        // it if showPreviewImage switched to the image in the meantime.
                        post {
                            if (mShowingView == mMaMlView) {
                                mMaMlView.visibility = View.VISIBLE
                                mImageView.visibility = View.INVISIBLE
                                mMaMlView.onResume()
                            }
                        }
                    }
                    callback?.invoke()
                }
            } else {
                // Same path as before: only the visibility is swapped, with no reload and no
                // onResume call here.
                mMaMlView.visibility = View.VISIBLE
                mImageView.visibility = View.INVISIBLE
            }
            // Set right away, before the async load completes; the posted step depends on it.
            mShowingView = mMaMlView
            mDownloadTipImageView.setDownloadStatus(mamlImplInfo.mamlFileStatus)
        } else {
            // Non-zero status: the light or dark preview is shown instead, with the stickers
            // placeholder for "theme_stickers" and the sign-error placeholder otherwise.
            showPreviewImage(
                previewUrl = PickerDetailUtil.getPreviewUrl(
                    mamlImplInfo.lightPreviewUrl,
                    mamlImplInfo.darkPreviewUrl
                ),
                isCapsState = true,
                placeholderRes = if (mamlImplInfo.tag == "theme_stickers") mMaMlStickersPlaceHolderRes else mMaMlSignErrorPlaceHolderRes,
                downloadStatus = mamlImplInfo.mamlFileStatus,
                res = mamlDataInfo,
                localResources = localResources
            )
            callback?.invoke()
        }
    }

    /**
     * Shows a static preview image and the download tip, and marks the image as the showing child.
     * It applies the shape or corner state first, then starts the image load.
     */
    fun showPreviewImage(
        previewUrl: String, isCapsState: Boolean = false,
        @DrawableRes placeholderRes: Int = mMaMlSignErrorPlaceHolderRes,
        downloadStatus: Int,
        res: PickerDetailResponse? = null,
        localResources: PickerDetailResources,
    ) {
        val spanType = currentSpanType()
        if (res?.mamlImplInfo?.cornerCutType == "specialShape") {
            applyShapelessState()
            mImageView.scaleType = ImageView.ScaleType.FIT_XY
            Log.i(
                TAG,
                "showPreviewImage shapeless widget: implUniqueCode=${res?.implUniqueCode}, cornerCutType=${res?.mamlImplInfo?.cornerCutType}"
            )
        } else {
            if (isShapelessState) {
                restoreFromShapelessState()
            } else {
                isShapelessState = false
            }
            // For maml previews the capsule shape comes from style and cut type; otherwise only
            // span type 6 (2x1) is treated as capsule.
            isCapsuleCorner = if (isCapsState) {
                PickerCornerRadiusUtil.isCapsuleRectType(
                    res?.originStyle,
                    res?.mamlImplInfo?.cornerCutType
                )
            } else {
                spanType == 6
            }
            mImageView.scaleType = ImageView.ScaleType.FIT_XY
            // Corner radius is applied only outside shapeless mode, so shapeless images keep no
            // clip.
            PickerCornerRadiusUtil.applyCornerRadius(context, this, spanType)
        }
        isShowMaMlNow = isCapsState
        updateXSpaceBadge(XSpaceBadgeHelper.isAppCloneDetail(res))
        mImageView.visibility = VISIBLE
        mMaMlView.visibility = INVISIBLE
        Log.i(
            TAG,
            "showPreviewImage, previewUrl: $previewUrl, isMaMlPreview: $isCapsState, spanType: $spanType"
        )
        PickerViewUtils.loadImageWithScale(
            0, 0, placeholderRes, mImageView, previewUrl
        )
        // Clearing the path forces the next showMaMlView to reload the maml rather than only
        // unhide it.
        mShowingMaMlResPath = ""
        mShowingView = mImageView

        val downTip = localResources.getDownloadTipForDownloading(context)
        val downTipDownload = localResources.getDownloadTipForDownload(context)
        mDownloadTipImageView.setDownloadStatus(downloadStatus, downTip, downTipDownload)
    }

    val showingView: View?
        get() = mShowingView

    /**
     * Adds the clone badge to a bitmap only while this card shows an app-clone widget; otherwise
     * the input is returned unchanged.
     */
    fun withXSpaceBadge(bitmap: Bitmap?): Bitmap? {
        return if (isXSpaceWidget) {
            XSpaceBadgeHelper.addBadgeToBitmap(context, bitmap)
        } else {
            bitmap
        }
    }

    /**
     * @param scrollOffset 滚动百分比，有效范围 0.0 ~ 1.0
     */
    fun onPageChanging(toLeft: Boolean, scrollOffset: Float) {
        // Rotation is triangular in the offset: 0.25 gives scale 0.5 and 10 degrees, 0.5 gives 20
        // degrees, 0.75 gives 10 again. RTL layouts flip the sign, and the zero duration applies
        // it at once.
        val startRotationY: Float = if (toLeft) ROTATE_Y_RADIUS else -ROTATE_Y_RADIUS
        val scale = if (scrollOffset >= ROTATE_Y_TARGET_SCROLL_PERCENT) {
            (1 - scrollOffset) / ROTATE_Y_TARGET_SCROLL_PERCENT
        } else if (scrollOffset <= ROTATE_Y_TARGET_SCROLL_PERCENT) {
            scrollOffset / ROTATE_Y_TARGET_SCROLL_PERCENT
        } else {
            -1f
        }
        if (scale >= 0) {
            val rotateY = startRotationY * scale * (if (DisplayUtil.isRtl(resources)) -1 else 1)
            animate().rotationY(rotateY).setDuration(0).start()
        }
    }

    public override fun onResume(owner: LifecycleOwner) {
        AppLogger.logDebug(TAG, "onResume")
        // Resumes the maml only when the card is on screen and a root is bound.
        if (!isAttachedToWindow()) return
        if (isMamlResLoaded) {
            mMaMlView.onResume()
        }
    }

    public override fun onPause(owner: LifecycleOwner) {
        AppLogger.logDebug(TAG, "onPause")
        mMaMlView.onPause()
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    /**
     * Destroys the maml for good; isMamlDestroyed stays set, so later load results are dropped.
     */
    public override fun onDestroy(owner: LifecycleOwner) {
        AppLogger.logDebug(TAG, "onDestroy")
        destroyMaml()
    }

    /**
     * Observes only one lifecycle: later calls are ignored until detachLifeCycle clears the
     * binding.
     */
    fun attachLifeCycle(lifecycle: Lifecycle) {
        if (!isObserveLifecycle) {
            lifecycle.addObserver(this)
            mBindLifecycle = lifecycle
            isObserveLifecycle = true
        }
    }

    fun detachLifeCycle() {
        if (isObserveLifecycle) {
            mBindLifecycle?.removeObserver(this)
            mBindLifecycle = null
            isObserveLifecycle = false
        }
    }

    /**
     * Marks destroyed before tearing down, so a callback arriving afterwards finishes its root
     * instead of binding it.
     */
    fun destroyMaml() {
        isMamlDestroyed = true
        mMaMlView.onDestroy()
        isMamlResLoaded = false
        finishBoundMamlRoot()
    }

    /**
     * Resets the card for reuse. It cancels the pending image load, tears down a loaded maml,
     * releases the root and clears the path. It does not mark the card destroyed, so a new load
     * can still bind.
     */
    fun onRecycled() {
        val imageView = mImageView
        Glide.with(imageView).clear(imageView)
        if (isMamlResLoaded) {
            mMaMlView.onPause()
            mMaMlView.onDestroy()
            isMamlResLoaded = false
        }
        finishBoundMamlRoot()
        mShowingMaMlResPath = ""
    }

    /**
     * Span to placeholder: 1x1 and 2x2 use the 2x2 set, other 2xN spans and 4x1 use the 4x2 set,
     * other 4xN spans use the 4x4 set, and any other span keeps 0.
     */
    private fun initRes() {
        when (mSpanX) {
            1 -> if (mSpanY == 1) {
                mMaMlSignErrorPlaceHolderRes = R.drawable.pa_picker_ic_preview_placeholder_2x2
                mMaMlStickersPlaceHolderRes = R.drawable.pa_picker_detail_maml_sign_placeholder_2x2
            }
            2 -> if (mSpanY == mSpanX) {
                mMaMlSignErrorPlaceHolderRes = R.drawable.pa_picker_ic_preview_placeholder_2x2
                mMaMlStickersPlaceHolderRes = R.drawable.pa_picker_detail_maml_sign_placeholder_2x2
            } else {
                mMaMlSignErrorPlaceHolderRes = R.drawable.pa_picker_ic_preview_placeholder_4x2
                mMaMlStickersPlaceHolderRes = R.drawable.pa_picker_detail_maml_sign_placeholder_4x2
            }
            4 -> if (mSpanY == 1) {
                mMaMlSignErrorPlaceHolderRes = R.drawable.pa_picker_ic_preview_placeholder_4x2
                mMaMlStickersPlaceHolderRes = R.drawable.pa_picker_detail_maml_sign_placeholder_4x2
            } else {
                mMaMlSignErrorPlaceHolderRes = R.drawable.pa_picker_ic_preview_placeholder_4x4
                mMaMlStickersPlaceHolderRes = R.drawable.pa_picker_detail_maml_sign_placeholder_4x4
            }
        }
    }

    /**
     * Rounds the card's corners to match the span, using the same span-type numbers as
     * currentSpanType, then passes the card's resulting cornerRadius on to the maml. Shapeless
     * cards are left unclipped.
     */
    private fun tryCropMamlRCorner(mamlView: MamlView, spanType: String?, title: String?) {
        val disableCutRcorner = mamlView.disableCutRoundCorner()
        Log.i(
            TAG, "tryCropMamlRCorner: type = $spanType, title = $title"
                    + ", disable_cut_round_corner = " + disableCutRcorner
        )
        if (isShapelessState) {
            Log.i(TAG, "tryCropMamlRCorner: shapeless, skip corner crop")
            return
        }
        PickerCornerRadiusUtil.applyCornerRadius(
            context, this, when (spanType) {
                "2x1" -> 6
                "2x2" -> 1
                "4x1" -> 3
                "4x2" -> 2
                "4x4" -> 4
                "8x4" -> 8
                "1x2" -> 5
                "1x1" -> 9
                "2x3" -> 7
                else -> -1
            }
        )
        PickerOs2RadiusUtil.sendMamlRadius(mamlView, cornerRadius)
    }

    /**
     * Maps the span pair to the span-type code used by the grid and corner utilities; unlisted
     * pairs give -1.
     */
    private fun currentSpanType(): Int {
        return when {
            mSpanX == 2 && mSpanY == 2 -> 1
            mSpanX == 4 && mSpanY == 2 -> 2
            mSpanX == 4 && mSpanY == 1 -> 3
            mSpanX == 4 && mSpanY == 4 -> 4
            mSpanX == 1 && mSpanY == 2 -> 5
            mSpanX == 2 && mSpanY == 1 -> 6
            mSpanX == 2 && mSpanY == 3 -> 7
            mSpanX == 8 && mSpanY == 4 -> 8
            mSpanX == 1 && mSpanY == 1 -> 9
            else -> -1
        }
    }

    private fun getSizeForSpan(spanType: Int): Pair<Int, Int> {
        var size = GridSizeUtils.getGridSize(context, spanType, needRotation = false, isListCard = true)
        // On this one device on a large screen, the 4x4 size shrinks to 90 percent; 1000x1000, for
        // example, becomes 900x900.
        if (spanType == 4 && "zizhan" == Build.DEVICE && DeviceUtils.isLargeScreen()) {
            size = Pair((size.first * 0.9).toInt(), (size.second * 0.9).toInt())
        }
        return size
    }

    private fun updateXSpaceBadge(enabled: Boolean) {
        isXSpaceWidget = enabled
        refreshXSpaceBadge()
    }

    /**
     * The badge is shown only when the flag is set and the card is attached, because it lives in
     * the parent's overlay.
     */
    private fun refreshXSpaceBadge() {
        if (isXSpaceWidget && isAttachedToWindow) {
            attachXSpaceBadge()
            mXSpaceBadgeDrawable.enabled = true
        } else {
            detachXSpaceBadge()
        }
    }

    private fun applyShapelessState() {
        // Saves decoration only on the first entry, so repeated calls do not overwrite the saved
        // values with the already cleared ones.
        if (!isShapelessState) {
            savedOutlineProvider = outlineProvider
            savedBackground = background
            savedForeground = foreground
            savedElevation = cardElevation
        }
        isShapelessState = true
        background = null
        foreground = null
        outlineProvider = null
        cardElevation = 0f
        maxCardElevation = 0f
    }

    private fun restoreFromShapelessState() {
        isShapelessState = false
        // Uses super because the overrides would still see the flag during restore; the saved
        // references are dropped afterwards.
        super.setBackground(savedBackground)
        super.setForeground(savedForeground)
        outlineProvider = savedOutlineProvider
        cardElevation = savedElevation
        savedOutlineProvider = null
        savedBackground = null
        savedForeground = null
    }

    private fun attachXSpaceBadge() {
        // The badge is drawn in the parent's overlay, so it can extend beyond the card.
        // Re-attaching to the same host is a no-op, and a change of host detaches from the old one
        // first.
        val newHost = parent as? ViewGroup ?: return
        if (mXSpaceBadgeHost === newHost) return
        detachXSpaceBadge()
        newHost.overlay.add(mXSpaceBadgeDrawable)
        mXSpaceBadgeHost = newHost
        viewTreeObserver.addOnPreDrawListener(mXSpaceBadgePreDrawListener)
        mXSpaceBadgeDrawable.syncWithTarget(newHost)
    }

    private fun detachXSpaceBadge() {
        // Undoes attachXSpaceBadge: removes the overlay drawable and the pre-draw listener, and
        // disables the badge.
        val host = mXSpaceBadgeHost ?: return
        host.overlay.remove(mXSpaceBadgeDrawable)
        viewTreeObserver.removeOnPreDrawListener(mXSpaceBadgePreDrawListener)
        mXSpaceBadgeHost = null
        mXSpaceBadgeDrawable.enabled = false
    }

    private fun finishBoundMamlRoot() {
        // The field is cleared before finishing, so a second call finds nothing and the root is
        // not finished twice.
        val root = mBoundMamlRoot ?: return
        mBoundMamlRoot = null
        root.selfFinish()
        root.detachFromVsync()
    }

    private fun finishUnboundMamlRoot(root: ScreenElementRoot) {
        try {
            // Errors from finishing a discarded root are logged and not rethrown, so the load
            // callback carries on.
            root.finish()
        } catch (error: Exception) {
            Log.e(TAG, "finish unbound maml root error: ${error.message}")
        }
    }

    override fun setScaleX(scaleX: Float) {
        super.setScaleX(scaleX)
        updateTransformLayer()
    }

    override fun setScaleY(scaleY: Float) {
        super.setScaleY(scaleY)
        updateTransformLayer()
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        updateTransformLayer()
    }

    override fun setRotationY(rotationY: Float) {
        super.setRotationY(rotationY)
        updateTransformLayer()
    }

    /**
     * Uses a hardware layer while the card is faded, scaled or rotated, and no layer otherwise.
     * setLayerType is called only when the type actually changes.
     */
    private fun updateTransformLayer() {
        val targetLayerType =
            if (alpha < 1f || scaleX != 1f || scaleY != 1f || rotationY != 0f) {
                LAYER_TYPE_HARDWARE
            } else {
                LAYER_TYPE_NONE
            }
        if (layerType != targetLayerType) {
            setLayerType(targetLayerType, null)
        }
    }
}
