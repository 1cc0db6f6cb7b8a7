/*
 * A FrameLayout that acts as one page in a RecyclerView-backed pager. After inflation it looks up
 * the item container, the image view, the MAML view and an optional shadow. dataPositionBinding
 * then records the bound item, sets the accessibility text and asks the container to show either a
 * preview image or a live MAML view. While attached to a RecyclerView parent, an item touch
 * listener publishes this page to PickerDetailPagerTransformer.mCurrentPage when a down arrives
 * and the page's position equals mVpCurrentIndex. The page also reads and writes the shared
 * top-level flags isVpPerformUserScroll and vpDragCount. onFinishInflate must run before binding,
 * because binding uses the lateinit views and dereferences the container with !!.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.miui.maml.component.MamlView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.isVpPerformUserScroll
import com.miui.personalassistant.picker.business.detail.mVpCurrentIndex
import com.miui.personalassistant.picker.business.detail.vpDragCount
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailPagerTransformer
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailResources
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.ShapeUtil
import java.lang.ref.WeakReference
import miuix.animation.Folme
import widget.util.ViewExtensions

class ObserveVp2PageChangeConstraint @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Adapter position of the bound item, or -1 until dataPositionBinding runs. The touch listener
     * compares it with mVpCurrentIndex to tell whether this page is the current one.
     */
    var mPositionInVp2: Int = -1
        private set

    /**
     * Found with findViewById, so it can stay null. dataPositionBinding dereferences it with !!,
     * while the lifecycle, animation and touch code skip their work when it is null.
     */
    var mItemContainer: PickerItemContainer? = null

    private lateinit var mItemImageView: ImageView

    private lateinit var mItemMamlView: MamlView

    private var mShadowView: ImageView? = null

    /**
     * One instance per view, so the object added on attach is the same one removed on detach.
     */
    private val mRecyclerViewTouchListener = PickerRecyclerViewItemTouchListener()

    private var mBindingData: PickerDetailResponse? = null
    private var mBindingTitleName: String? = null
    private var mBindingPosition: Int = -1
    private var mBindingOpenSource: Int = -1

    /**
     * Guards initFolmeAnim so the touch style and touch listener are set up only once, however
     * often the view is attached.
     */
    private var isInitFolmeAnim: Boolean = false

    var mModifyButtonClickAction: ((View) -> Unit)? = null

    /**
     * Counts isPressed calls since the last ACTION_DOWN. Only the first call after a down returns
     * the unaltered pressed state.
     */
    private var mIsPressCallTime: Int = 0

    /**
     * Builds one description string and applies it to both the image view and the MAML view. For
     * openSource 2 it uses the home template, and for any other value the assistant template.
     * Example: implType 2, title "Clock", mamlTitle "Big" and desc "Dial" give "Clock Big Dial "
     * before formatting. A null title or desc is inserted as the text null.
     */
    private fun addContentDescription(
        detail: PickerDetailResponse,
        titleName: String,
        openSource: Int,
        localResources: PickerDetailResources
    ) {
        val content: String = if (detail.implType == 2) {
            val mamlImplInfo = detail.mamlImplInfo
            val mamlTitle = mamlImplInfo?.mamlTitle
            "$titleName $mamlTitle ${mamlImplInfo?.desc} "
        } else {
            val widgetImplInfo = detail.widgetImplInfo
            val widgetTitle = widgetImplInfo?.widgetTitle
            "$titleName $widgetTitle ${widgetImplInfo?.desc} "
        }
        val contentDescription: String = if (openSource == 2) {
            String.format(localResources.getAddContentDescForHome(context), content)
        } else {
            String.format(localResources.getAddContentDescForAssistant(context), content)
        }
        mItemImageView.apply {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            setContentDescription(contentDescription)
        }
        mItemMamlView.apply {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            setContentDescription(contentDescription)
        }
        // In stack edit mode both views keep their description but are hidden from accessibility
        // services.
        if (StackState.isStackEdit) {
            mItemImageView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            mItemMamlView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    /**
     * requireViewById throws if the image or MAML view is missing from the layout. The container
     * and the shadow may be absent and then stay null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mItemContainer = findViewById(R.id.picker_detail_item_container)
        mItemImageView = requireViewById(R.id.picker_detail_item_container_img)
        mItemMamlView = requireViewById(R.id.picker_detail_item_container_maml)
        mShadowView = findViewById(R.id.picker_detail_item_shadow)
    }

    val mamlView: MamlView
        get() = mItemMamlView

    val widgetImageView: ImageView
        get() = mItemImageView

    /**
     * Lets callers check the lateinit views first, because reading mamlView or widgetImageView
     * before onFinishInflate throws UninitializedPropertyAccessException.
     */
    fun isMamlViewInitialized(): Boolean = ::mItemMamlView.isInitialized

    fun isWidgetImageViewInitialized(): Boolean = ::mItemImageView.isInitialized

    fun currentItemContainer(): PickerItemContainer? = mItemContainer

    /**
     * @param callback invoked after the preview image is shown, or handed to the MAML view
     */
    fun dataPositionBinding(
        position: Int,
        detail: PickerDetailResponse,
        titleName: String,
        openSource: Int,
        localResources: PickerDetailResources,
        isDragging: Boolean = false,
        isScrolling: Boolean = false,
        callback: (() -> Unit)? = null
    ) {

        fun Boolean.toInt() = if (this) 1 else 0

        this.mBindingPosition = position
        this.mBindingData = detail
        this.mBindingTitleName = titleName
        this.mBindingOpenSource = openSource
        this.mPositionInVp2 = position

        addContentDescription(detail, titleName, openSource, localResources)

        // a widget preview takes precedence; the MAML branch runs only without widget info
        detail.widgetImplInfo?.let {
            // For a widget, downloadStatus is 0 when installStatus is 1 and 1 for any other value.
            // The callback runs right after the image is requested.
            mItemContainer!!.showPreviewImage(
                previewUrl = PickerDetailUtil.getPreviewUrl(it.lightPreviewUrl, it.darkPreviewUrl),
                downloadStatus = (it.installStatus != 1).toInt(),
                localResources = localResources
            )
            callback?.invoke()
            // Returning Unit keeps this let non-null even when callback is null. Otherwise the
            // elvis operator would also run the MAML branch.
            Unit
        } ?: detail.mamlImplInfo?.let {
            // Dragging always selects the live MAML view, and so does a non-scrolling bind when
            // vpDragCount is not 1. Example: with isDragging and isScrolling both false,
            // vpDragCount 1 gives the caps-state preview image, while vpDragCount 2 gives the MAML
            // view. In the MAML case the callback is handed on rather than invoked here.
            if (((vpDragCount != 1 || isDragging)) && !isScrolling || isDragging) {
                mItemContainer!!.showMaMlView(detail, localResources, isDragging, callback)
            } else {
                mItemContainer!!.showPreviewImage(
                    previewUrl = PickerDetailUtil.getPreviewUrl(it.lightPreviewUrl, it.darkPreviewUrl),
                    isCapsState = true,
                    downloadStatus = it.mamlFileStatus,
                    res = detail,
                    localResources = localResources
                )
                callback?.invoke()
            }
        }

        // The shadow shows only when the container reports a shapeless state and
        // ShapeUtil.isRounded is false. A null container hides it.
        val shouldShowShadow = mItemContainer?.isShapelessState == true && !ShapeUtil.isRounded(context)
        mShadowView?.isVisible = shouldShowShadow
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Every draw while isVpPerformUserScroll is false resets the container to full alpha, so a
        // lowered alpha does not persist after the flag is cleared.
        if (!isVpPerformUserScroll) mItemContainer?.alpha = 1F
        super.dispatchDraw(canvas)
    }

    fun attachLifeCycle(lifecycle: Lifecycle) {
        mItemContainer?.attachLifeCycle(lifecycle)
    }

    fun detachLifeCycle() {
        mItemContainer?.detachLifeCycle()
    }

    /**
     * Registers only when the direct parent is a RecyclerView. Folme setup is deferred to attach,
     * when the container lookup has already happened.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? RecyclerView)?.addOnItemTouchListener(mRecyclerViewTouchListener)
        initFolmeAnim()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (parent as? RecyclerView)?.removeOnItemTouchListener(mRecyclerViewTouchListener)
    }

    /**
     * Set on each ACTION_DOWN in onTouchEvent, and read by the touch listener and by isPressed.
     */
    private var isDownInItemContainer = false

    /**
     * Once per view, binds a Folme touch style to the item container, with a tint chosen by dark
     * mode and a press scale of 0.9.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initFolmeAnim() {
        if (isInitFolmeAnim || mItemContainer == null) return
        isInitFolmeAnim = true
        val iStateStyle = Folme.useAt(mItemContainer!!).touch()
        if (DeviceUtils.isDarkMode()) {
            iStateStyle.setTint(0f, 1f, 1f, 1f)
        } else {
            iStateStyle.setTint(0f, 0f, 0f, 0f)
        }
        iStateStyle.setScale(0.9f)

        // touches inside the item container drive the touch style; leaving it cancels a press begun inside
        setOnTouchListener { _, motionEvent ->
            if (ViewExtensions.isTouchInside(mItemContainer!!, motionEvent)) {
                iStateStyle.onMotionEvent(motionEvent)
            } else if (isDownInItemContainer) {
                // A copy of the event marked ACTION_CANCEL releases a press that began inside the
                // container. The copy is recycled, and the original event is left unchanged.
                val event = MotionEvent.obtain(motionEvent)
                event.action = MotionEvent.ACTION_CANCEL
                iStateStyle.onMotionEvent(event)
                event.recycle()
            }
            // Returning false lets onTouchEvent still receive every event, and that is where the
            // down position is recorded.
            false
        }

    }

    /**
     * True only for implType 2 when canEdit is 1, customEditUri is null or empty, customEditLink
     * is not 1, and the item is either free or already bought. Throws if implType is 2 but
     * mamlImplInfo is null.
     */
    private fun isShowEditButton(detail: PickerDetailResponse): Boolean {
        if (detail.implType == 2) {
            val mamlImplInfo = detail.mamlImplInfo!!
            if (mamlImplInfo.canEdit == 1) {
                val customEditUri = mamlImplInfo.customEditUri
                if (customEditUri.isNullOrEmpty() &&
                    mamlImplInfo.customEditLink != 1 &&
                    (!detail.isPay || detail.isBought)
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * After the first call following a down, the view's pressed state is returned unchanged if the
     * down landed in the item container and negated otherwise. Example: a down outside the
     * container with a pressed state of true reports false.
     */
    override fun isPressed(): Boolean {
        val defaultPressed = super.isPressed()
        return if (mIsPressCallTime == 0) {
            mIsPressCallTime++
            defaultPressed
        } else {
            if (isDownInItemContainer) defaultPressed else !defaultPressed
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Each down resets the isPressed counter and sets the shared user-scroll flag. It also
        // records whether the touch lies in the container, which is false when there is no
        // container.
        if (event.action == MotionEvent.ACTION_DOWN) {
            mIsPressCallTime = 0
            isVpPerformUserScroll = true
            isDownInItemContainer = mItemContainer?.let {
                ViewExtensions.isTouchInside(it, event)
            } ?: false
        }
        return super.onTouchEvent(event)
    }

    /**
     * Never intercepts; it only watches RecyclerView events. Storing the page through a
     * WeakReference does not keep a detached page alive.
     */
    inner class PickerRecyclerViewItemTouchListener : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (mPositionInVp2 == mVpCurrentIndex && e.action == MotionEvent.ACTION_DOWN) {
                PickerDetailPagerTransformer.mCurrentPage = WeakReference(this@ObserveVp2PageChangeConstraint)
            }
            return false
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit
    }
}
