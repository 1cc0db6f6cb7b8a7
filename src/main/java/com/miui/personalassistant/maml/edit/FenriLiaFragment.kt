/*
 * Hosts the edit screen for one MaML widget: it reads launch arguments, shows the widget in a
 * sized, rounded container with an edit panel, and turns the confirmed result into a MaMlItemInfo.
 * onCreate runs loadArguments; onViewCreated binds views and observes the view model's widget
 * LiveData with AddMamlViewAction, which writes the MamlView and edit container back into public
 * fields here. An empty resource path shows a static preview image instead. Confirm builds the
 * item, saveItemInfo writes the edit config, then finishWithItemInfo routes the item onward.
 */
package com.miui.personalassistant.maml.edit

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.createLink
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.core.view.StackRunnable
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditMamlContainer
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.GridSizeUtils
import com.miui.personalassistant.picker.util.PickerCornerUtils
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerLayoutHelper
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.picker.util.WidgetStyleUtils
import com.miui.personalassistant.picker.util.ReplaceLaunchToEditHelper
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.DisplayUtil
import com.miui.personalassistant.utils.FilterWidgetReplaceData
import com.miui.personalassistant.utils.ScreenOrientationUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.ShadowTouchEventShieldFrameLayout
import com.miui.personalassistant.widget.edit.EditContainerTracker
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import editmodel.EditMamlLoadTask
import editmodel.EditMamlViewModel
import event.EventBus
import com.miui.personalassistant.utils.FeatureFlags
import java.util.Locale
import miuix.smooth.SmoothFrameLayout2
import widget.permission.WidgetBackgroundPermissionInfo
import app.picker.session.PickerSession
import app.task2.TaskScheduler
import app.track2.AnalyticsTracker
import widget.util.postWithDp40Offset
import widget.util.showVisible

@ContentView(R.layout.pa_fragment_maml_and_appwidget_edit)
class FenriLiaFragment : BasicFragment() {
    private var isLargeWidgetEdit = false
    private var miuiWidgetId = 0
    private var itemType = 0
    private var isFilterReplace = false
    /**
     * Set once by applyShapelessContainer and cleared only by refresh; while true, card colours
     * and the MaML corner radius are left alone.
     */
    var isShapeless = false
    /**
     * Shadow image that is visible only while shapeless and in landscape.
     */
    private var shapelessShadow: ImageView? = null
    /**
     * Non-null only when the resource path was empty and a static preview was loaded; confirm then
     * turns its drawable into the item bitmap.
     */
    private var previewImage: ImageView? = null
    private lateinit var viewModel: EditMamlViewModel
    /**
     * Taken from the "itemInfo" argument; a filter-replace confirm mutates this object in place.
     */
    var itemInfo: MaMlItemInfo? = null

    override fun isAutoAdaptNavigation(): Boolean {
        return true
    }

    override fun onBackPressCallbackEnable() = true

    override fun onBackPressCallback() {
        Log.i(TAG, "onBackPressCallback and isBackPressCallFromConfirmClick=$confirmClicked")
        // Leaving without confirming undoes the local-id binding made by the edit container; after
        // a confirm, saveItemInfo has set confirmClicked and the binding is kept.
        if (!confirmClicked) {
            editContainer?.unbindLocalIdRelation()
            //reset flag
            confirmClicked = false
        }
        activity?.finish()
    }

    /**
     * Releases the MaML view and the edit container before the view hierarchy goes away.
     */
    override fun onDestroyView() {
        mamlView?.onDestroy()
        editContainer?.destroy()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[EditMamlViewModel::class.java]
        loadArguments()
        Log.i(TAG, "after loadArguments: mOpenSource=$mOpenSource, mFrom=$openFrom")
        // Tracking is skipped when the fragment has no context yet.
        EditContainerTracker.trackOpen(context ?: return,  openFrom, implUniqueCode, isFilterReplace)
    }

    override fun canUseAnim(shouldAnimIn: Boolean): Boolean {
        // Without a picker activity the page never animates.
        mPickerActivity ?: return false
        return super.canUseAnim(shouldAnimIn)
    }

    /**
     * Views are bound before loadMamlWidget is observed because AddMamlViewAction uses container,
     * editRoot, confirmButton and rootView from this fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        stubTitleContainer = findViewById(R.id.stub_title) as ConstraintLayout
        rootView = view.requireViewById(R.id.root_view)
        smoothBody = view.requireViewById(R.id.picker_fragment_smooth_body)
        editRoot = view.requireViewById(R.id.linearLayout)
        container = view.requireViewById(R.id.mamlContainer)
        shapelessShadow = view.findViewById(R.id.iv_edit_shapeless_shadow)
        val scrollView = view.findViewById<NestedScrollView>(R.id.scrollView)
        mamlContainerParent = view.findViewById(R.id.mamlContainerParent)
        val buttonLayout = view.findViewById<LinearLayout>(R.id.picker_edit_button_body)
        scrollViewParent = view.findViewById(R.id.scrollViewParent)

        editLayoutHelper = MamlContainerLayouter(context, editRoot, rootView)

        backIcon = view.requireViewById<ImageView>(R.id.picker_fragment_back).apply {
            setOnClickListener { clickBg() }
            postWithDp40Offset()
        }
        confirmButton = view.requireViewById<Button>(R.id.confirm_button).apply {
            text = if (isFilterReplace) {
                getString(R.string.pa_filter_replace_bt)
            } else {
                getString(R.string.pa_edit_apply)
            }
            contentDescription = text
            setOnClickListener { clickConfirmButton() }
        }

        updateNormalScreenLayout(isNormalScreen)

        // needPost true sets a widget cached in the view model again so it is delivered once more
        // for this new view; on a cache miss a load task is started instead.
        loadMamlWidget(needPost = true).observe(viewLifecycleOwner, MamlWidgetObserver(AddMamlViewAction(this)))

        PickerLayoutHelper.performEnterAnimationIfNeeded(this)
        rootView.setTag(R.id.pa_tag_maml_edit_span, sizeXy)

        updateBackIcon()

        headTitle = view.requireViewById(R.id.tv_title)
        headTitle.text = if (isFilterReplace) {
            getString(R.string.pa_widget_menu_improve_replace)
        } else {
            getString(R.string.pa_accessibility_picker_widget_detail_edit)
        }

        val path = resourcePath
        // No MaML package to render, so a cropped static preview from the light or dark URL fills
        // the container, and confirm later takes its bitmap from this image.
        if (path.isEmpty()) {
            val iv = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            previewImage = iv
            updateContainerSize(sizeXy)
            container.removeAllViews()
            container.addView(iv)
            PickerViewUtils.loadImageWithPlaceholder(0, 0, 0, iv, PickerDetailUtil.getPreviewUrl(lightPreviewUrl, darkPreviewUrl))

            if (PickerCornerUtils.isSpecialShapeItem(itemInfo)) {
                applyShapelessContainer()
            }
        }

        rootView.contentDescription = if (isFilterReplace) {
            getString(R.string.pa_widget_menu_improve_replace)
        } else {
            getString(R.string.pa_accessibility_picker_widget_detail_edit)
        }
        modifyAccessibilityFocusable(rootView, true, true)

        initNavBar()

        // Parents are arranged before the height is fixed, the same order used after a fold
        // change.
        editLayoutHelper?.arrangeMamlContainer(mamlContainerParent, scrollViewParent)
        updateMamlContainerHeight()
        PickerViewUtils.applyHyperMaterial(requireContext(), smoothBody)
    }

    companion object {
        private const val TAG = "FenriLiaFragment"

        /**
         * Maps a span string to a code passed both as columnCount to GridSizeUtils.computeSize and
         * as the style span type on confirm; an unlisted span gives null, so updateContainerSize
         * changes nothing and confirm uses -1.
         */
        @JvmField
        val sizeCodeMap: Map<String, Int> = mapOf(
                "4x4" to 4,
                "2x2" to 1,
                "2x3" to 7,
                "4x2" to 2,
                "4x1" to 3,
                "1x2" to 5,
                "2x1" to 6,
                "8x4" to 8
        )

        /**
         * Routes a confirmed item: stack edit takes priority; a new filter replace posts the
         * replacement and closes the activity held by ReplaceLaunchToEditHelper; any other new
         * widget goes to the picker activity's addWidget; a re-edit only goes back, as its config
         * was written before this runs.
         */
        fun finishWithItemInfo(
                maMlItemInfo: MaMlItemInfo,
                fenriLiaFragment: FenriLiaFragment
        ) {
            if (StackState.isStackEdit) {
                PickerInteractUtils.addCardToStack(maMlItemInfo, fenriLiaFragment)
            } else if (!fenriLiaFragment.isReEdit) {
                if (fenriLiaFragment.isFilterReplace) {
                    val filterReplaceData = FilterWidgetReplaceData(
                            maMlItemInfo,
                            fenriLiaFragment.miuiWidgetId,
                            fenriLiaFragment.itemType,
                            fenriLiaFragment.implUniqueCodeToReplace ?: ""
                    )

                    Log.i(
                            TAG,
                            "createRunnableAndExec: mOpenSource=${fenriLiaFragment.mOpenSource}, mFrom=${fenriLiaFragment.openFrom}"
                    )

                    // The first argument is 1 when opened from "pa" and 2 otherwise, the same
                    // split used for addWidget below.
                    EventBus.post(
                            if ("pa" == fenriLiaFragment.openFrom) {
                                1
                            } else {
                                2
                            }, 8, filterReplaceData
                    )
                    // The stored activity is finished and its reference cleared before this
                    // activity goes back.
                    ReplaceLaunchToEditHelper.activityRef?.get()?.finish()
                    ReplaceLaunchToEditHelper.activityRef = null

                    fenriLiaFragment.activity?.onBackPressed()
                } else {
                    // Nothing is added when there is no picker activity.
                    fenriLiaFragment.mPickerActivity?.let { pickerActivity ->
                        pickerActivity.addWidget(
                                fenriLiaFragment.mamlView, if ("pa" == fenriLiaFragment.openFrom) {
                            1
                        } else {
                            2
                        }, maMlItemInfo, 286326784, pickerActivity.isCanDrag
                        )
                    }
                }
            } else {
                fenriLiaFragment.activity?.onBackPressed()
            }
        }
    }

    /**
     * A filter replace always shows the back arrow; otherwise the close icon follows dark mode.
     */
    private fun updateBackIcon() {
        val isFilterReplace = isFilterReplace
        val isDarkMode = DisplayUtil.isDarkMode(context)
        val backIconResId = when {
            isFilterReplace -> R.drawable.pa_picker_ic_back
            isDarkMode -> R.drawable.miuix_action_icon_immersion_close_dark
            else -> R.drawable.pa_picker_ic_close
        }
        backIcon.setImageResource(backIconResId)
    }

    /**
     * Acts only when opened from "pa" with a widget loaded, disabling confirm for spans
     * PickerDetailUtil reports as unsupported; in every other case the enabled state is left as it
     * is.
     */
    fun updateConfirmButtonEnabled() {
        openFrom?.takeIf { it == "pa" }?.let { source ->
            mamlWidget?.let { widget ->
                val width = widget.xy.first
                val height = widget.xy.second
                // 重置确定按钮
                confirmButton.isEnabled = PickerDetailUtil.isUnSupportAddToPASize(spanX = width, spanY = height).not()
            }
        }
    }

    /**
     * Only re-edit and filter-replace pages adapt to the screen type.
     */
    private fun updateNormalScreenLayout(isNormal: Boolean) {
        if (isReEdit || isFilterReplace) {
            val isHighDensity = PickerViewUtils.isHyperMaterialSupported(requireContext())
            PickerLayoutHelper.setLayoutCornerRadii(smoothBody, isNormal, isHighDensity)
            // On a non-normal screen the body loses its background, all eight corner-radius values
            // become zero and the fragment body stops clipping to its outline.
            if (!isNormal) {
                smoothBody.apply {
                    background = null
                    setCornerRadii(FloatArray(8)) //所有圆角均为0
                }
                // 移除裁剪
                getFragmentBody()?.apply {
                    clipToOutline = false
                    outlineProvider = null
                }
            }

            if (!isNormal) {
                // The stub title gets the replace-page top margin and height, with its padding
                // cleared.
                ViewUtil.setMarginsRes(stubTitleContainer, -1, R.dimen.pa_replace_widget_stub_title_margin_top, -1, -1)
                stubTitleContainer.setPadding(0, 0, 0, 0)
                ViewUtil.setSizeRes(-1, R.dimen.pa_replace_widget_stub_title_height, stubTitleContainer)
            }
        }
    }

    /**
     * Recomputes container size, edit panel, screen layout and container height for the new fold
     * state, repeating the arrange-then-height order of onViewCreated.
     */
    override fun resizeUIWhenFoldStatusChange(isUnfolded: Boolean) {
        super.resizeUIWhenFoldStatusChange(isUnfolded)
        GridSizeUtils.isNormalScreen = !isUnfolded
        updateContainerSize(sizeXy)
        editContainer?.onFoldStatusChanged()
        updateNormalScreenLayout(isUnfolded)
        editLayoutHelper?.arrangeMamlContainer(mamlContainerParent, scrollViewParent)
        updateMamlContainerHeight()
    }

    private fun updateMamlContainerHeight() {
        // Runs only where DeviceUtils.isLhasa is true; the parent is drawn at 80% scale, which
        // changes its look but not its measured layout size.
        if (DeviceUtils.isLhasa().not()) return
        val mamlContainer = mamlContainerParent?:return
        mamlContainer.scaleX = 0.8f
        mamlContainer.scaleY = 0.8f
        // A span such as "4x2" gives spanX 4 and spanY 2; a missing or non-numeric part becomes 0.
        val spanXY = sizeXy.split("x")
        val spanX = spanXY.getOrNull(0)?.toIntOrNull() ?: 0
        val spanY = spanXY.getOrNull(1)?.toIntOrNull() ?: 0
        val widgetSpanType = WidgetStyleUtils.getStyleFromSpan(spanX, spanY)
        val context = getContext()?:return
        // Extra 50 dp for the shadow around the content, for example 137 px at density 2.75 after
        // truncation.
        val wrappedShadowHeightPx = (50 * context.resources.displayMetrics.density).toInt()
        // Styles in this list are sized with a column count of 2, all others with 4.
        val columnCount = when (widgetSpanType) {
            9, 6, 3, 1, 2, 5 -> 2
            else -> 4
        }
        val contentHeight = GridSizeUtils.computeSize(context,
                columnCount = columnCount,
                isLargeWidgetPreview = false,
                isDarkSize = false,
                showTitleNum = 28).second
        val params = mamlContainer.layoutParams
        params.height = contentHeight + wrappedShadowHeightPx
        mamlContainer.layoutParams = params
    }

    /**
     * Sizes the container for a known span and sets its corner radius; requireActivity throws when
     * detached, and a span missing from sizeCodeMap returns without any change.
     */
    fun updateContainerSize(sizeXy: String) {
        val context = requireActivity()
        val sizeCode = sizeCodeMap[sizeXy]
        val dimensions = sizeCode?.let {
            GridSizeUtils.computeSize(
                    context, columnCount = it,
                    isLargeWidgetPreview = false,
                    isDarkSize = true,
                    showTitleNum = 12
            )
        }
        if (dimensions != null) {
            val layoutParams = container.layoutParams
            if (layoutParams != null) {
                // Layout params are written back only on a real change, so an unchanged size
                // causes no relayout.
                if(layoutParams.width != dimensions.first || layoutParams.height != dimensions.second) {
                    layoutParams.width = dimensions.first
                    layoutParams.height = dimensions.second
                    container.setLayoutParams(layoutParams)
                }
            }
            // 4x4单独处理
            if (isShapeless.not()) {
                getContext()?.let { ctx ->
                    if (sizeXy == "4x4") {
                        // The 4x4 fold radius is read once from resources and cached, -1f meaning
                        // not loaded yet.
                        if (PickerOs2RadiusUtil.maml4x4CornerRadiusFold == -1f) {
                            PickerOs2RadiusUtil.maml4x4CornerRadiusFold =
                                    ctx.resources.getDimension(R.dimen.pa_widget_os2_corner_radius_fold)
                        }
                        container.cornerRadius = PickerOs2RadiusUtil.maml4x4CornerRadiusFold
                    } else {
                        // Other spans ask whether the stored span and the view's corner-cut type
                        // form a special size, which selects the radius.
                        val isSpecialWidgetSize = PickerOs2RadiusUtil.isSpecialWidgetSize(
                                null, this.sizeXy, mamlView?.cornerCutType, true
                        )
                        PickerOs2RadiusUtil.setCornerRadius(ctx, container, isSpecialWidgetSize)
                    }
                }
            }

            // The resulting radius is sent to the MaML view so its content matches the container's
            // corners.
            if (::container.isInitialized && isShapeless.not()) {
                PickerOs2RadiusUtil.sendMamlRadius(mamlView, container.cornerRadius)
            }
        }
    }

    /**
     * Strips the container down to a bare frame for special-shaped widgets; the early return makes
     * repeated calls from AddMamlViewAction and onViewCreated do nothing.
     */
    fun applyShapelessContainer() {
        if (isShapeless) return
        Log.i(TAG, "applyShapelessContainer: clearing container visuals")
        isShapeless = true
        container.setShapelessState(true)
        container.background = null
        container.foreground = null
        container.outlineProvider = null
        container.cardElevation = 0f
        container.maxCardElevation = 0f
        updateShapelessShadow()
    }

    private fun updateShapelessShadow() {
        val context = context ?: return
        // The shadow image shows only for shapeless content in landscape and is gone otherwise.
        val isLayoutLandscape = isShapeless && !ScreenOrientationUtils.isPortrait(context)
        shapelessShadow?.visibility = if (isLayoutLandscape) View.VISIBLE else View.GONE
    }

    override fun refreshUIWhenDayNightModeChange(nightMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(nightMode)
        val context = context
        if (context != null) {
            // Card colours are skipped while shapeless, since that state removed the background.
            if (!isShapeless) {
                container.setCardBackgroundColor(ContextCompat.getColor(
                    context,
                    R.color.pa_picker_activity_picker_smooth_container_bg
                ))
                container.setStrokeColor(ContextCompat.getColor(
                    context, R.color.pa_picker_bg_picker_round_item_bg
                ))
            }

            updateBackIcon()
            headTitle.setTextColor(ContextCompat.getColor(
                context, R.color.pa_text_color_light_black_80_night_white_90)
            )
        }
        //refresh
        previewImage?.let { iv ->
            PickerViewUtils.loadImageWithPlaceholder(0, 0, 0, iv, PickerDetailUtil.getPreviewUrl(lightPreviewUrl, darkPreviewUrl))
        }
        // The edit panel is marked dirty and then rebuilt from its last config for the new mode.
        editContainer?.setDirty(true)
        editContainer?.refreshEditViewsUsingLastConfig()

        updateNormalScreenLayout(isNormalScreen)
        updateConfirmButtonEnabled()
        updateShapelessShadow()
        PickerViewUtils.updateHyperMaterial(requireContext(), smoothBody)
    }

    /**
     * Reuses this fragment for new arguments: loadMamlWidget(false) starts a load when the
     * resource or id changed, and the observer added in onViewCreated receives any new widget; the
     * shapeless state is reset so the next widget can apply it again.
     */
    override fun refresh(bundle: Bundle?) {
        super.refresh(bundle)
        setArguments(bundle)
        loadArguments()
        loadMamlWidget(needPost = false)
        // Confirm is re-enabled here; updateConfirmButtonEnabled may disable it again once the new
        // widget arrives.
        if (::confirmButton.isInitialized) {
            confirmButton.isEnabled = true
        }
        if (::rootView.isInitialized) {
            rootView.setTag(R.id.pa_tag_maml_edit_span, sizeXy)
        }
        isShapeless = false
        if (::container.isInitialized) {
            container.setShapelessState(false)
        }
        shapelessShadow?.visibility = View.GONE
    }

    /**
     * With a picker activity the end-of-animation callback runs even without an animation, so the
     * root still becomes visible.
     */
    override fun shouldCallPageInAnimEndWhenNoAnimation() = mPickerActivity != null

    override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()
        rootView.showVisible()
        setAccessibilityFocusable(rootView)
    }

    override fun onResume() {
        super.onResume()
        backIcon.post(StackRunnable(this, 1))
        // With edit views present, editRoot itself is kept out of accessibility so focus goes to
        // its children.
        editRoot.importantForAccessibility = if(editRoot.childCount>0){
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }else{
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }

    override fun onScreenOrientationChange(orientation: Int) {
        super.onScreenOrientationChange(orientation)
        editContainer?.onScreenConfigurationChanged()
    }


    private lateinit var headTitle: TextView
    private lateinit var backIcon: ImageView
    lateinit var confirmButton: Button
    lateinit var container: ShadowTouchEventShieldFrameLayout
    lateinit var rootView: ConstraintLayout
    private lateinit var smoothBody: SmoothFrameLayout2
    lateinit var editRoot: LinearLayout
    private lateinit var stubTitleContainer: ConstraintLayout

    private var mamlContainerParent: FrameLayout? = null
    private var scrollViewParent: FrameLayout? = null
    private var editLayoutHelper: MamlContainerLayouter? = null

    var mamlView: MamlView? = null

    var editContainer: PickerDetailEditMamlContainer? = null

    private lateinit var widgetId: String
    /**
     * Empty means static preview mode, both in onViewCreated and on confirm.
     */
    private var resourcePath: String = ""
    /**
     * Span string such as "4x2"; set by loadArguments and read by AddMamlViewAction for sizing.
     */
    lateinit var sizeXy: String
    var configPath: String? = null
    lateinit var openFrom: String
    var isReEdit = false
    private var mamlTag: String? = null
    var implUniqueCode: String? = null
    private var implUniqueCodeToReplace: String? = null
    private var appName: String? = null
    private var appPackage: String? = null
    /**
     * Stays -1 until loadArguments allocates an id for a new widget that came without a config
     * path.
     */
    var mamlId: Int = -1
    var mamlWidget: MamlWidget? = null
    private var lightPreviewUrl: String? = ""
    private var darkPreviewUrl: String? = ""

    /**
     * Set by saveItemInfo; tells the back callback not to unbind the local id.
     */
    private var confirmClicked = false

    private val language = "${Locale.getDefault().language}_${Locale.getDefault().country}"
    /**
     * Set only on re-edit, and "-1" when that argument is missing.
     */
    var launcherLocalId: String? = null

    /**
     * Fills every argument-derived field; with no arguments it returns early and leaves them as
     * they were.
     */
    private fun loadArguments() {
        val arguments = arguments ?: return
        widgetId = arguments.getString("id") ?: ""
        // Defaults are span "4x2" and source "pa".
        sizeXy = arguments.getString("type") ?: "4x2"
        openFrom = arguments.getString("from") ?: "pa"
        isReEdit = arguments.getString("reEdit") == "true"
        mamlTag = arguments.getString("maml_tag")
        var configPathTemp = arguments.getString("configPath")
        var from = openFrom
        // Paths from "home" arrive Base64-encoded; the config path is decoded whenever present,
        // the resource path only when it is non-empty on a re-edit.
        if (configPathTemp != null && from == "home") {
            configPathTemp = String(Base64.decode(configPathTemp, Base64.NO_WRAP))
        }
        configPath = configPathTemp
        var previewPath: String = arguments.getString("resourcePath", "")
        from = openFrom
        if (from == "home" && previewPath.isNotEmpty() && isReEdit) {
            previewPath = String(Base64.decode(previewPath, Base64.NO_WRAP))
        }
        resourcePath = previewPath
        implUniqueCode = arguments.getString("implUniqueCode")
        isLargeWidgetEdit = arguments.getString("isLargeWidgetEdit") == "true"
        appName = arguments.getString("appName")
        appPackage = arguments.getString("appPackage")
        implUniqueCodeToReplace = arguments.getString("implUniqueCodeBeReplace")

        // A non-numeric string here throws NumberFormatException; a missing one gives 0.
        miuiWidgetId = arguments.getString("miuiWidgetId")?.toInt() ?: 0
        itemType = arguments.getString("itemType")?.toInt() ?: 0
        isFilterReplace = arguments.getBoolean("filterReplaceLunchToEdit", false)

        lightPreviewUrl = arguments.getString("lightPreviewUrl")
        darkPreviewUrl = arguments.getString("darkPreviewUrl")
        Log.i(TAG, "id=$widgetId, path=$resourcePath, xy=$sizeXy, isLargeWidgetPreview=$isLargeWidgetEdit, mImplUniqueCode= $implUniqueCode")

        itemInfo = arguments.getParcelable<MaMlItemInfo>("itemInfo")
        Log.e(TAG, "loadArguments mMaMlItemInfo= $itemInfo")

        // A re-edit keeps the launcher's local id; a new widget without a config path gets a fresh
        // MaML id and the config path derived from it, which AddMamlViewAction later passes to the
        // edit container.
        if (isReEdit) {
            launcherLocalId = arguments.getString("launcherLocalId") ?: "-1"
            Log.e(TAG, "preparePreLocalId---mLocalIdInArguments=$launcherLocalId")
        } else {
            var createConfigPath = false
            if (configPath.isNullOrEmpty()) {
                createConfigPath = true
                mamlId = MaMlWidgetCompat.nextMamlId()
                configPath = MaMlWidgetCompat.getConfigPath(mamlId, context)
            }
            Log.e(TAG, "preparePreLocalId---createConfigPath=$createConfigPath, mConfigPath= $configPath, mMaMlId=$mamlId")
        }
    }

    /** load data -> mamlWidget */
    private fun loadMamlWidget(needPost: Boolean) : MutableLiveData<MamlWidget> {
        val viewModel = viewModel
        val path = resourcePath
        val id = widgetId
        val size = sizeXy
        val liveData = viewModel.mamlWidgetLiveData
        // reuse the loaded widget when the same resource is requested again
        if (liveData.value != null && path == viewModel.loadedResPath && id == viewModel.loadedId) {
            // With needPost the cached value is set again so observers get it once more; refresh
            // passes false and leaves observers as they are.
            if (needPost) {
                liveData.value = liveData.value
                Log.i("EditMamlFragmentViewModel", "reuse mamlWidget")
                return liveData
            }
            Log.i("EditMamlFragmentViewModel", "do not post value.")
            return liveData
        }
        // A cache miss starts EditMamlLoadTask on TaskScheduler; the caller observes the returned
        // LiveData for the widget.
        TaskScheduler.execute(EditMamlLoadTask(size, path, id, viewModel))
        return liveData
    }

    private fun clickBg() {
        activity?.finish()
    }

    /** click apply -> mamlWidget -> MaMlItemInfo -> finish */
    fun clickConfirmButton() {
        // The theme CTA check gates everything: when it fails only a tip is shown, and nothing is
        // tracked or saved.
        if (!FeatureFlags.isThemeAppCtaAllowed) {
            (activity as? EditMamlActivity)?.showThemeAppCtaNotAllowTip()
            return
        }
        if (!implUniqueCode.isNullOrEmpty()) {
            // The apply event merges the edit container's own tracking data with device info; if
            // the context is gone, the trailing lambda only logs.
            val trackerMap = mutableMapOf<String, Any>("tip" to "603.10.1.1.36646", "component_picker_id" to implUniqueCode.toString())
            editContainer?.getTrackerMap()?.takeIf { it.isNotEmpty() }?.let { trackerMap.putAll(it) }//点击应用时进行埋点，内部合入编辑过程的埋点数据
            context?.let {
                val deviceInfo = LinkedHashMap<String, String>()
                EditContainerTracker.addDeviceInfo(it, deviceInfo)
                trackerMap.putAll(deviceInfo)
                AnalyticsTracker.trackEvent("apply", trackerMap)
                Log.i(TAG, "postEditConfigApplyTrack: $trackerMap")
            }?:{ Log.e(TAG, "postEditConfigApplyTrack err(context is null): $trackerMap") }()
        } else {
            Log.i(TAG, "postEditConfigApplyTrack failed: mImplUniqueCode = null")
        }

        // The MaML branch runs when a resource path exists or there is no item info; the else
        // branch covers a static preview that has item info.
        if (resourcePath.isNotEmpty() || itemInfo == null) {
            val replaceInfo = itemInfo
            // A filter replace fills the argument item info in place with a captured bitmap, ids,
            // paths and an edit link; without a loaded widget the result is null and the method
            // returns without saving.
            if (isFilterReplace && replaceInfo != null) {
                val maMlItemInfo = mamlWidget?.let { widget ->
                    replaceInfo.apply {
                        // 判断是否胶囊,支持胶囊样式。
                        val isCapsuleCorner = PickerCornerUtils.isCapsuleDetail(detail = null, style = sizeXy, mamlView = mamlView)
                        this@FenriLiaFragment.context?.let { ctx ->
                            this.bitmap = PickerDetailUtil.transDrawableToBitmap(
                                    BitmapDrawable(ctx.resources, DisplayUtil.captureView(mamlView, -1, false)),
                                    mamlView, this, isCapsuleCorner
                            )
                        }
                        this.gadgetId = mamlId
                        this.resPath = widget.resPath
                        this.configPath = this@FenriLiaFragment.configPath
                        this.editUri = createLink(
                                this.productId, "${this.spanX}x${this.spanY}", resourcePath, this@FenriLiaFragment.configPath, true
                        )
                        val editUri = editUri
                        this.addWay = 1015
                        Log.i(
                                TAG, "createReplaceItemInfo maMlItemInfo.apply: " +
                                "gadgetId=${this.gadgetId}, resPath=${this.resPath}, " +
                                "configPath=${this.configPath}, editUri=$editUri, addWay=1015"
                        )
                    }
                } ?: run {
                    Log.e(TAG, "createReplaceItemInfo err: mMaMlItemInfo or mMamlWidget is null.")
                    null
                }
                Log.i(
                        TAG, "clickConfirmButton create replace item info to replace. " +
                        "bitmap is null=${maMlItemInfo == null}, gadgetId=${maMlItemInfo?.gadgetId}, " +
                        "mMaMlId=$mamlId, mLocalIdInArguments=$launcherLocalId"
                )
                saveItemInfo(maMlItemInfo ?: return)
                return
            }

            mamlWidget?.let {
                // A "pa" launch cannot add 1x2 or 2x3, so those spans only show a toast.
                val neverAddToPersonWidget = openFrom == "pa" && (sizeXy == "1x2" || sizeXy == "2x3")
                if (neverAddToPersonWidget) {
                    ToastUtils.showToast(context, context?.getString(R.string.pa_toast_message_not_support_size))
                    return
                }

                // Spans missing from sizeCodeMap give -1 as the style type.
                val spanType = sizeCodeMap[sizeXy] ?: -1
                // A new item is built from the loaded widget, preferring the mamlTag argument over
                // the widget's type tag, with a bitmap captured from the current MaML view.
                val maMlItemInfo = MaMlItemInfo(mamlTag ?: it.info.typeTag, it.info.id, sizeXy, it.info.versionCode, true, 0, "").apply {
                    permissionInfo = WidgetBackgroundPermissionInfo.fromResource(it.info)
                    this.appName = this@FenriLiaFragment.appName
                    this.appPackageName = this@FenriLiaFragment.appPackage
                    mamlFlag = 1
                    gadgetId = mamlId
                    resPath = it.resPath
                    this.configPath = this@FenriLiaFragment.configPath
                    status = 1
                    lightPreviewUrl = it.previewPath
                    title = it.info.title
                    isMIUIWidget = true
                    spanX = it.xy.first
                    spanY = it.xy.second
                    editUri = createLink(it.info.id, "${this.spanX}x${this.spanY}", resourcePath, configPath, true)

                    // 判断是否胶囊,支持胶囊样式。
                    val isCapsuleCorner = PickerCornerUtils.isCapsuleDetail(detail = null, style = sizeXy, mamlView = mamlView)
                    this@FenriLiaFragment.context?.let { ctx ->
                        this.bitmap = PickerDetailUtil.transDrawableToBitmap(
                                BitmapDrawable(ctx.resources, DisplayUtil.captureView(mamlView, -1, false)),
                                mamlView, this, isCapsuleCorner
                        )
                    }
                    this.implUniqueCode = this@FenriLiaFragment.implUniqueCode
                    this.addWay = 1015
                    this.pickerTipSource = PickerSession.tipSource
                    this.pickerTrackId = PickerSession.sessionId
                    WidgetStyleUtils.applyStyle(this, spanType)
                }
                Log.i(TAG, "clickConfirmButton maMlItemInfo.apply: gadgetId=${maMlItemInfo.gadgetId}, configPath=${maMlItemInfo.configPath}")
                saveItemInfo(maMlItemInfo)
                return
            }
        } else {
            // Static preview case: the image's drawable becomes the item bitmap and the argument
            // item info is saved; nothing happens if there is no preview image.
            previewImage?.let {
                // 判断是否胶囊,支持胶囊样式。
                val isCapsuleCorner = PickerCornerUtils.isCapsuleDetail(detail = null, style = sizeXy, mamlView = mamlView)
                Log.i(TAG, "clickConfirmButton: isCapsuleCorner = $isCapsuleCorner")

                itemInfo?.bitmap = PickerDetailUtil.transDrawableToBitmap(it.drawable, it, itemInfo, isCapsuleCorner)
                saveItemInfo(itemInfo!!)
                return
            }
        }

    }

    /**
     * Marks the confirm before saving; with an edit container the finish runs as the callback of
     * writing the config file, and without one it runs at once.
     */
    private fun saveItemInfo(maMlItemInfo: MaMlItemInfo) {
        confirmClicked = true
        val finishTask = Runnable { finishWithItemInfo(maMlItemInfo, this) }
        val editContainer = editContainer ?: return finishTask.run()
        editContainer.writeConfigToFile(configPath, finishTask)
    }

}
