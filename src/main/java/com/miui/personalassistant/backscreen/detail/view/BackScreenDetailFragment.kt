/*
 * Shows the detail page for one back-screen card. It reads the card's source and resource fields
 * from the fragment arguments and passes them to an activity-scoped BackScreenDetailViewModel,
 * then renders what that view model publishes through its LiveData streams. The state stream picks
 * which of the loading, content and empty panels is visible. Card info fills the title,
 * description and preview image, and the button state sets the text of one action button placed in
 * the host action bar. A click on that button is routed by the current button state, and exposure
 * and click events are tagged by whether the page came from the store.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.miui.personalassistant.R
import com.miui.personalassistant.backscreen.detail.model.BackScreenDetailState
import com.miui.personalassistant.backscreen.detail.model.BackScreenLoadParams
import com.miui.personalassistant.backscreen.detail.view.BackScreenOperationButton.Companion.bindText
import com.miui.personalassistant.backscreen.detail.viewmodel.BackScreenDetailViewModel
import com.miui.personalassistant.base.BasicActivity
import com.miui.personalassistant.utils.AppInfoUtil
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.backscreen.device.BackScreenDeviceConfig
import app.track2.AnalyticsTracker
import java.util.Locale

class BackScreenDetailFragment : Fragment() {

    /**
     * Assigned in onViewCreated before any argument handling, so onPause and the click helpers can
     * read it once the view has been created.
     */
    lateinit var viewModel: BackScreenDetailViewModel

    /**
     * Lazy so that requireContext is first called from onViewCreated, when the fragment is
     * attached; calling it at construction time would throw.
     */
    private val actionButtonLazy = lazy { BackScreenOperationButton(requireContext()) }
    internal val actionButton: BackScreenOperationButton get() = actionButtonLazy.value
    /** The locale key ("en_US") an edit item's localized title is looked up by. */
    val holderLazy = lazy { String.format("%s_%s", Locale.getDefault().language, Locale.getDefault().country) }

    lateinit var previewCard: View
    lateinit var ivPreview: ImageView
    private lateinit var ivCamera: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvDescription: TextView
    lateinit var editContainer: LinearLayout
    lateinit var scrollContent: View
    lateinit var layoutLoading: View
    lateinit var tvEmpty: TextView

    /**
     * Defaults to true and is overwritten from the arguments further down in onViewCreated; if the
     * arguments are missing it stays true, so tracking and error handling then behave as for the
     * store.
     */
    private var fromStore = true
    /**
     * Stays null when the argument is absent; the tracking maps then send an empty string in its
     * place.
     */
    private var appCategory: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.pa_fragment_backscreen_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        previewCard = view.requireViewById(R.id.preview_card)
        ivPreview = view.requireViewById(R.id.iv_preview)
        ivCamera = view.requireViewById(R.id.iv_camera)
        tvTitle = view.requireViewById(R.id.tv_title)
        tvDescription = view.requireViewById(R.id.tv_description)
        editContainer = view.requireViewById(R.id.edit_container)
        scrollContent = view.requireViewById(R.id.scroll_content)
        layoutLoading = view.requireViewById(R.id.layout_loading)
        tvEmpty = view.requireViewById(R.id.tv_empty)

        val device = Build.DEVICE
        // Devices without a dedicated spec (including "popsicle") use the default one
        val spec = when (device) {
            "madrid" -> BackScreenDeviceConfig.configQ2
            "pandora" -> BackScreenDeviceConfig.configQ200
            "hongkong" -> BackScreenDeviceConfig.configQ5
            else -> BackScreenDeviceConfig.configP2
        }

        ivCamera.setImageResource(spec.detailCameraResource)
        // doOnLayout waits until the card has a measured width, because the preview height and
        // camera geometry are derived from that width.
        previewCard.doOnLayout { applyPreviewHeight(spec, it.width) }
        actionButton.visibility = View.GONE
        // Visibility starts as GONE here and is reset to GONE by the Loading state and by
        // showEmptyState.
        actionButton.setOnActionClickListener { onActionButtonClick() }

        (requireActivity() as? BasicActivity)?.getAppCompatActionBar()?.setEndView(actionButton)

        // Scoped to the activity rather than the fragment, so the view model and its LiveData
        // values are shared with the host and outlive a recreated view.
        viewModel = ViewModelProvider(requireActivity()).get(BackScreenDetailViewModel::class.java)

        // Observers registered here are only delivered values once the view lifecycle is started,
        // which is after onViewCreated returns, so they already see fromStore as set from the
        // arguments below.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                BackScreenDetailState.Loading -> {
                    layoutLoading.visibility = View.VISIBLE; scrollContent.visibility =
                    View.GONE; tvEmpty.visibility = View.GONE; actionButton.visibility = View.GONE
                }

                is BackScreenDetailState.Success -> {
                    // Success shows the content but leaves the action button's visibility
                    // unchanged.
                    layoutLoading.visibility = View.GONE; scrollContent.visibility =
                    View.VISIBLE
                }

                is BackScreenDetailState.Error, BackScreenDetailState.Empty -> showEmptyState()
                else -> {}
            }
        }

        // A null info is ignored, so the previously shown title, description and image remain.
        viewModel.cardInfo.observe(viewLifecycleOwner) { info ->
            if (info == null) return@observe
            tvTitle.text = info.appName
            tvDescription.text = info.desc
            // Only the light preview path is loaded into the image.
            Glide.with(this).load(info.previewLightPath).into(ivPreview)
        }

        // A new builder is created for each emission, given this fragment, and invoked with the
        // configs.
        viewModel.editConfigs.observe(viewLifecycleOwner) { configs -> EditViewsBuilder(this)(configs) }

        // bindText's second argument is true for every button state except ADD.
        viewModel.buttonState.observe(viewLifecycleOwner) { state ->
            actionButton.bindText(
                getButtonText(state),
                state != BackScreenDetailViewModel.ButtonState.ADD
            )
        }

        viewModel.progress.observe(viewLifecycleOwner) {
            // Progress updates are dropped unless the button is in DOWNLOADING, so a late progress
            // value cannot overwrite the text of another state.
            if (viewModel.buttonState.value != BackScreenDetailViewModel.ButtonState.DOWNLOADING) return@observe

            // The shown value is half of the reported progress, truncated; for example, 75 becomes
            // 37.5 and is shown as 37.
            val mid = it / 2f
            Log.i("BSDetailFragment", "observeBackScreenProgress: $mid")
            actionButton.showProgress(mid.toInt())
        }

        viewModel.error.observe(viewLifecycleOwner) { msg ->
            ToastUtils.showToastRes(R.string.pa_backscreen_download_failed, requireContext())
            // Only store entries clear the resource after a failed download; for my-card entries
            // the toast is all that happens.
            if (fromStore) {
                viewModel.clearResource()
            }
        }

        // Without arguments nothing is loaded and the observers receive only what the view model
        // already holds.
        val args = arguments ?: run {
            Log.e("BSDetailFragment", "loadData: arguments is null"); return
        }

        val entrySource = args.getString("extra_entry_source")
        fromStore = entrySource == "source_store"
        appCategory = args.getString("extra_app_category")
        val resourceId = args.getString("extra_resource_id")
        val rearscreenPath = args.getString("extra_rearscreen_path")
        val appNameMap = args.getString("extra_app_name_map")
        val descriptionMap = args.getString("extra_description_map")
        val previewLight = args.getString("extra_preview_light")
        val previewDark = args.getString("extra_preview_dark")
        val appIcon = args.getString("extra_app_icon")
        val packageName = args.getString("extra_package_name")
        val isPreset = args.getBoolean("extra_is_preset", false)
        val bindAppVersion = args.getInt("extra_bind_app_version", 0)

        AppLogger.logDebug(
            "BSDetailFragment",
            "loadData: source=$entrySource, resourceId=$resourceId, isPreset=$isPreset, packageName=$packageName"
        )

        // An unknown source or a null resource id matches neither branch, so load is not called.
        when {
            entrySource == "source_store" && resourceId != null -> {
                viewModel.load(
                    BackScreenLoadParams(
                        source = BackScreenDetailViewModel.EntrySource.FROM_STORE, resourceId = resourceId,
                        rearscreenPath = rearscreenPath, appPackage = packageName,
                        appNameMapJson = appNameMap, descriptionMapJson = descriptionMap,
                        previewLight = previewLight, previewDark = previewDark, appIcon = appIcon,
                        isPreset = isPreset, bindAppVersion = bindAppVersion
                    )
                )
            }

            // My-card entries pass an unzip path instead of the store's path, name, description,
            // preview and icon fields.
            entrySource == "source_my_card" && resourceId != null -> {
                val unzipDirPath = args.getString("extra_unzip_dir_path")
                viewModel.load(
                    BackScreenLoadParams(
                        source = BackScreenDetailViewModel.EntrySource.FROM_MY_CARD, resourceId = resourceId,
                        isPreset = isPreset, unzipPath = unzipDirPath,
                        bindAppVersion = bindAppVersion
                    )
                )
            }
        }
    }

    /**
     * Sends one exposure event on every pause once card info exists; before that the early return
     * skips tracking.
     */
    override fun onPause() {
        super.onPause()
        val info = viewModel.cardInfo.value ?: return
        val key = if (fromStore) TRACK_KEY_STORE else TRACK_KEY_MY_CARD
        AnalyticsTracker.trackExpose(
            key, hashMapOf<String, Any>(
                "app_source" to "传统应用",
                "app_category" to (appCategory ?: ""),
                "app_name" to (info.appName ?: ""),
                "app_widget_id" to (viewModel.resourceId ?: ""),
                "app_widget_name" to (info.appName ?: ""),
                "page_source" to if (fromStore) "应用卡商店" else "我的应用卡"
            )
        )
    }

    /**
     * A zero or negative width skips resizing. Horizontal camera values scale with the card width;
     * for example, a width of 800 with a ratio of 0.25 gives 200 px. The height h from
     * adaptToDisplay is shared by the card, preview and camera views.
     */
    private fun applyPreviewHeight(spec: BackScreenDeviceConfig, cardWidth: Int) {
        if (cardWidth <= 0) return
        val h = spec.adaptToDisplay(cardWidth, requireContext())

        previewCard.updateLayoutParams { height = h }
        ivPreview.updateLayoutParams { height = h }
        ivCamera.updateLayoutParams {
            width = (cardWidth * spec.cameraContainerWidthRatio).toInt(); height = h
        }
        ivCamera.setPadding(
            (cardWidth * spec.cameraPaddingStartRatio).toInt(), (cardWidth * spec.cameraPaddingTopRatio).toInt(),
            0, (cardWidth * spec.cameraPaddingBottomRatio).toInt()
        )
    }

    /**
     * The context and activity are captured before the async view-model calls so that the
     * callbacks do not call requireContext or requireActivity, which would throw if the fragment
     * were detached by then.
     */
    private fun onActionButtonClick() {
        val appContext = requireContext().applicationContext
        val hostActivity = requireActivity()
        when (val state = viewModel.buttonState.value) {
            // The && short-circuits, so when the bind app is missing the version check and its
            // toast do not run and one toast is shown.
            BackScreenDetailViewModel.ButtonState.ADD -> if (isBindAppInstalled() && isBindAppVersionSatisfied()) {
                viewModel.addToBackScreen { result ->
                    hostActivity.lifecycleScope.launch(Dispatchers.Main) {
                        when (result) {
                            -2 -> {
                                ToastUtils.showToastRes(
                                    R.string.pa_backscreen_card_full,
                                    appContext
                                )
                            }

                            // On success the host activity is finished after the toast.
                            0 -> {
                                ToastUtils.showToastRes(
                                    R.string.pa_backscreen_add_success,
                                    appContext
                                ); hostActivity.finish()
                            }

                            else -> {
                                ToastUtils.showToastRes(
                                    R.string.pa_backscreen_add_failed,
                                    appContext
                                )
                            }
                        }
                    }
                }
                // This click is tracked only when both checks pass, because it sits inside the if.
                trackClick("添加")
            }

            BackScreenDetailViewModel.ButtonState.REMOVE -> {
                viewModel.removeFromBackScreen { result ->
                    hostActivity.lifecycleScope.launch(Dispatchers.Main) {
                        when (result) {
                            -3 -> {
                                ToastUtils.showToastRes(
                                    R.string.pa_backscreen_remove_only_one,
                                    appContext
                                )
                            }

                            0 -> {
                                ToastUtils.showToastRes(
                                    R.string.pa_backscreen_remove_success,
                                    appContext
                                ); hostActivity.finish()
                            }

                            else -> {
                                ToastUtils.showToastRes(
                                    R.string.pa_backscreen_remove_failed,
                                    appContext
                                )
                            }
                        }
                    }
                }
                trackClick("移除")
            }

            BackScreenDetailViewModel.ButtonState.DOWNLOADING -> {
                viewModel.cancelDownload()
                trackClick("暂停")
            }

            BackScreenDetailViewModel.ButtonState.PAUSED -> {
                viewModel.resumeDownload()
                trackClick("继续")
            }

            else -> if (isBindAppInstalled() && isBindAppVersionSatisfied()) {
                viewModel.updateSelectButtonState(state)
                // Each tracked label equals the text getButtonText returns for that state.
                trackClick("下载")
            }
        }
    }

    /**
     * A null or empty package name counts as installed, so cards with no bound app pass. When the
     * app is not installed, a toast is shown and false is returned.
     */
    fun isBindAppInstalled(): Boolean {
        val packageName = viewModel.cardInfo.value?.packageName
        val isInstalled = if (packageName.isNullOrEmpty()) {
            Log.i("BSDetailViewModel", "isBindAppInstalled: packageName is empty, skip install check")
            true
        } else {
            AppInfoUtil.isAppInstalled(viewModel.getApplication<Application>(), packageName)
        }
        if (isInstalled) return true
        ToastUtils.showToastRes(R.string.pa_backscreen_bind_app_uninstalled, context)
        return false
    }

    /**
     * Null card info fails the check. A required version of zero or less passes without a package
     * lookup. A positive requirement with no package name fails. Otherwise the local version code
     * is compared; for example, a required 300 against a local 250 logs, toasts and returns false,
     * while a local 300 passes.
     */
    fun isBindAppVersionSatisfied(): Boolean {
        val cardInfo = viewModel.cardInfo.value
        if (cardInfo == null) {
            Log.w("BSDetailViewModel", "isBindAppVersionSatisfied: cardInfo is null"); ToastUtils.showToastRes(R.string.pa_backscreen_bind_app_version_low, context); return false
        }
        val requiredVersion = cardInfo.bindAppVersion
        if (requiredVersion <= 0) return true
        val packageName = cardInfo.packageName
        if (packageName.isNullOrEmpty()) {
            Log.w("BSDetailViewModel", "isBindAppVersionSatisfied: packageName is null but bindAppVersion=$requiredVersion"); ToastUtils.showToastRes(R.string.pa_backscreen_bind_app_version_low, context); return false
        }
        val localVersion = AppInfoUtil.getVersionCode(viewModel.getApplication<Application>(), packageName)
        if (localVersion < requiredVersion) Log.w("BSDetailViewModel", "bindAppVersion not satisfied: pkg=$packageName, local=$localVersion, required=$requiredVersion")
        if (localVersion >= requiredVersion) return true
        ToastUtils.showToastRes(R.string.pa_backscreen_bind_app_version_low, context); return false
    }

    /**
     * Hides every panel except the empty text, including the action-bar button.
     */
    fun showEmptyState() {
        layoutLoading.visibility = View.GONE
        scrollContent.visibility = View.GONE
        tvEmpty.visibility = View.VISIBLE
        actionButton.visibility = View.GONE
    }

    /**
     * Does nothing until card info is loaded. The event key and page_source value both follow
     * fromStore, and app_name and app_widget_name both carry the card's app name.
     */
    fun trackClick(clickContent: String) {
        val info = viewModel.cardInfo.value ?: return
        val key = if (fromStore) TRACK_KEY_STORE_CLICK else TRACK_KEY_MY_CARD_CLICK
        AnalyticsTracker.trackClick(
            key, hashMapOf<String, Any>(
                "app_source" to "传统应用",
                "app_category" to (appCategory ?: ""),
                "app_name" to (info.appName ?: ""),
                "app_widget_id" to (viewModel.resourceId ?: ""),
                "app_widget_name" to (info.appName ?: ""),
                "page_source" to if (fromStore) "应用卡商店" else "我的应用卡",
                "click_content" to clickContent
            )
        )
    }

    companion object {
        private const val TRACK_KEY_STORE = "603.42.2.1.53189"
        private const val TRACK_KEY_MY_CARD = "1878.4.2.1.53198"
        private const val TRACK_KEY_STORE_CLICK = "603.42.2.1.53190"
        private const val TRACK_KEY_MY_CARD_CLICK = "1878.4.2.1.53199"

        /**
         * States not listed here fall through to an empty string.
         */
        fun getButtonText(state: BackScreenDetailViewModel.ButtonState): String =
            when (state) {
                BackScreenDetailViewModel.ButtonState.DOWNLOAD -> "下载"
                BackScreenDetailViewModel.ButtonState.ADD -> "添加"
                BackScreenDetailViewModel.ButtonState.REMOVE -> "移除"
                BackScreenDetailViewModel.ButtonState.DOWNLOADING -> "暂停"
                BackScreenDetailViewModel.ButtonState.PAUSED -> "继续"
                else -> ""
            }
    }
}
