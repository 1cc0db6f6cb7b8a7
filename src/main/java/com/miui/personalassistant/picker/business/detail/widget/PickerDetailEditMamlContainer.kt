/*
 * Builds a vertical list of edit controls for one MAML widget and ties them to its MamlView, a
 * config cache and tracking data. At creation the local id is written to the MamlView and
 * varConfigs is observed. varConfigs is then filled from the given list or from the zip at
 * mResPath; when re-editing, the MamlView is first restored from the cached config. Each non-null
 * list passes through observeVarConfigs into mConfigList and inflateEditMamlContainer, which
 * builds one view per config through DefaultCreateViewFactory and registers it in
 * EditItemViewsHolderImpl. Host calls such as reset, refresh, writeConfigToFile and destroy then
 * act on those views and that cache.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.AlignStyleConfig
import com.miui.maml.widget.edit.BaseConfig
import com.miui.maml.widget.edit.ColorConfig
import com.miui.maml.widget.edit.ColorGroupConfig
import com.miui.maml.widget.edit.DateSetConfig
import com.miui.maml.widget.edit.DropDownConfig
import com.miui.maml.widget.edit.EditTextConfig
import com.miui.maml.widget.edit.HyperMaterialOnOffConfig
import com.miui.maml.widget.edit.ImagePickConfig
import com.miui.maml.widget.edit.ImageSelectConfig
import com.miui.maml.widget.edit.IntentConfig
import com.miui.maml.widget.edit.MultiImageSelect
import com.miui.maml.widget.edit.OnOffConfig
import com.miui.maml.widget.edit.OneConfig
import com.miui.maml.widget.edit.TextSizeConfig
import com.miui.maml.widget.edit.WidgetEditSave
import com.miui.maml.widget.edit.utils.HyperMaterialConfigUtils
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.core.view.PaMaMlView
import com.miui.personalassistant.picker.business.detail.utils.OnConfigurationChanged
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditItemViewsHolderImpl
import com.miui.personalassistant.picker.fragment.BasicFragment
import java.util.Locale

private const val TAG = "PickerDetailEditMamlContainer"

class PickerDetailEditMamlContainer @JvmOverloads constructor(
    private val mLifecycleOwnerFragment: BasicFragment,
    private var mMamlView: MamlView?,
    private val mResPath: String,
    private val mReEdit: Boolean,
    private var mLocalId: String? = "",
    private var mConfigPath: String?,
    private val mConfirmWidgets: List<View>,
    private val mRootView: ViewGroup,
    private val mFrom: String?,
    private var mConfigList: List<BaseConfig>? = null,
    private var openFromPage: String
) : LinearLayout(mLifecycleOwnerFragment.requireContext()), OnConfigurationChanged,
    LocalIdProvider {

    /**
     * Set only through setImplUniqueCode. It feeds the component_picker_id tracker entry and the
     * stickers view, which gets an empty string while it is null.
     */
    private var mImplUniqueCode: String? = null
    /**
     * Raised by setDirty. refreshEditViewsUsingLastConfig rebuilds the views only while it is true
     * and lowers it afterwards.
     */
    private var mIsEditViewsDirty: Boolean = false
    /**
     * Handed to each ImagePick view at inflation and to the cache's edited check in reset.
     */
    private var defaultImagePickUri: String? = null
    /**
     * Single channel for the config list: each load path of setCurrentItemResPath ends in a value
     * here, and the observer set in varConfigObserve turns each non-null value into views.
     */
    private val varConfigs: MutableLiveData<List<BaseConfig>?> = MutableLiveData()
    private val mContext = context
    private val mInflater = LayoutInflater.from(mContext)
    /**
     * Language and country joined by an underscore, for example en_US; a locale without a country
     * gives en_. The value is fixed at construction.
     */
    private val mLocale: String =
        String.format("%s_%s", Locale.getDefault().language, Locale.getDefault().country)
    private val mCacheHelper = CacheHelper(PAApplication.get())

    private val mEditItemViewsHolder: EditItemViewsHolderImpl by lazy {
        EditItemViewsHolderImpl()
    }

    /**
     * Insertion-ordered, so component_picker_id, when present, comes before the content and switch
     * entries that getTrackerMap adds.
     */
    private val mTrackerMap: MutableMap<String, Any> = LinkedHashMap()

    /**
     * The trailing lambda lets the factory ask about the item count at call time, so it sees the
     * mConfigList stored by observeVarConfigs rather than the list held at construction.
     */
    private val mViewCreateFactory =
        DefaultCreateViewFactory(this, mInflater, mLocale, mCacheHelper) {
            isOnlyOneEditItem()
        }

    init {
        initContainer()
    }

    /**
     * The local id reaches the MamlView before any config loads, and the observer exists before
     * setCurrentItemResPath can set varConfigs directly from mConfigList.
     */
    private fun initContainer() {
        orientation = VERTICAL
        Log.i(
            TAG, "init exec: \n\t" +
                    "mLocal=$mLocale, \n\t" +
                    "mMamalView=$mMamlView, \n\t" +
                    "mResPath=$mResPath, \n\t" +
                    "mReEdit=$mReEdit, \n\t" +
                    "mConfigPath=$mConfigPath, \n\t" +
                    "mConfirmWidget=$mConfirmWidgets, \n\t" +
                    "mFrom=$mFrom"
        )
        // With an empty resource path or no MamlView, nothing is loaded or observed and the
        // container stays empty; only the orientation set above applies.
        if (mResPath.isEmpty() || mMamlView == null) {
            Log.e(
                TAG,
                "init error: resPath empty[$mResPath] or MamlView is null[$mMamlView]"
            )
            return
        }
        initLocalId()
        varConfigObserve()
        setCurrentItemResPath()
    }

    /**
     * Rebuilds the children from configList. An empty or null list returns before removeAllViews,
     * so existing views stay. A config type not matched below gets no view and no holder entry.
     * parent reaches IntentConfig views as their LocalIdProvider.
     */
    private fun inflateEditMamlContainer(
        configList: List<BaseConfig>?,
        parent: LocalIdProvider
    ) {
        Log.i(
            TAG,
            "inflateEditMamlContainer, all config name=: $configList"
        )
        if (configList.isNullOrEmpty()) {
            Log.i(
                TAG,
                "inflateEditMamlContainer ignored: configList is empty"
            )
            return
        }
        this@PickerDetailEditMamlContainer.removeAllViews()
        suspendMamlView()
        // viewIndex counts every config, including ones skipped below: for a hidden DropDown
        // followed by an ImagePick, the ImagePick view gets index 1 although it is the first
        // child.
        configList.forEachIndexed { viewIndex, baseConfig ->
            when (baseConfig) {
                is EditTextConfig -> {
                    // Every branch dereferences mMamlView; initContainer returns before any load
                    // when it is null.
                    val view = mViewCreateFactory.createTextEditView(
                        baseConfig,
                        mMamlView!!,
                        mConfirmWidgets,
                        mLifecycleOwnerFragment
                    )
                    mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                    addView(view.rootView)
                }
                is ColorConfig -> {
                    val view = mViewCreateFactory.createViewForColor(
                        baseConfig,
                        mMamlView!!,
                        mLifecycleOwnerFragment
                    )
                    mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                    addView(view.rootView)
                }
                is TextSizeConfig -> {
                    val view = mViewCreateFactory.createViewForTextSize(baseConfig, mMamlView!!)
                    mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                    addView(view.rootView)
                }
                is ColorGroupConfig -> {
                    val view = mViewCreateFactory.createColorGroupView(
                        baseConfig, mMamlView!!, mLifecycleOwnerFragment
                    )
                    mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                    addView(view.rootView)
                }
                is AlignStyleConfig -> {
                    val view = mViewCreateFactory.createViewForAlign(
                        baseConfig, mMamlView!!, mLifecycleOwnerFragment
                    )
                    mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                    addView(view.rootView)
                }
                is ImageSelectConfig -> {
                    // uiType 0 gives the single image select view, 1 the grid list that also
                    // receives the re-edit flag, and every other value the stickers view.
                    when(baseConfig.uiType) {
                        0 -> {
                            val view = mViewCreateFactory.createImageSelectView(
                                baseConfig, mResPath, mMamlView!!, mLifecycleOwnerFragment
                            )
                            mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                            addView(view.rootView)
                        }
                        1 -> {
                            val view = mViewCreateFactory.createGridImageListView(
                                baseConfig, mResPath, mMamlView!!, mReEdit,
                                mLifecycleOwnerFragment
                            )
                            mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                            addView(view.rootView)
                        }
                        else -> {
                            val view = mViewCreateFactory.createStickersView(
                                baseConfig, mResPath, mMamlView!!, mReEdit,
                                mLifecycleOwnerFragment, mImplUniqueCode ?: ""
                            )
                            mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                            addView(view.rootView)
                        }
                    }
                }
                is DateSetConfig -> {
                    val view = mViewCreateFactory.createViewForDataSet(baseConfig, mMamlView!!)
                    mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                    addView(view.rootView)
                }
                is OnOffConfig -> {
                    val view = mViewCreateFactory.createViewForOnOff(baseConfig, mMamlView!!)
                    mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                    addView(view.rootView)
                }
                is ImagePickConfig -> {
                    val view = mViewCreateFactory.createViewForImagePick(
                        baseConfig, mMamlView!!, defaultImagePickUri,
                        mLifecycleOwnerFragment, viewIndex
                    )
                    mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                    addView(view.rootView)
                }
                is MultiImageSelect -> {
                    // dependOn 0 shows the item without a check; any other value shows it only
                    // when HyperMaterialConfigUtils.isConfigNeedShow agrees.
                    if (baseConfig.dependOn == 0 || HyperMaterialConfigUtils.isConfigNeedShow(
                            context,
                            baseConfig.dependOn
                        )
                    ) {
                        val view = mViewCreateFactory.createViewForMultipleImageSelect(
                            baseConfig, mMamlView!!, mResPath, mLifecycleOwnerFragment
                        )
                        mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                        addView(view.rootView)
                    }
                }
                is IntentConfig -> {
                    val view = mViewCreateFactory.createViewForIntentConfig(
                        baseConfig, mMamlView!!, mReEdit,
                        mLifecycleOwnerFragment.activity, openFromPage, parent
                    )
                    mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                    addView(view.rootView)
                }
                is DropDownConfig -> {
                    // Same visibility rule as the MultiImageSelect branch.
                    if (baseConfig.dependOn == 0 || HyperMaterialConfigUtils.isConfigNeedShow(
                            context,
                            baseConfig.dependOn
                        )
                    ) {
                        val view = mViewCreateFactory.createViewForDropDown(baseConfig, mMamlView!!)
                        mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                        addView(view.rootView)
                    }
                }
                is HyperMaterialOnOffConfig -> {
                    // Unlike the two branches above, this type is always checked, even when
                    // dependOn is 0.
                    if (HyperMaterialConfigUtils.isConfigNeedShow(
                            context,
                            baseConfig.dependOn
                        )
                    ) {
                        val view = mViewCreateFactory.createViewForHyperMaterialOnOff(
                            baseConfig,
                            mMamlView!!
                        )
                        mEditItemViewsHolder.addConfigEditView(baseConfig, view)
                        addView(view.rootView)
                    }
                }
            }
        }
        // Pairs with suspendMamlView before the loop; an early return on an empty list means
        // neither runs.
        resumeMamlView()
    }

    /**
     * Runs once from initContainer with the constructor value; setLocalId later changes only the
     * field.
     */
    private fun initLocalId() {
        Log.e(
            TAG,
            "WidgetSaveUtil setLocalId id=$mLocalId" + "mamlView=$mMamlView"
        )
        WidgetEditSave.setLocalId(mMamlView, mLocalId)
        Log.d(TAG, "initLocalId= $mLocalId")
    }

    /**
     * Counts configs in mConfigList, not views added, so a list with one hidden item still gives
     * true; null gives false because null never equals 1.
     */
    private fun isOnlyOneEditItem(): Boolean {
        return mConfigList?.size == 1
    }

    /**
     * Lifts the suspension only for a PaMaMlView, but every MamlView receives the resume command.
     */
    private fun resumeMamlView() {
        (mMamlView as? PaMaMlView)?.suspendCommandAndUpdate(false)
        mMamlView?.sendCommand("resume")
    }

    /**
     * Re-edit restores the MamlView from the cached edit config and then loads from the zip.
     * Otherwise a list passed to the constructor is used directly, and only a null or empty one
     * falls back to the zip at mResPath.
     */
    private fun setCurrentItemResPath() {
        if (mReEdit) {
            mCacheHelper.getLiveEditConfig(mFrom, mConfigPath)
                .observe(mLifecycleOwnerFragment) { restoreCurrentItemResPath(it, this) }
        } else if (!mConfigList.isNullOrEmpty()) {
            Log.i(
                TAG, "setCurrentItemResPath: " +
                        "configList exists, load directly."
            )
            varConfigs.setValue(mConfigList)
        } else {
            // fetch maml's config file config-list and current item's res-path
            ZipVarConfigModel.getVarConfig(mResPath, varConfigs)
        }
    }

    /**
     * Only a PaMaMlView can be suspended; other MamlViews get no call here.
     */
    private fun suspendMamlView() {
        (mMamlView as? PaMaMlView)?.suspendCommandAndUpdate(true)
    }

    private fun varConfigObserve() {
        varConfigs.observe(mLifecycleOwnerFragment) { observeVarConfigs(this, it) }
    }

    /**
     * Drops the varConfigs observer and releases the cache, factory and holder; the child views
     * stay attached.
     */
    fun destroy() {
        varConfigs.removeObservers(mLifecycleOwnerFragment)
        mCacheHelper.destroy(mLifecycleOwnerFragment)
        mViewCreateFactory.destroy()
        mEditItemViewsHolder.clear()
    }

    fun dismissEditItemDialogs() {
        mEditItemViewsHolder.dismissDialogs()
    }

    /**
     * Reflects setLocalId at once; IntentConfig views receive this container as their
     * LocalIdProvider.
     */
    override fun getLocalId(): String? = mLocalId

    /**
     * Returns the container's own map, not a copy, so a later call or onRelease clears what a
     * caller holds. Values are joined with semicolons: a and b become "a;b;" and dropLast(1)
     * leaves "a;b". An empty source map leaves its key out.
     */
    fun getTrackerMap(): Map<String, Any> {
        val selectMap = mViewCreateFactory.getSelectedMapForTracker()
        val onOffMap = mViewCreateFactory.getOnOffMapForTracker()
        // The map is rebuilt on every call. component_picker_id is put back from mImplUniqueCode.
        mTrackerMap.clear()
        mImplUniqueCode?.let { mTrackerMap["component_picker_id"] = it }
        if (selectMap.isNotEmpty()) {
            var selectValue = ""
            selectMap.values.forEach {
                selectValue += it + ";"
            }
            selectValue = selectValue.dropLast(1)
            Log.i(
                TAG, "getTrackerMap selectMap value = $selectValue"
            )
            mTrackerMap["component_content_status"] = selectValue
        }
        if (onOffMap.isNotEmpty()) {
            var onOffValue = ""
            onOffMap.values.forEach {
                onOffValue += it + ";"
            }
            onOffValue = onOffValue.dropLast(1)
            Log.i(
                TAG, "getTrackerMap onOffMap value = $onOffValue"
            )
            mTrackerMap["switch_status"] = onOffValue
        }
        Log.i(
            TAG, "getTrackerMap value = $mTrackerMap"
        )
        return mTrackerMap
    }

    fun isAllEditItemCheckAvailable(): Boolean {
        return mEditItemViewsHolder.isEditItemAvailable()
    }

    /**
     * Fold changes rebuild the views only if setDirty(true) was called beforehand.
     */
    fun onFoldStatusChanged() {
        Log.e(
            TAG, "onFoldStatusChanged: " +
                    "refreshEditViewsUsingLastConfig."
        )
        refreshEditViewsUsingLastConfig()
    }

    /**
     * Clears tracking and the holder but keeps the varConfigs observer and the views; destroy is
     * the call that removes the observer.
     */
    fun onRelease() {
        mTrackerMap.clear()
        mEditItemViewsHolder.clear()
        unbindLocalIdRelation()
    }

    override fun onScreenConfigurationChanged() {
        mEditItemViewsHolder.onScreenConfigurationChanged()
    }

    override fun onUIModeChanged(isNightModeChanged: Boolean) {
        mEditItemViewsHolder.onUIModeChanged(isNightModeChanged)
    }

    /**
     * The holder is cleared first because inflateEditMamlContainer only adds entries. It reuses
     * the last stored mConfigList and lowers the flag even when that list is empty.
     */
    fun refreshEditViewsUsingLastConfig() {
        Log.i(TAG, "refreshEditViewsUsingLastConfig.")
        if (mIsEditViewsDirty) {
            mEditItemViewsHolder.clear()
            inflateEditMamlContainer(mConfigList, this)
            mIsEditViewsDirty = false
        }
    }

    /**
     * Resets the cache, then resets the edit items through the holder while a PaMaMlView is
     * suspended, resuming the MamlView once afterwards.
     */
    fun reset(shouldReload: Boolean = false) {
        val shouldReloadEditContainer = shouldReload && mConfigList != null
        Log.i(
            TAG, "reset: " +
                    "shouldReloadEditContainer = $shouldReloadEditContainer, " +
                    "isEdited = ${shouldReloadEditContainer && mCacheHelper.checkEdited(
                        mConfigList,
                        defaultImagePickUri
                    )}"
        )
        mCacheHelper.resetCache()
        suspendMamlView()
        mEditItemViewsHolder.reset()
        resumeMamlView()
    }

    fun setDirty(dirty: Boolean) {
        mIsEditViewsDirty = dirty
    }

    /**
     * A null code leaves the factory and any existing tracker entry as they are but clears
     * mImplUniqueCode, so the next getTrackerMap drops component_picker_id.
     */
    fun setImplUniqueCode(uniqueCode: String?) {
        if (uniqueCode != null) {
            mTrackerMap["component_picker_id"] = uniqueCode
            mViewCreateFactory.setImplUniqueCode(uniqueCode)
        }
        mImplUniqueCode = uniqueCode
    }

    /**
     * Only the field and the IntentConfig items change; initLocalId does not run again.
     */
    fun setLocalId(localId: String) {
        Log.i(
            TAG, "setLocalId: " +
                    "from $mLocalId to $localId, current mamlView = $mMamlView"
        )
        mLocalId = localId
        mEditItemViewsHolder.updateIntentConfigIfExist()
    }

    /**
     * Changes the target of the one-argument writeConfigToFile; a re-edit load already started
     * keeps the path it was given.
     */
    fun setMamlConfigPath(configPath: String?) {
        mConfigPath = configPath
    }

    /**
     * Later inflations, suspends and resumes use this view; nothing is reloaded or reinflated
     * here.
     */
    fun setMamlView(mamlView: MamlView) {
        Log.i(TAG, "setMamlView: $mamlView")
        mMamlView = mamlView
    }

    fun unbindLocalIdRelation() {
        Log.e(TAG, "unbindLocalIdRelation-later finish.")
    }

    fun writeConfigToFile(callback: Runnable?) {
        writeConfigToFile(mConfigPath, callback)
    }

    /**
     * The path, source and re-edit flag go to the cache together; callback is passed through as
     * given and may be null.
     */
    fun writeConfigToFile(configPath: String?, callback: Runnable?) {
        mCacheHelper.writeConfigToFile(configPath, mFrom, mReEdit, callback)
    }

    companion object {

        /**
         * A null list is ignored and keeps the previous mConfigList. An empty list is stored, but
         * inflation returns early, so the old views remain. The Unit result lets lambdas typed to
         * return Any call it.
         */
        @JvmStatic
        fun observeVarConfigs(
            containerThis: PickerDetailEditMamlContainer,
            configList: List<BaseConfig>?
        ): Any {
            if (configList != null) {
                containerThis.mConfigList = configList
                containerThis.mCacheHelper.printCurrentConfigInfo(
                    "PickerDetailEditMamlContainer.varConfigs.observe"
                )
                containerThis.inflateEditMamlContainer(configList, containerThis)
            }
            return Unit
        }

        /**
         * Throws if the cache yields a null config or the MamlView is null. After restoring, the
         * var config is loaded from the zip, whose result triggers inflation. The delayed task
         * only logs the config state two seconds later.
         */
        @JvmStatic
        fun restoreCurrentItemResPath(
            oneConfig: OneConfig?,
            containerThis: PickerDetailEditMamlContainer
        ): Any {
            containerThis.mCacheHelper.printCurrentConfigInfo(
                "PickerDetailEditMamlContainer.before.restoreMamlView"
            )
            WidgetEditSave.restoreMamlView(oneConfig!!, containerThis.mMamlView!!)
            containerThis.postDelayed({
                Log.i(
                    TAG,
                    "FenriLia.CacheHelper-_-setCurrentItemResPath.afterRestore.postDelayFinished--->" +
                            Gson().toJson(oneConfig)
                )
                containerThis.mCacheHelper.printCurrentConfigInfo(
                    "PickerDetailEditMamlContainer.afterRestore.postDelayFinished!"
                )
            }, 2000)
            ZipVarConfigModel.getVarConfig(containerThis.mResPath, containerThis.varConfigs)
            return Unit
        }

        // The observers' lambdas as the split function classes (MamlListConsumer,
        // MamlConfigConsumer, LoginResultHandler, ...) call them.

        @JvmStatic
        fun onVarConfigsLoaded(containerThis: PickerDetailEditMamlContainer, configList: List<BaseConfig>?): Any =
            observeVarConfigs(containerThis, configList)

        @JvmStatic
        fun restoreCurrentItem(oneConfig: OneConfig?, containerThis: PickerDetailEditMamlContainer): Any =
            restoreCurrentItemResPath(oneConfig, containerThis)

        /**
         * Calls the function with the value and discards its result.
         */
        @JvmStatic
        fun dispatchVarConfigObserve(function: (Any?) -> Any?, value: Any?) {
            function.invoke(value)
        }

        /** The view factory's question: whether the MAML has a single edit item. */
        @JvmStatic
        fun isOnlyOneEditItemFor(containerThis: PickerDetailEditMamlContainer): Any =
            containerThis.isOnlyOneEditItem()
    }
}
