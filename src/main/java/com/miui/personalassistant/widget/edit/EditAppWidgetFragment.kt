/*
 * Shows a page where the user edits a home-screen app widget or confirms replacing one, and sends
 * the result back over EventBus. onCreate chooses the mode from the arguments: an "itemInfo"
 * parcelable means replace mode with a static preview image, otherwise edit mode reads an
 * "editItemInfo" bundle and the query parameters of a "data" Uri. In edit mode onCreate starts the
 * widget host listening, onViewCreated allocates and binds a temporary widget id and hosts a live
 * AppWidgetHostView, and onDestroy stops listening and deletes that id. onPageInAnimEnd requests
 * the edit configuration list from the view model. confirmEdit compares editOptions with the
 * values the widget started from, posts an edit (event 9) or replace (event 8) payload, and closes
 * the page.
 */
package com.miui.personalassistant.widget.edit

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.maml.edit.MamlContainerLayouter
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditWidgetContainer
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.GridSizeUtils
import com.miui.personalassistant.picker.util.PickerCornerUtils
import com.miui.personalassistant.picker.util.PickerLayoutHelper
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.picker.util.ReplaceLaunchToEditHelper
import com.miui.personalassistant.picker.util.WidgetStyleUtils
import com.miui.personalassistant.service.base.CallbackDispatcher
import com.miui.personalassistant.service.base.LiveDataObserver
import com.miui.personalassistant.utils.AppWidgetController
import com.miui.personalassistant.utils.AppWidgetItemInfo2
import com.miui.personalassistant.utils.FilterWidgetReplaceData
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.utils.WindowUtil
import com.miui.personalassistant.views.ShadowFrameLayout
import com.miui.personalassistant.widget.entity.ItemInfo
import event.EventBus
import widget.util.postWithDp40Offset
import widget.util.showVisible
import miuix.smooth.SmoothFrameLayout2

@ContentView(R.layout.pa_fragment_maml_and_appwidget_edit)
class EditAppWidgetFragment : BasicFragment() {

    /**
     * False when an itemInfo argument is present (replace mode) and true otherwise; it decides
     * between a live host view and a preview image, whether the host listens, and which event
     * confirmEdit posts.
     */
    private var isEdit = false
    /**
     * Only forwarded to here: screen, fold and day/night changes call into it when it is set.
     */
    var editWidgetContainer: PickerDetailEditWidgetContainer? = null

    /**
     * True only when itemInfo.itemType is 5; such items never request the edit config list in
     * onPageInAnimEnd.
     */
    private var isServiceDeliveryWidget = false
    /**
     * Read from "filterReplaceLunchToEdit"; it switches the button text, title, back icon and the
     * stub title sizing.
     */
    private var isFilterReplace = false
    private lateinit var viewModel: EditAppWidgetFragmentViewModel
    private lateinit var backIcon: ImageView
    lateinit var editRoot: LinearLayout
    private lateinit var container: ShadowFrameLayout
    private lateinit var headTitle: TextView
    private lateinit var stubTitle: View
    private lateinit var confirmButton: Button
    private lateinit var rootView: ConstraintLayout
    private lateinit var smoothBody: SmoothFrameLayout2

    /** The page body around the smooth body (the picker pages' body). */
    private val fragmentBody: View?
        get() = view?.findViewById(R.id.picker_fragment_body)

    private var mamlContainerParent: FrameLayout? = null
    private var scrollViewParent: FrameLayout? = null
    private var mamlEditor: MamlContainerLayouter? = null

    /**
     * appPackage, abilityCode and implUniqueCode are assigned in onCreate on every path, so
     * reading them later does not throw.
     */
    private lateinit var appPackage: String
    private lateinit var abilityCode: String
    lateinit var implUniqueCode: String
    /**
     * -1 means unknown; onPageInAnimEnd only requests the config list when this is 0 or more.
     */
    private var appVersionCode: Int = -1
    var previewImage: ImageView? = null
    /**
     * "pa" when openSource is 1, otherwise "home"; only passed to the open tracker.
     */
    private lateinit var from: String

    private var implUniqueCodeBeReplaced: String? = null
    private var itemInfo: ItemInfo? = null
    private var editInfo: AppWidgetItemInfo2? = null
    private val defaultType = 1
    /**
     * In replace mode taken from the arguments; in edit mode overwritten with
     * editInfo.appWidgetId. It is put into the hosted widget's extras and into
     * FilterWidgetReplaceData.
     */
    var miuiWidgetId = -1
    /**
     * Size style of the widget; it drives the container size and corner radius in
     * updateContainerSize and whether the replace bitmap is built with a corner style.
     */
    private var originStyle = -1
    private var previewUrl: String? = ""
    private var itemType: Int = 1

    /** The bound widget's id, manager and provider; the edit callbacks reach it too. */
    val editController: Lazy<AppWidgetController> = lazy { AppWidgetController() }
    /**
     * Delegates to the shared Lazy, so the controller is created on first use and is the same
     * object the edit callbacks reach through editController.
     */
    private val controller by editController

    /**
     * Values chosen by the edit items; confirmEdit compares them with currentEditExtras in edit
     * mode and merges them into itemInfo.widgetExtras in replace mode.
     */
    val editOptions = Bundle()
    /**
     * Query parameters of the "data" Uri, stored as strings; they are the baseline for change
     * detection and go into the widget's extras when it is bound.
     */
    private val currentEditExtras = Bundle()
    /** The widget's switch as its edit link gives it (widgetSwitch); the edit items start from it. */
    var widgetSwitchOn: Boolean = true

    override fun isAutoAdaptNavigation(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LayoutInflater.from(requireContext())
        viewModel = ViewModelProvider(this)[EditAppWidgetFragmentViewModel::class.java]
        // load arguments e.g. miuiWidgetId or itemInfo
        itemInfo = arguments?.getParcelable("itemInfo")
        // An openSource of 1 also makes both EventBus posts in confirmEdit target 1 instead of 2.
        mOpenSource = arguments?.getInt("openSource", -1) ?: -1
        abilityCode = arguments?.getString("abilityCode").orEmpty()
        implUniqueCodeBeReplaced = arguments?.getString("implUniqueCodeBeReplace").orEmpty()
        // Bundle.getInt without a default returns 0 for a missing key, so the -1 fallback here and
        // below only applies when there are no arguments at all.
        miuiWidgetId = arguments?.getInt("miuiWidgetId") ?: -1
        originStyle = arguments?.getInt("originStyle") ?: -1
        itemType = arguments?.getInt("itemType") ?: -1
        Log.i(
            TAG,
            "loadArguments: itemInfo = $itemInfo, openSource = $mOpenSource, abilityCode = $abilityCode, " +
                "mImplUniqueCodeBeReplaced=$implUniqueCodeBeReplaced, mMiuiWidgetId=$miuiWidgetId" +
                ", mItemType=$itemType, mOriginStyle=$originStyle, " +
                "mIsServiceDeliveryWidget=$isServiceDeliveryWidget"
        )

        from = if (openSource == 1) "pa" else "home"
        isFilterReplace = arguments?.getBoolean("filterReplaceLunchToEdit", false) ?: false

        val info = itemInfo
        if (info != null) {
            // Item type 5 marks a service delivery widget, which skips the config request later.
            isServiceDeliveryWidget = info.itemType == 5
            appPackage = info.appPackageName.orEmpty()
            appVersionCode = info.appVersionCode
            implUniqueCode = info.implUniqueCode.orEmpty()
            previewUrl = PickerDetailUtil.getPreviewUrl(info.lightPreviewUrl, info.darkPreviewUrl)
            isEdit = false
        } else {
            try {
                // Edit mode: first copy the Uri's query parameters, then parse the edit bundle; a
                // failure in the Uri step is only logged and keeps any extras already copied.
                arguments?.let {
                    @Suppress("DEPRECATION")
                    val data: Uri? = it.getParcelable("data")
                    data?.also {
                        val paramSet = it.queryParameterNames
                        if (!paramSet.isNullOrEmpty()) {
                            paramSet.forEach { key ->
                                currentEditExtras.putString(key, it.getQueryParameter(key))
                            }
                        } else {
                            Log.e(TAG, "storeCurrentEditValues: paramSet is empty.")
                        }

                        val switchResult: String? = it.getQueryParameter("widgetSwitch")
                        Log.i(TAG, "loadArguments -> data.switchResult: $switchResult")
                        // parseBoolean is true only for "true" in any case, so a Uri without
                        // widgetSwitch turns the switch off, while a missing Uri leaves the
                        // default true.
                        widgetSwitchOn = java.lang.Boolean.parseBoolean(switchResult)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadArguments err", e)
            }
            val editBundle = arguments?.getBundle("editItemInfo")
            // The parsed info needs a providerInfo; without it, or on any exception, editInfo is
            // null. Missing int keys read as 0.
            editInfo = if (editBundle == null) {
                Log.e(PARSER_TAG, "readFromBundle failed: data = null")
                null
            } else {
                try {
                    val appWidgetId = editBundle.getInt("appWidgetId")
                    val editImplUniqueCode = editBundle.getString("implUniqueCode")
                    val editSpanX = editBundle.getInt("spanX")
                    val editSpanY = editBundle.getInt("spanY")
                    val editAppPackageName = editBundle.getString("appPackageName")
                    val editAppVersionCode = editBundle.getInt("appVersionCode")
                    @Suppress("DEPRECATION")
                    val providerInfo: AppWidgetProviderInfo? = editBundle.getParcelable("providerInfo")
                    if (providerInfo != null) {
                        AppWidgetItemInfo2(
                            appWidgetId,
                            editSpanX,
                            editSpanY,
                            providerInfo,
                            editAppPackageName,
                            editAppVersionCode,
                            editImplUniqueCode
                        )
                    } else {
                        Log.e(PARSER_TAG, "readFromBundle failed: providerInfo = null")
                        null
                    }
                } catch (e: Exception) {
                    Log.e(PARSER_TAG, "readFromBundle err", e)
                    null
                }
            }

            Log.i(TAG, "edit-info: $editInfo")
            // With a null editInfo the fields fall back to empty strings and -1, spans -1 go to
            // getStyleFromSpan, and the config request is later skipped because the package is
            // empty.
            appPackage = editInfo?.appPackageName.orEmpty()
            appVersionCode = editInfo?.appVersionCode ?: -1
            implUniqueCode = editInfo?.implUniqueCode.orEmpty()
            miuiWidgetId = editInfo?.appWidgetId ?: -1
            val spanX = editInfo?.spanX ?: -1
            val spanY = editInfo?.spanY ?: -1
            originStyle = WidgetStyleUtils.getStyleFromSpan(spanX, spanY)
            Log.i(
                TAG,
                "loadArguments(edit) -> mAppPackage: $appPackage, mAppVersion: $appVersionCode, " +
                    "mImplUniqueCode: $implUniqueCode, mMiuiWidgetId: $miuiWidgetId, spanX: $spanX, spanY: " +
                    "$spanY, mOriginStyle: $originStyle"
            )
            // Set even when editInfo is null; onViewCreated then only logs and confirmEdit posts
            // nothing.
            isEdit = true
        }

        Log.i(TAG, "mIsServiceDeliveryWidget=$isServiceDeliveryWidget")

        Log.i(TAG, "after loadArguments: mOpenSource=$mOpenSource, mFrom=${from}")
        EditContainerTracker.trackOpen(
            requireContext(),
            from,
            implUniqueCode,
            true
        )

        // Listening starts only in edit mode and is paired with stopListening in onDestroy; a
        // failure is logged and creation continues.
        if (isEdit) {  // can be edited
            val context = requireContext()
            try {
                controller.getAppWidgetHost(context).startListening()
            } catch (e: Exception) {
                Log.e(CONTROLLER_TAG, "startListening err", e)
            }
        }
    }

    /**
     * Stops the host and deletes the id allocated in onViewCreated; the id is -1 when allocation
     * failed or createView returned null, and then nothing is deleted.
     */
    override fun onDestroy() {
        if (isEdit) {  // can be edited
            val context = requireContext()
            try {
                controller.getAppWidgetHost(context).stopListening()
            } catch (e: Exception) {
                Log.e(CONTROLLER_TAG, "startListening err", e)
            }
            if (controller.appWidgetId != -1) {
                controller.getAppWidgetHost(context).deleteAppWidgetId(controller.appWidgetId)
            }
        }

        super.onDestroy()
    }

    /**
     * Runs after the enter animation: reveals the root hidden until now, then observes the config
     * LiveData before requesting the list.
     */
    override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()

        Log.i(TAG, "onPageInAnimEnd")

        rootView.showVisible()
        setAccessibilityFocusable(rootView)

        if (isServiceDeliveryWidget) {
            Log.e(TAG, "onPageInAnimEnd: service delivery need not request edit list.")
            return
        }

        viewModel.configLiveData.observe(this, LiveDataObserver(2, CallbackDispatcher(this, 2)))

        // All three values are needed; for example an empty implUniqueCode only logs the error
        // below and sends no request.
        if (appPackage.isNotEmpty() && implUniqueCode.isNotEmpty() && appVersionCode >= 0) {
            viewModel.getEditConfigList(
                context,
                appVersionCode,
                defaultType,
                appPackage,
                abilityCode,
                implUniqueCode
            )
            return
        }

        Log.e(
            TAG,
            "getAppWidgetEditConfigList：package = $appPackage" +
                ", implUniqueCode = $implUniqueCode, version: $appVersionCode"
        )
    }

    override fun onResume() {
        super.onResume()
        // Once edit items have been added the root itself is not reported to accessibility; an
        // empty root is.
        editRoot.importantForAccessibility = if (editRoot.childCount > 0) {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }

    override fun onScreenOrientationChange(screenOrientation: Int) {
        super.onScreenOrientationChange(screenOrientation)
        editWidgetContainer?.onScreenConfigurationChanged()
    }

    /**
     * Finds the views, sets the mode-dependent texts and icons, then fills the container with
     * either a bound host view (edit mode) or a preview image (replace mode).
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view.findViewById<ConstraintLayout>(R.id.root_view)!!
        smoothBody = view.findViewById<SmoothFrameLayout2>(R.id.picker_fragment_smooth_body)!!
        editRoot = view.findViewById<LinearLayout>(R.id.linearLayout)!!
        container = view.findViewById<ShadowFrameLayout>(R.id.mamlContainer)!!
        val scrollView = view.findViewById<NestedScrollView>(R.id.scrollView)
        mamlContainerParent = view.findViewById(R.id.mamlContainerParent)
        scrollViewParent = view.findViewById(R.id.scrollViewParent)
        mamlEditor = MamlContainerLayouter(context, editRoot, rootView)
        backIcon = view.findViewById<ImageView>(R.id.picker_fragment_back)!!
        backIcon.setOnClickListener(BackClickListener(this))
        backIcon.postWithDp40Offset()
        val buttonBody = view.findViewById<LinearLayout>(R.id.picker_edit_button_body)
        confirmButton = view.findViewById<Button>(R.id.confirm_button)!!
        // The content description copies the chosen text, so it must be set after the text.
        confirmButton.text = if (isFilterReplace) {
            getString(R.string.pa_filter_replace_bt)
        } else {
            getString(R.string.pa_edit_apply)
        }
        confirmButton.contentDescription = confirmButton.text
        confirmButton.setOnClickListener(FragmentClickListener(this, 0))

        updateSmoothBody(isNormalScreen)

        PickerLayoutHelper.performEnterAnimationIfNeeded(this)

        backIcon.setImageResource(
            if (isFilterReplace) {
                R.drawable.pa_picker_ic_back
            } else {
                R.drawable.pa_picker_ic_close
            }
        )

        headTitle = view.findViewById<TextView>(R.id.tv_title)!!
        headTitle.text =
            if (isFilterReplace) {
                getString(R.string.pa_widget_menu_improve_replace)
            } else {
                getString(R.string.pa_accessibility_picker_widget_detail_edit)
            }
        stubTitle = view.findViewById<View>(R.id.stub_title)!!
        updateStubTitle(isNormalScreen)
        if (isEdit) {
            val appWidgetInfo = editInfo?.providerInfo
            if (appWidgetInfo == null) {
                Log.e(TAG, "createAndAddAppWidgetHostView failed: providerInfo = null")
            } else {
                // The widget receives miuiWidgetId plus every current extra, nested under
                // "widgetExtraData" in the bind options.
                val extra = Bundle()
                extra.putInt("miuiWidgetId", miuiWidgetId)
                extra.putAll(currentEditExtras)

                val context = requireContext()
                // Provider and id are stored on the shared controller so onDestroy and the edit
                // callbacks can use them.
                controller.componentName = appWidgetInfo.provider
                // A failed allocation yields -1, which skips binding and leaves no id to delete.
                val allocatedId = try {
                    controller.getAppWidgetHost(context).allocateAppWidgetId()
                } catch (e: Exception) {
                    Log.e(CONTROLLER_TAG, "allocateAppWidgetId err", e)
                    -1
                }
                controller.appWidgetId = allocatedId
                Log.i(CONTROLLER_TAG, "createAppWidgetView -> appWidgetId = $allocatedId")
                val appWidgetHostView: AppWidgetHostView? = if (controller.appWidgetId == -1) {
                    Log.e(CONTROLLER_TAG, "createAppWidgetView failed: appWidgetId = -1")
                    null
                } else {
                    val widgetExtraData = Bundle()
                    widgetExtraData.putAll(extra)
                    val options = Bundle()
                    options.putBundle("widgetExtraData", widgetExtraData)
                    Log.i(CONTROLLER_TAG, "createAppWidgetView -> options = $options")
                    val appWidgetId = controller.appWidgetId
                    var isAppWidgetIdBound = false
                    try {
                        // The manager is fetched once from the application context and kept on the
                        // controller.
                        if (controller.appWidgetManager == null) {
                            controller.appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
                        }
                        // bindAppWidgetIdIfAllowed returns false when this app may not bind
                        // widgets; the result is only logged and createView is still tried.
                        isAppWidgetIdBound = controller.appWidgetManager!!.bindAppWidgetIdIfAllowed(
                            appWidgetId,
                            appWidgetInfo.profile,
                            appWidgetInfo.provider,
                            options
                        )
                    } catch (e: Exception) {
                        Log.e(CONTROLLER_TAG, "allocAndBindWidgetId exception happen: ", e)
                    }
                    Log.i(CONTROLLER_TAG, "createAppWidgetView -> isAppWidgetIdBound = $isAppWidgetIdBound")
                    val hostView: AppWidgetHostView? =
                        controller.getAppWidgetHost(context).createView(context, controller.appWidgetId, appWidgetInfo)
                    // A null view releases the id and clears the controller's id and provider, so
                    // onDestroy will not try to delete the id again.
                    if (hostView == null) {
                        controller.getAppWidgetHost(context).deleteAppWidgetId(controller.appWidgetId)
                        controller.appWidgetId = -1
                        controller.componentName = null
                    }
                    hostView
                }
                if (appWidgetHostView == null) {
                    Log.e(TAG, "createAndAddAppWidgetHostView failed: appWidgetHostView = null")
                } else {
                    // The container is sized for originStyle before the view is added, and old
                    // children are removed so only one view is hosted.
                    updateContainerSize(originStyle)
                    container.removeAllViews()
                    container.addView(appWidgetHostView)
                    container.invalidate()
                }
            }
        } else {
            // Replace mode shows a center-cropped preview; the same ImageView is kept in
            // previewImage so the night-mode refresh and confirmEdit can reuse it.
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            previewImage = imageView
            updateContainerSize(originStyle)
            container.removeAllViews()
            container.addView(imageView)
            PickerViewUtils.loadImageWithPlaceholder(
                0, 0, 0, imageView, previewUrl
            )
        }

        rootView.contentDescription =
            if (isFilterReplace) {
                getString(R.string.pa_widget_menu_improve_replace)
            } else {
                getString(R.string.pa_accessibility_picker_widget_detail_edit)
            }

        modifyAccessibilityFocusable(rootView, true, true)

        initNavBar()
        // Runs after the content is in place so the layouter arranges the filled containers.
        mamlEditor?.arrangeMamlContainer(mamlContainerParent, scrollViewParent)
        PickerViewUtils.applyHyperMaterial(requireContext(), smoothBody)
        WindowUtil.addDisplayFlagsForApi35(activity)
    }

    /**
     * Reapplies everything that depends on the theme: back icon, preview image, title color, body
     * corners, container size and the edit views.
     */
    override fun refreshUIWhenDayNightModeChange(nightMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(nightMode)
        backIcon.setImageResource(
            if (isFilterReplace) {
                R.drawable.pa_picker_ic_back
            } else {
                R.drawable.pa_picker_ic_close
            }
        )
        // Re-resolved from the light and dark preview URLs of itemInfo before the image is
        // reloaded.
        previewUrl = PickerDetailUtil.getPreviewUrl(itemInfo?.lightPreviewUrl, itemInfo?.darkPreviewUrl)
        PickerViewUtils.loadImageWithPlaceholder(
            0, 0, 0, previewImage, previewUrl
        )
        headTitle.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.pa_text_color_light_black_80_night_white_90)
        )
        updateSmoothBody(isNormalScreen)
        updateContainerSize(originStyle)
        // Marked dirty first so the refresh that follows rebuilds the edit views from the last
        // config.
        editWidgetContainer?.setDirty(true)
        editWidgetContainer?.refreshEditViewsUsingLastConfig()
        editWidgetContainer?.onUIModeChanged(nightMode)
        PickerViewUtils.updateHyperMaterial(requireContext(), smoothBody)
    }

    override fun resizeUIWhenFoldStatusChange(isFolded: Boolean) {
        super.resizeUIWhenFoldStatusChange(isFolded)
        // The global screen flag is updated before the size and layout calls that follow.
        GridSizeUtils.isNormalScreen = !isFolded
        updateContainerSize(originStyle)
        editWidgetContainer?.setDirty(true)
        editWidgetContainer?.refreshEditViewsUsingLastConfig()
        updateSmoothBody(isFolded)
        updateStubTitle(isFolded)
        mamlEditor?.arrangeMamlContainer(mamlContainerParent, scrollViewParent)
    }

    override fun shouldCallPageInAnimEndWhenNoAnimation(): Boolean {
        // The page-in callback runs without an animation only when hosted by a picker activity.
        return mPickerActivity != null
    }

    private fun updateStubTitle(isNormalMode: Boolean) {
        // Sizing is only changed in replace mode on a normal screen; otherwise the stub keeps its
        // layout size.
        if (isFilterReplace && isNormalMode) {
            ViewUtil.setSizeRes(
                -1,
                R.dimen.pa_replace_widget_filter_stub_title_height,
                stubTitle
            )
            ViewUtil.setPaddingsRes(
                stubTitle,
                -1,
                R.dimen.pa_replace_widget_filter_stub_title_padding_top,
                -1,
                -1
            )
        }
    }

    /**
     * Called from the confirm button. In edit mode it posts only when an option really changed; in
     * replace mode it always posts when itemInfo exists. In every case it then finishes the
     * activity held by ReplaceLaunchToEditHelper and goes back.
     */
    fun confirmEdit() {
        Log.i(TAG, "clickConfirmButton -> isEdit: $isEdit")
        if (isEdit) { // app widget edit
            if (editInfo == null) {
                Log.e(TAG, "postEditAppWidget failed: mAppWidgetEditInfo = null")
            } else {
                val editValue = editOptions
                val currValue = currentEditExtras
                Log.i(TAG, "checkEdited: mCurrEditExtras = ${currValue.size()}, mEditOptions = ${editValue.size()}")
                var editMode = false
                // Nothing chosen means nothing changed, so no update is posted.
                if (editValue.isEmpty) {
                    Log.i(TAG, "checkEdited: no edit options, skip update.")
                } else {
                    // Each option is compared by its string form with the starting value. Example:
                    // start {"color"="red"} and option "red" gives no post; option "blue" or an
                    // option key the start lacks (compared with null) sets editMode. Keys only in
                    // currentEditExtras are ignored.
                    run db@{
                        editValue.keySet().forEach {
                            val editValue1 = editValue[it]?.toString()
                            val currValue1 = currValue[it]?.toString()
                            if (editValue1 != currValue1) {
                                Log.i(TAG, "checkEdited: editValue = $editValue1, currValue = $currValue1")
                                editMode = true
                                // Leaves the labelled run block, so the loop stops at the first
                                // difference.
                                return@db
                            }
                        }
                    }
                }
                if (editMode) {
                    Log.i(TAG, "postEditAppWidget: edited, start updating.")
                    // The payload carries the original widget id, code and provider with the
                    // chosen options, posted as event 9.
                    val appWidgetEditInfo = AppWidgetEditInfo()
                    appWidgetEditInfo.appWidgetId = editInfo!!.appWidgetId
                    appWidgetEditInfo.implUniqueCode = editInfo!!.implUniqueCode
                    appWidgetEditInfo.componentName = editInfo!!.providerInfo.provider
                    appWidgetEditInfo.editOptions = editOptions
                    EventBus.post(
                        if (mOpenSource == 1) 1 else 2,
                        9,
                        appWidgetEditInfo
                    )
                } else {
                    Log.e(TAG, "postEditAppWidget failed: not edit, finish directly.")
                }
            }
        } else {
            itemInfo?.let {
                // The last argument is true when the origin style is not allowed by
                // PickerCornerUtils.
                it.bitmap = PickerDetailUtil.transDrawableToBitmap(
                    previewImage?.drawable, previewImage, itemInfo, !PickerCornerUtils.isStyleAllowed(originStyle)
                )

                // widgetExtras is created if missing; putAll then overwrites any same-named keys
                // with the chosen options.
                if (it.widgetExtras == null) {
                    it.widgetExtras = Bundle()
                }
                it.widgetExtras!!.putAll(editOptions)

                // Carries the new item, the replaced widget's id, type and code, posted as event
                // 8.
                val extra = FilterWidgetReplaceData(
                    it,
                    miuiWidgetId,
                    itemType,
                    implUniqueCodeBeReplaced.orEmpty()
                )
                EventBus.post(
                    if (mOpenSource == 1) 1 else 2,
                    8,
                    extra
                )
            } ?: let {
                Log.e(TAG, "processReplaceAppWidget err: mItemInfo == null")
            }
        }

        // Runs in every path, including when nothing was posted; the reference is cleared so it is
        // not finished twice.
        ReplaceLaunchToEditHelper.activityRef?.get()?.finish()
        ReplaceLaunchToEditHelper.activityRef = null

        activity?.onBackPressed()
    }

    /**
     * Applies the corner layout for the given flag; when the flag is false it also removes the
     * body's background, zeroes all eight radii (x and y for four corners) and stops the outer
     * body clipping to its outline.
     */
    private fun updateSmoothBody(isFolded: Boolean) {
        PickerLayoutHelper.setLayoutCornerRadii(
            smoothBody,
            isFolded,
            PickerViewUtils.isHyperMaterialSupported(requireContext())
        )
        if (!isFolded) {
            smoothBody.background = null
            smoothBody.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            fragmentBody?.apply {
                clipToOutline = false
                outlineProvider = null
            }
        }
    }

    private fun updateContainerSize(originStyle: Int) {
        val containerSize = GridSizeUtils.getContainerSize(requireActivity(), originStyle)
        // The layout params are only reassigned when the size differs, because setting them
        // requests a new layout.
        val layoutParams = container.layoutParams
        if (layoutParams != null &&
            (layoutParams.width != containerSize.first || layoutParams.height != containerSize.second)
        ) {
            layoutParams.width = containerSize.first
            layoutParams.height = containerSize.second
            container.layoutParams = layoutParams
        }
        // Style 4 uses the fold radius, read from resources on first use while the cache still
        // holds -1.0f and reused afterwards; every other style goes through setCornerRadius.
        if (originStyle == 4) {
            // the fold corner radius is read once and cached
            val context = requireContext()
            if (PickerOs2RadiusUtil.maml4x4CornerRadiusFold == -1.0f) {
                PickerOs2RadiusUtil.maml4x4CornerRadiusFold =
                    context.resources.getDimension(R.dimen.pa_widget_os2_corner_radius_fold)
            }
            container.setCornerRadius(PickerOs2RadiusUtil.maml4x4CornerRadiusFold)
            return
        }
        PickerOs2RadiusUtil.setCornerRadius(
            requireContext(),
            container,
            PickerOs2RadiusUtil.isSpecialWidgetSize(this.originStyle, isPhone = false)
        )
    }

    companion object {
        /**
         * Log tags; CONTROLLER_TAG and PARSER_TAG group the host-binding and bundle-parsing
         * messages.
         */
        private const val TAG = "EditAppWidgetFragment"
        private const val CONTROLLER_TAG = "EditAppWidgetController"
        private const val PARSER_TAG = "AppWidgetItemInfoParser"
    }
}
