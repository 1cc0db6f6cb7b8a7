/*
 * Builds a vertical list of edit rows from widget config entries: intent rows open a deeplink for
 * a result, and switch rows hold a sliding toggle. Image results come back through a
 * GalleryEditHelper registered on a BasicActivity, which stores the edit options, refreshes the
 * preview ImageView and passes a shared extras Bundle to the AppWidgetEditCallback. Switch toggles
 * report through that same Bundle. Rows and the helper are set up only by the secondary
 * constructor. Callers then wire the display view, callback, tracking data and scope, rebuild rows
 * via reset or refreshEditViewsUsingLastConfig, and call onRelease to unregister the helper.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicActivity
import com.miui.personalassistant.picker.business.detail.bean.EditConfigContent
import com.miui.personalassistant.picker.business.detail.bean.IntentConfig
import com.miui.personalassistant.picker.business.detail.bean.SwitchConfig
import com.miui.personalassistant.picker.business.detail.bean.entity
import com.miui.personalassistant.picker.business.detail.utils.OnConfigurationChanged
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.AutoExitable
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.edit.ConfigEditListener
import com.miui.personalassistant.utils.edit.GalleryEditOptions
import com.miui.personalassistant.utils.edit.GalleryEditHelper
import com.miui.personalassistant.widget.edit.EditContainerTracker

import app.image.ImageUtil
import app.image.GlideTargetHelper

import java.util.Locale


import miuix.slidingwidget.widget.SlidingButton

import accessibility.SlidingAccessibilityDelegate

/**
 * 服务卡片编辑container类（自定义LinearLayout）
 *
 * @param mContext 一般为activity的context
 */
class PickerDetailEditWidgetContainer(
    val mContext: Context,
) :
    LinearLayout(mContext), OnConfigurationChanged {
    companion object {
        private const val TAG = "EditWidgetContainer"

        private const val GALLERY_PACKAGE_NAME = "com.miui.gallery"

        private const val REQUEST_CODE_SELECT_IMAGE = 1000

        /**
         * Static entry that forwards to the private handler; the view argument is not used.
         */
        @JvmStatic
        fun onIntentConfigClick(container: PickerDetailEditWidgetContainer, config: IntentConfig, view: View?) {
            container.onIntentConfigClick(config)
        }

        /** A click on a switch row: goes through the switch, as a tap on it does. */
        @JvmStatic
        fun onSwitchRowClick(switchButton: SlidingButton, row: View, view: View?) {
            // performClick fires the switch's checked-change listener, so a row tap runs the same
            // tracking and callback path as a direct toggle.
            switchButton.performClick()
            row.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }
    }

    /**
     * Created on first access, which includes onRelease even if initGalleryEditHelper never ran.
     */
    private val mGalleryEditHelper by lazy { GalleryEditHelper() }

    private val mLocale = String.format("%s_%s", Locale.getDefault().language, Locale.getDefault().country)

    /**
     * One Bundle gathers widgetSwitch, widgetTag and widgetPreviewUri across edits and is sent
     * whole on every change, so each callback also carries earlier values until reset clears it.
     */
    private val mEditExtras by lazy { Bundle() }

    // 用于inflate layout
    private val mInflater = LayoutInflater.from(mContext)

    // 打点参数map
    private val mTrackerMap = mutableMapOf<String, Any>()

    /**
     * Values are turned into strings before they are passed to EditContainerTracker.trackClick.
     */
    private var mBasicTrackParams: Map<String, Any>? = null

    private var mImplUniqueCode: String? = null

    /**
     * Last options from the gallery result; intent rows reuse its preview bitmap on rebuild, and
     * getDeepLinkUseParams reads its tag.
     */
    private var mCurrentEditConfig: GalleryEditOptions? = null

    private var mEditCallback: AppWidgetEditCallback? = null

    private var mEditDisplayedImageView: ImageView? = null


    // 是否为当前编辑项
    private var mIsCurrent = true

    // 配置界面是否需要刷新
    private var mIsEditViewsDirty = false

    // SwitchButton是否被打开，构造方法中传入
    private var mIsSwitchButtonOpened: Boolean = true

    /**
     * Captured once by setDisplayView and put back on the preview by reset.
     */
    private var mInitialPreviewDrawable: Drawable? = null

    // 用作打点的onOffMap
    private val mOnOffMapForTracker = mutableMapOf<String, String>()

    // 配置列表 构造方法中赋值
    private var mWidgetConfigs: List<EditConfigContent>? = null

    /** A click on an IntentConfig item, as the item's own click listener handles it: tracked, then the deeplink opens for a result. */
    private fun onIntentConfigClick(config: IntentConfig) {
        EditContainerTracker.trackClick(
            context,
            mImplUniqueCode,
            mBasicTrackParams?.mapValues { it.value.toString() },
        )
        // An empty deeplink stops here, after the click has already been tracked.
        if (config.deeplink.isNullOrEmpty()) {
            Log.e(TAG, "addIntentConfig.onClick failed: deeplink is empty")
            return
        }
        val context = mContext
        if (context is Activity) {
            try {
                Log.i(TAG, "context is $context")
                context.avoidStopExit()
                // Uses the same request code that initGalleryEditHelper gives the helper.
                context.startActivityForResult(
                    Intent(
                        Intent.ACTION_VIEW,
                        getDeepLinkUseParams(config.deeplink),
                    ),
                    REQUEST_CODE_SELECT_IMAGE,
                )
            } catch (e: Exception) {
                Log.e(TAG, "addIntentConfig.onClick err", e)
            }
        } else {
            Log.e(TAG, "addIntentConfig.onClick failed: mContext is not a Activity.")
        }
    }

    /**
     * 增加一个IntentConfig类型的Item
     *
     * @param config 配置
     * @param parent 父容器View
     */
    private fun addIntentConfig(
        config: IntentConfig,
        parent: LinearLayout,
    ): View {
        // Has the same click behaviour as onIntentConfigClick, written inline as the row's
        // listener.
        val view = mInflater.inflate(R.layout.pa_edit_maml_image_pick, parent, false)
        view.requireViewById<TextView>(R.id.title).apply {
            text = mContext.getString(R.string.pa_image_pick)
            setItemTitle(this, config)
        }
        // 例如 单击“拾图”入口，进入拾图界面
        view.setOnClickListener {
            EditContainerTracker.trackClick(
                context,
                mImplUniqueCode,
                mBasicTrackParams?.mapValues { it.value.toString() },
            )
            if (config.deeplink.isNullOrEmpty()) {
                Log.e(TAG, "addIntentConfig.onClick failed: deeplink is empty")
                return@setOnClickListener
            }
            val context = mContext
            if (context is Activity) {
                try {
                    Log.i(TAG, "context is $context")
                    // Turns off auto-exit before the picker opens, so the host is not closed while
                    // the user is away.
                    context.avoidStopExit()
                    context.startActivityForResult(
                        Intent(
                            Intent.ACTION_VIEW,
                            getDeepLinkUseParams(config.deeplink),
                        ),
                        REQUEST_CODE_SELECT_IMAGE,
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "addIntentConfig.onClick err", e)
                }
            } else {
                Log.e(TAG, "addIntentConfig.onClick failed: mContext is not a Activity.")
            }
        }
        // 复用已有的编辑配置刷新预览
        if (mCurrentEditConfig?.customWidgetPreviewBitmap != null) {
            Log.i(TAG, "addIntentConfig: reuse mCurrentEditConfig.")
            updatePreviewSource(mCurrentEditConfig!!.customWidgetPreviewBitmap)
        } else {
            Log.i(TAG, "addIntentConfig: no usable config.")
        }
        return view
    }

    private fun addSwitchConfig(configuration: SwitchConfig, parent: LinearLayout): View {
        val view = mInflater.inflate(R.layout.pa_maml_edit_onoff, parent, false)
        val switchCompat = view.requireViewById<SlidingButton>(R.id.slide)
        val titleView = view.requireViewById<TextView>(R.id.title).apply {
            isSelected = true
            setItemTitle(this, configuration)
        }

        // Reacts only to checked-state changes; the toast is shown only when a gallery provider's
        // switch is turned off and has an off message.
        switchCompat.setOnPerformCheckedChangeListener { _, isChecked ->
            if (configuration.providerName?.contains(GALLERY_PACKAGE_NAME) == true
                && !isChecked && !TextUtils.isEmpty(configuration.msgSwitchOff)
            ) {
                ToastUtils.showToast(context, configuration.msgSwitchOff)
            }
            addTrackParams(configuration.name, switchCompat.isChecked)
            mIsSwitchButtonOpened = isChecked
            // The switch state is stored in the shared extras, so later image-edit callbacks carry
            // it too.
            mEditExtras.putBoolean("widgetSwitch", isChecked)
            mEditCallback?.onAppWidgetEditChanged(mEditExtras)
        }
        // 单击整行即切换开关
        view.setOnClickListener {
            onSwitchRowClick(switchCompat, view, it)
        }
        // Set after the listener is attached, so a rebuilt row starts from mIsSwitchButtonOpened
        // (true after reset, or the constructor's initialSwitchValue).
        switchCompat.isChecked = mIsSwitchButtonOpened

        // 无障碍： init accessibility
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // 标题置为不可聚焦
        titleView.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // 按钮置为不可聚焦
        switchCompat.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        view.accessibilityDelegate = SlidingAccessibilityDelegate(
            view,
            switchCompat,
            titleView,
        )
        // Records the starting state, so the tracker has an entry even if the switch is never
        // touched.
        addTrackParams(configuration.name, switchCompat.isChecked)
        return view
    }

    // 打点
    private fun addTrackParams(configName: String, isOpen: Boolean) {
        // Keyed by config name, so two switches with the same name share one entry and the later
        // value wins.
        mOnOffMapForTracker[configName] = isOpen.toString()
    }


    // 防止拾图被退出
    private fun Context.avoidStopExit() {
        // Only AutoExitable contexts are changed, and nothing here sets autoExit back to true.
        if (this is AutoExitable) {
            autoExitHelper.autoExit = false
        }
    }

    /**
     * 拼接widgetTag获取特定的deeplink
     */
    private fun getDeepLinkUseParams(deeplink: String?): Uri {
        val uri = if (!mCurrentEditConfig?.customWidgetTag.isNullOrEmpty()) {
            val builder = Uri.parse(deeplink).buildUpon()
            builder.appendQueryParameter("widgetTag", mCurrentEditConfig?.customWidgetTag)
            builder.build()
        } else {
            // 默认使用不携带参数的deeplink
            Uri.parse(deeplink)
        }
        Log.i(TAG, "getDeepLinkUseParams=$uri")
        return uri
    }

    private fun initConfigViews(configs: List<EditConfigContent>) {
        Log.i(TAG, "initConfigViews. widgetConfigs = $configs")
        // Rows are added in list order; entries with another type, or whose entity() is not the
        // expected class, add nothing.
        configs.forEach {
            when (it.type) {
                "intentConfig" -> {
                    if (it.entity() is IntentConfig) {
                        addView(addIntentConfig(it.entity() as IntentConfig, this))
                    }
                }
                "switchConfig" -> {
                    if (it.entity() is SwitchConfig) {
                        addView(addSwitchConfig(it.entity() as SwitchConfig, this))
                    }
                }
            }
        }
    }

    /**
     * 初始化GalleryEditHelper，在onConfigEdit中处理返回的编辑结果
     */
    private fun initGalleryEditHelper(context: Context) {
        // Needs a BasicActivity for addActivityResultObserver; otherwise no observer is registered
        // and picked images never reach onConfigEdit.
        if (context !is BasicActivity) {
            Log.e(TAG, "initGalleryEditHelper failed: context is not a BasicActivity.")
            return
        }
        mGalleryEditHelper.also {
            it.activity = context
            context.addActivityResultObserver(it)
            mGalleryEditHelper.requestCode = REQUEST_CODE_SELECT_IMAGE
            it.editCallback = object : ConfigEditListener {
                override fun onConfigEdit(requestCode: Int, options: GalleryEditOptions) {
                    // After setCurrent(false), results are ignored, leaving the preview, stored
                    // options and extras as they were.
                    if (!mIsCurrent) {
                        return
                    }
                    Log.i(TAG, "onConfigEdit -> requestCode: $requestCode, editOptions: $options")
                    // 存储编辑配置，以便后续使用
                    mCurrentEditConfig = options
                    // 更新服务卡预览图
                    updatePreviewSource(options.customWidgetPreviewBitmap)
                    // maml处理
                    val widgetTag = options.customWidgetTag
                    // The tag and preview URI are stored only for a non-empty tag, yet the
                    // callback below runs either way with the current extras.
                    if (!widgetTag.isNullOrEmpty()) {
                        mEditExtras.putString("widgetTag", widgetTag)
                        mEditExtras.putString("widgetPreviewUri", options.customWidgetPreviewUriStr)
                    }
                    mEditCallback?.onAppWidgetEditChanged(mEditExtras)
                }
            }
        }
    }

    private fun reInitConfigViews() {
        Log.i(TAG, "reInitConfigViews.")
        val configs = mWidgetConfigs
        // A null or empty list returns before removal, so existing rows stay in place.
        if (configs.isNullOrEmpty()) {
            Log.i(TAG, "reInitConfigViews: widgetConfigs is empty.")
            return
        }
        // Old rows are removed before rebuilding, so rows are not duplicated.
        if (childCount > 0) {
            removeAllViews()
        }
        initConfigViews(configs)
    }

    private fun setItemTitle(titleView: TextView, configuration: IntentConfig) {
        if (!configuration.displayTitle.isNullOrEmpty()) {
            titleView.text = configuration.displayTitle
        }
    }

    private fun setItemTitle(titleView: TextView, configuration: SwitchConfig) {
        if (!configuration.displayTitle.isNullOrEmpty()) {
            titleView.text = configuration.displayTitle
        }
    }

    /**
     * Does nothing until setDisplayView has supplied an ImageView or when there is no bitmap.
     */
    private fun updatePreviewSource(source: Bitmap?) {
        val view = mEditDisplayedImageView
        if (view == null || source == null) {
            Log.e(TAG, "updatePreviewSource skipped: imageView = $view, source = $source")
            return
        }

        // A bitmap with zero allocated bytes is not loaded; ImageUtil.loadResource is called with
        // zero arguments instead.
        if (source.allocationByteCount == 0) {
            view.visibility = VISIBLE
            ImageUtil.loadResource(view, 0, 0)
            return
        } else {
            view.visibility = VISIBLE
        }

        // Returns when ImageUtil.checkTarget rejects this bitmap for this view, leaving the view
        // visible but unchanged.
        if (!ImageUtil.checkTarget(source, view)) {
            return
        }

        val request = ImageUtil.buildRequest(
            view.context,
            source,
            0,
            0,
            0,
            1f,
        )
        // Tracking is prepared on the view before the request is started with into.
        GlideTargetHelper.prepareLoadTracking(view, request)
        request.into(view)
    }

    override fun onUIModeChanged(isNightMode: Boolean) {
        Log.i(TAG, "onUIModeChanged: isNightMode=$isNightMode")
    }

    override fun onScreenConfigurationChanged() {
        Log.i(TAG, "onScreenConfigurationChanged")
    }

    /**
     * Property initializers of the primary constructor run first; the switch default is then set
     * before the rows are built, so switch rows start with initialSwitchValue. The helper is set
     * up only when configs are present.
     */
    constructor(
        context: Context,
        configs: List<EditConfigContent>?,
        initialSwitchValue: Boolean = true,
    ) : this(context) {
        Log.i(TAG, "initialSwitchValue = $initialSwitchValue, widgetConfigs= $configs")
        mIsSwitchButtonOpened = initialSwitchValue
        mWidgetConfigs = configs
        if (!configs.isNullOrEmpty()) {
            initConfigViews(configs)
            initGalleryEditHelper(mContext)
        } else {
            Log.e(TAG, "constructor err: configs is null or empty.")
        }
    }

    // -----------------------对外公开方法-----------------------

    fun setBasicTrackParams(basicTrackParams: Map<String, Any>?) {
        mBasicTrackParams = basicTrackParams
    }

    /**
     * 设置显示预览的ImageView，并记录其初始Drawable
     */
    fun setDisplayView(displayView: ImageView) {
        mEditDisplayedImageView = displayView
        // Only the first captured drawable is kept; later calls still swap the target view.
        if (mInitialPreviewDrawable != null) {
            Log.i(TAG, "reject receive Drawable again！")
            return
        }
        // 发到view消息队列尾部后再读取Drawable
        displayView.post { mInitialPreviewDrawable = displayView.drawable }
    }

    /**
     * 用于实现类切换状态
     *
     * @param current 是否当前可编辑
     */
    fun setCurrent(current: Boolean) {
        mIsCurrent = current
    }

    /**
     * 设置退出页面并重新显示时以最近的配置信息刷新Edit view
     *
     * @param dirty 是否需要刷新
     */
    fun setDirty(dirty: Boolean) {
        mIsEditViewsDirty = dirty
    }

    /**
     * 设置配置编辑回调
     */
    fun setEditCallback(callback: AppWidgetEditCallback) {
        mEditCallback = callback
    }

    fun setImplUniqueCode(implUniqueCode: String?) {
        // A null code leaves any earlier component_picker_id in the tracker map.
        implUniqueCode?.let {
            mTrackerMap["component_picker_id"] = it
        }
        mImplUniqueCode = implUniqueCode
    }

    /**
     * 针对需要通过绑定生命周期管理协程的情况，需要通过setScope初始化协程作用域
     */
    fun setScope(fragment: BasicFragment?) {
        // A null or detached fragment leaves the helper's scope unchanged.
        if (fragment == null || fragment.isDetached) {
            Log.e(TAG, "setScope: fragment is null or detached.")
            return
        }
        // This is the fragment's own lifecycleScope; onRelease only drops the reference to it.
        mGalleryEditHelper.scope = fragment.lifecycleScope
    }

    /**
     * 配置界面需要刷新时，以最近的配置信息重新创建Edit view
     */
    fun refreshEditViewsUsingLastConfig() {
        Log.i(TAG, "refreshEditViewsUsingLastConfig.")
        // Rebuilds only when setDirty(true) was called, then clears the flag so later calls do
        // nothing.
        if (mIsEditViewsDirty) {
            reInitConfigViews()
            mIsEditViewsDirty = false
        }
    }

    /**
     * 重置所有配置 每次进入编辑页面调用
     */
    fun reset() {
        Log.i(TAG, "reset.")
        // 每次复位状态 上一次的现场
        mCurrentEditConfig = null
        // 重置mEditDisplayedImageView成默认Drawable
        mInitialPreviewDrawable?.let { mEditDisplayedImageView?.setImageDrawable(it) }
        mEditExtras.clear()
        mIsSwitchButtonOpened = true // 默认打开
        // Switch rows rebuilt here write their on state again, overwriting switch_status entries
        // that share a name; entries for other names stay.
        reInitConfigViews()
    }

    fun getTrackerMap(): Map<String, Any> {
        // With values true and false, fold gives "true;false;" and dropLast(1) leaves
        // "true;false", in insertion order.
        if (mOnOffMapForTracker.isNotEmpty()) {
            val onOffValueString =
                mOnOffMapForTracker.values.fold("") { acc, s -> acc + s + ";" }.dropLast(1)
            Log.i(TAG, "getTrackerMap onOffMap value = $onOffValueString")
            mTrackerMap["switch_status"] = onOffValueString
        }

        // Returns the live map, not a copy.
        return mTrackerMap
    }

    /**
     * 用于解除引用避免内存泄露
     */
    fun onRelease() {
        Log.i(TAG, "onRelease.")
        mTrackerMap.clear()
        mOnOffMapForTracker.clear()
        val helper = mGalleryEditHelper
        val activity = helper.activity
        // A non-null activity means initGalleryEditHelper registered the helper, so only then is
        // the observer removed and the helper's references cleared.
        if (activity != null) {
            helper.requestCode = null
            activity.removeActivityResultObserver(helper)
            helper.scope = null
            helper.activity = null
        }
    }
}
