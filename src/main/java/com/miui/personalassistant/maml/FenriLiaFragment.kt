/*
 * Runs the screen for editing one MAML widget before it is added or saved. Arguments are read into
 * fields in onCreate, and onViewCreated binds the views and observes the widget query from the
 * view model. loadMaml then builds the preview view into a container sized by getPreviewSize and
 * attaches an EditSession bound to the edit rows and confirm button. submitEdit hands the save to
 * the view model with a SubmitCallback. readArguments must run before queryWidget, loadMaml or
 * submitEdit, because those read the lateinit argument fields.
 */
package com.miui.personalassistant.maml

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import b.q.x
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.MamlViewBuilder
import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.WidgetEditSave
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.log.Logger
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.service.base.SupportPreviewAnimation
import com.miui.personalassistant.util.ui.PreviewState
import com.miui.personalassistant.util.ui.StatusBarHelper
import kotlin.Pair
import kotlin.jvm.internal.Ref
import miuix.smooth.SmoothFrameLayout
import java.util.Locale

@ContentView(R.layout.pa_fragment_maml_edit)
class FenriLiaFragment : BasicFragment() {

    /**
     * Bound in onViewCreated; reading any of these lateinit views before that throws.
     */
    lateinit var smoothBody: SmoothFrameLayout
    lateinit var editRoot: LinearLayout
    lateinit var mContainer: ViewGroup
    lateinit var title: TextView
    lateinit var backIcon: ImageView
    lateinit var confirmButton: Button

    lateinit var viewModel: MamlViewModel
    /**
     * Only assigned in loadMaml; onDestroyView releases it when it is set.
     */
    var mamlView: MamlView? = null
    var mamlWidget: MamlWidget? = null

    var editSession: EditSession? = null

    /**
     * Filled by readArguments from the keys that buildArguments writes.
     */
    lateinit var mamlId: String
    lateinit var sizeType: String
    var resourcePath: String = ""
    var configPath: String? = null
    lateinit var fromSource: String
    var reEdit: Boolean = false
    var mamlTag: String? = null

    /**
     * Built once when the fragment is created, so for language "en" and country "US" it is "en_US"
     * and does not follow a later locale change.
     */
    val localeTag = String.format("%s_%s", Locale.getDefault().language, Locale.getDefault().country)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LayoutInflater.from(requireContext())
        viewModel = ViewModelProvider(this).get(MamlViewModel::class.java)
        // Runs before any view exists, so onViewCreated can already query the widget with these
        // values; with no arguments the lateinit fields stay unset.
        readArguments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        smoothBody = view.findViewById(R.id.picker_fragment_smooth_body)
        editRoot = view.findViewById(R.id.linearLayout)
        title = view.findViewById(R.id.title)
        mContainer = view.findViewById(R.id.mamlContainer)
        view.findViewById<NestedScrollView>(R.id.scrollView)
        backIcon = view.findViewById(R.id.picker_fragment_back)
        backIcon.setOnClickListener(BackClickListener(this))
        StatusBarHelper.setupBackIcon(backIcon)
        confirmButton = view.findViewById(R.id.confirm_button)
        confirmButton.contentDescription = confirmButton.text
        confirmButton.setOnClickListener(ConfirmClickListener(this))
        updateCornerRadii(isNormalScreen)
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed while
        // the fragment lives on.
        queryWidget().a(getViewLifecycleOwner(), WidgetObserver(this))
        if (getActivity() is SupportPreviewAnimation && getView() != null && (getActivity() as SupportPreviewAnimation).startAnimationWhenEnter()) {
            StatusBarHelper.startEnterAnimation(getActivity() as SupportPreviewAnimation, getView()!!.getParent() as View, getView()!!)
        }
    }

    override fun onDestroyView() {
        mamlView?.onDestroy()
        // Detaches the text, touch and focus listeners the session put on its fields, so those
        // views no longer call into the session.
        this.editSession?.let {
            if (it.textWatchers.isNotEmpty()) {
                for (entry in it.textWatchers.entries) {
                    entry.key.removeTextChangedListener(entry.value)
                    entry.key.setOnTouchListener(null)
                    entry.key.setOnFocusChangeListener(null)
                }
            }
        }
        super.onDestroyView()
    }

    override fun refresh(bundle: Bundle?) {
        super.refresh(bundle)
        // The new bundle replaces the arguments, so the fields are read again before the widget is
        // queried with the new id, path and size.
        setArguments(bundle)
        readArguments()
        queryWidget()
    }

    override fun refreshUIWhenDayNightModeChange(isNightMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(isNightMode)
        backIcon.setImageResource(R.drawable.pa_ic_edit_back)
        title.setTextColor(ContextCompat.getColor(requireContext(), R.color.pa_text_color_light_black_80_night_white_90))
        updateCornerRadii(isNormalScreen)
        refreshPreview()
    }

    override fun resizeUIWhenFoldStatusChange(isFolded: Boolean) {
        super.resizeUIWhenFoldStatusChange(isFolded)
        // The shared fold flag is set first, then the preview is resized and reloaded, then the
        // corners are updated.
        PreviewState.isUnfolded = !isFolded
        refreshPreview()
        updateCornerRadii(isFolded)
    }

    fun runWhenLaidOut(view: View) {
        val layoutRunnable: Runnable = LayoutRunnable(this, view)
        // A measured height above zero means a layout pass has already happened, so the work runs
        // now; otherwise it is posted to editRoot to run after layout.
        if (confirmButton.measuredHeight > 0) {
            layoutRunnable.run()
        } else {
            editRoot.post(layoutRunnable)
        }
    }

    fun updateCornerRadii(isFolded: Boolean) {
        // Corners change only when re-editing; otherwise the layout's own shape is kept.
        if (reEdit) {
            val radius: Float = if (isFolded) {
                resources.getDimensionPixelOffset(R.dimen.pa_picker_card_px_60).toFloat()
            } else {
                resources.getDimensionPixelOffset(R.dimen.pa_setting_fragment_radius).toFloat()
            }
            val radii = if (isFolded) {
                // The first four entries get the radius and the last four are zero, unlike the
                // other branch, where all eight share one radius.
                floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            } else {
                floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            }
            smoothBody.setCornerRadii(radii)
        }
    }

    fun queryWidget(): x<MamlWidget> {
        return this.viewModel.loadWidget(resourcePath, mamlId, sizeType)
    }

    /**
     * Does nothing when arguments are null. reEdit is true only for the exact string "true", which
     * is what buildArguments writes for a true flag.
     */
    fun readArguments() {
        arguments?.let {
            mamlId = it.getString("id", "")
            sizeType = it.getString("type", "4x2")
            fromSource = it.getString("from", "pa")
            reEdit = it.getString("reEdit") == "true"
            mamlTag = it.getString("maml_tag")
            // Paths coming from the home screen are Base64-encoded
            configPath = it.getString("configPath")?.let { encoded ->
                if (fromSource == "home") {
                    String(Base64.decode(encoded, Base64.NO_WRAP), Charsets.UTF_8)
                } else encoded
            }
            val rawPath = it.getString("resourcePath", "")
            // Unlike configPath, which is decoded whenever the source is "home", the resource path
            // is decoded only when it is non-empty and this is a re-edit. Invalid Base64 makes
            // Base64.decode throw.
            resourcePath = if (fromSource == "home" && rawPath.isNotEmpty() && reEdit) {
                String(Base64.decode(rawPath, Base64.NO_WRAP), Charsets.UTF_8)
            } else {
                rawPath
            }
            Logger.log("FenriLiaFragment", "id=$mamlId, path=$resourcePath, xy=$sizeType")
        }
    }

    /**
     * Resizes the container first, then reloads the edit config for the loaded widget's resources;
     * nothing is reloaded before a widget is set.
     */
    fun refreshPreview() {
        updateContainerSize()
        mamlWidget?.let {
            viewModel.loadEditConfig(it.resPath)
        }
    }

    fun updateContainerSize() {
        // Scaling is requested only when the screen is not the normal one.
        val size = getPreviewSize(requireActivity(), sizeType, !isNormalScreen)
        if (size != null) {
            val params = mContainer.layoutParams
            // Layout params are written only when the size really changes, so an equal size
            // triggers no new layout; an unknown size type returns null and leaves the container
            // alone.
            if (params != null && (params.width != size.first || params.height != size.second)) {
                params.width = size.first
                params.height = size.second
                mContainer.setLayoutParams(params)
            }
        }
    }

    fun applyDayNightMode(isNightMode: Boolean) {
        refreshUIWhenDayNightModeChange(isNightMode)
    }

    fun loadMaml(context: Context, path: String) {
        // Order matters here: the container is sized and emptied before the new view is added, and
        // the session is stored last so onDestroyView can clean up its listeners.
        val view = MamlViewBuilder(context, path, sizeType).create()
        updateContainerSize()
        mamlView = view
        mContainer.removeAllViews()
        mContainer.addView(view)
        WidgetEditSave.setInPreviewMode(view, true)
        val session = EditSession(editRoot, this, viewModel, view, confirmButton, localeTag, path)
        viewModel.loadEditConfig(path).a(getViewLifecycleOwner(), PreviewObserver(this, session))
        if (reEdit) {
            // Only a re-edit has saved values to apply on top of the default edit config.
            viewModel.loadSavedConfig(fromSource, configPath).a(getViewLifecycleOwner(), ArgsObserver(view))
        }
        editSession = session
    }

    fun updateConfirmButtonState() {
        // Only the "pa" source limits sizes; mamlWidget must be set, or the !! throws.
        if (fromSource == "pa") {
            val unsupported = PickerDetailUtil.isUnSupportAddToPASize(
                spanX = mamlWidget!!.xy.first,
                spanY = mamlWidget!!.xy.second
            )
            confirmButton.isEnabled = !unsupported
        }
    }

    fun submitEdit() {
        val info = mamlWidget?.info
        if (info != null && mamlWidget != null) {
            // For the "pa" source the sizes 1x2, 2x1 and 2x3 stop the save with a toast.
            if (fromSource == "pa") {
                if (sizeType == "1x2") {
                    StatusBarHelper.showToast(context, context?.getString(R.string.pa_toast_message_not_support_size))
                    return
                }
                if (sizeType == "2x1") {
                    StatusBarHelper.showToast(context, context?.getString(R.string.pa_toast_message_not_support_size))
                    return
                }
                if (sizeType == "2x3") {
                    StatusBarHelper.showToast(context, context?.getString(R.string.pa_toast_message_not_support_size))
                    return
                }
            }
            // A re-edit keeps -1 and the existing configPath. A new edit takes a fresh id and
            // derives its config path from that id before saving.
            val widgetId = Ref.IntRef()
            widgetId.element = -1
            if (!reEdit) {
                widgetId.element = ResourceHelper.generateWidgetId()
                configPath = ResourceHelper.getConfigPath(context, widgetId.element)
            }
            val callback = SubmitCallback(this, info, widgetId)
            viewModel.saveConfig(configPath, fromSource, reEdit, callback)
        }
    }

    companion object {
        /**
         * Size strings mapped to the codes passed to PreviewState.getWidgetSize; these sizes may
         * be shrunk by getPreviewSize.
         */
        val scaledSizeCodes = mapOf(
            Pair("4x4", 4),
            Pair("2x2", 1),
            Pair("2x3", 7),
            Pair("4x2", 2)
        )
        /**
         * Size strings whose preview size is used exactly as returned, with no scaling.
         */
        val fixedSizeCodes = mapOf(
            Pair("4x1", 3),
            Pair("1x2", 5),
            Pair("2x1", 6)
        )

        /**
         * Fixed codes are checked first. Scaled sizes are multiplied by 0.93 and truncated, so 400
         * by 200 becomes 372 by 186. A size type in neither map returns null.
         */
        fun getPreviewSize(context: Context, sizeType: String, scaleEnabled: Boolean): Pair<Int, Int>? {
            val fixedCode = fixedSizeCodes[sizeType]
            if (fixedCode != null) {
                return PreviewState.getWidgetSize(context, fixedCode)
            }
            val scaledCode = scaledSizeCodes[sizeType]
            if (scaledCode != null) {
                val size = PreviewState.getWidgetSize(context, scaledCode)
                // Shrink the preview to 93% when scaling is requested
                return if (scaleEnabled) {
                    Pair(
                        (size.first.toFloat() * 0.93f).toInt(),
                        (size.second.toFloat() * 0.93f).toInt()
                    )
                } else {
                    size
                }
            }
            return null
        }

        /**
         * Writes the keys that readArguments reads. configPath is left out when null and maml_tag
         * when null or empty, so both read back as null; reEdit is stored as "true" or "false".
         */
        fun buildArguments(
            id: String,
            xy: String,
            zipPath: String,
            configPath: String?,
            from: String,
            reEdit: Boolean,
            mamlTag: String?
        ): Bundle = Bundle().apply {
            putString("id", id)
            putString("type", xy)
            putString("resourcePath", zipPath)
            configPath?.let { putString("configPath", it) }
            putString("from", from)
            putString("reEdit", reEdit.toString())
            if (!mamlTag.isNullOrEmpty()) {
                putString("maml_tag", mamlTag)
            }
        }
    }
}
