/*
 * Creates one edit-item view for each kind of MAML edit config, all bound to the edit root,
 * inflater and cache helper given at construction. Callers pick the create method that matches the
 * config and get a BasicEditItemView back. Items that record tracking data share one of two
 * LinkedHashMaps held here, one for selections and one for on/off states. Callers read these maps
 * through the getters and empty them with destroy. The impl unique code set through
 * setImplUniqueCode is handed to the image-pick and intent items, so set it before creating those.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner

import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.AlignStyleConfig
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
import com.miui.maml.widget.edit.TextSizeConfig
import com.miui.personalassistant.picker.business.detail.widget.edititems.BasicEditItemView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditAlignStyleView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditColorConfigView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditColorGroupView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditDateSetView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditDropDownView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditEditTextView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditGridImageSelectConfigView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditHyperMaterialOnOffView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditImageSelectConfigView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditIntentConfigItemView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditMultipleImageItemView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditOnOffView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditStickersImageSelectConfigView
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditTextSizeView
import com.miui.personalassistant.picker.business.detail.widget.edititems.ImagePickConfigView
import com.miui.personalassistant.picker.fragment.BasicFragment

/**
 * mIsOnlyOneEditConfig is a function rather than a flag, so it is called at each create and gives
 * the state at that moment.
 */
class DefaultCreateViewFactory(
    private val mEditRoot: LinearLayout,
    private val mInflater: LayoutInflater,
    private val mLocale: String,
    private val mCacheHelper: CacheHelper,
    private val mIsOnlyOneEditConfig: () -> Boolean
) {
    /**
     * This is the same context that createViewForDataSet and createViewForImagePick read from
     * mEditRoot directly.
     */
    private val mContext = mEditRoot.context
    /**
     * Starts as an empty string, not null, and stays empty until setImplUniqueCode runs;
     * createViewForImagePick still turns null into an empty string.
     */
    private var mImplUniqueCode: String? = ""
    /**
     * The grid, color group, image select, align, color and multiple image items all receive this
     * one instance; LinkedHashMap keeps keys in insertion order.
     */
    private var mSelectedMapForTracker: MutableMap<String, String> = LinkedHashMap()
    /**
     * Only the on/off and HyperMaterial on/off items receive this map.
     */
    private var mOnOffMapForTracker: MutableMap<String, String> = LinkedHashMap()

    fun createGridImageListView(
        config: ImageSelectConfig,
        mResPath: String,
        mamlView: MamlView,
        reEdit: Boolean = false,
        lifecycleOwner: LifecycleOwner
    ): BasicEditItemView {
        // Unlike the other image items, this takes the caller's flag `reEdit` instead of
        // mIsOnlyOneEditConfig.
        return EditGridImageSelectConfigView(
            mEditRoot,
            mInflater,
            mamlView,
            mCacheHelper,
            mResPath,
            reEdit,
            config,
            lifecycleOwner,
            mSelectedMapForTracker
        )
    }

    /**
     * Passes the current result of mIsOnlyOneEditConfig together with the shared selection map.
     */
    fun createColorGroupView(
        config: ColorGroupConfig,
        mamlView: MamlView,
        lifecycleOwner: LifecycleOwner
    ): BasicEditItemView {
        return EditColorGroupView(
            mEditRoot,
            mInflater,
            mamlView,
            mCacheHelper,
            config,
            mIsOnlyOneEditConfig.invoke(),
            lifecycleOwner,
            mSelectedMapForTracker
        )
    }

    fun createImageSelectView(
        config: ImageSelectConfig,
        mResPath: String,
        mamlView: MamlView,
        lifecycleOwner: LifecycleOwner
    ): BasicEditItemView {
        return EditImageSelectConfigView(
            mEditRoot,
            mInflater,
            mamlView,
            mCacheHelper,
            mResPath,
            mIsOnlyOneEditConfig.invoke(),
            config,
            lifecycleOwner,
            mSelectedMapForTracker
        )
    }

    /**
     * Gets neither tracker map and takes implUniqueCode from the caller instead of
     * mImplUniqueCode, with a BasicFragment as lifecycle owner.
     */
    fun createStickersView(
        config: ImageSelectConfig,
        mResPath: String,
        mamlView: MamlView,
        reEdit: Boolean = false,
        lifecycleOwnerFragment: BasicFragment,
        implUniqueCode: String
    ): BasicEditItemView {
        return EditStickersImageSelectConfigView(
            mEditRoot,
            mInflater,
            mamlView,
            mCacheHelper,
            mResPath,
            reEdit,
            config,
            lifecycleOwnerFragment,
            implUniqueCode
        )
    }

    /**
     * Passes the nullable list of views through unchanged, along with mContext and the fragment;
     * no tracker map is given.
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    fun createTextEditView(
        config: EditTextConfig,
        mamlView: MamlView,
        list: List<View>?,
        fragment: BasicFragment
    ): BasicEditItemView {
        return EditEditTextView(
            mEditRoot,
            mInflater,
            mamlView,
            mCacheHelper,
            list,
            mContext,
            config,
            fragment
        )
    }

    /**
     * Records into the selection map but, unlike the color items, does not receive the
     * only-one-config flag.
     */
    fun createViewForAlign(
        config: AlignStyleConfig,
        mamlView: MamlView,
        lifecycleOwner: LifecycleOwner
    ): BasicEditItemView {
        return EditAlignStyleView(
            mEditRoot,
            mInflater,
            mamlView,
            mCacheHelper,
            config,
            lifecycleOwner,
            mSelectedMapForTracker
        )
    }

    fun createViewForColor(
        config: ColorConfig,
        mamlView: MamlView,
        lifecycleOwner: LifecycleOwner
    ): BasicEditItemView {
        return EditColorConfigView(
            mEditRoot,
            mInflater,
            mamlView,
            mCacheHelper,
            config,
            mIsOnlyOneEditConfig.invoke(),
            lifecycleOwner,
            mSelectedMapForTracker
        )
    }

    /**
     * Builds the date-set item from a DateSetConfig and the root's context; no tracker map or
     * lifecycle owner is involved.
     */
    fun createViewForDataSet(config: DateSetConfig, mamlView: MamlView): BasicEditItemView {
        return EditDateSetView(
            mEditRoot,
            mInflater,
            mamlView,
            mCacheHelper,
            mEditRoot.context,
            config
        )
    }

    /**
     * Drop-down items need only the shared root, inflater, cache and config.
     */
    fun createViewForDropDown(config: DropDownConfig, mamlView: MamlView): BasicEditItemView {
        return EditDropDownView(mEditRoot, mInflater, mamlView, mCacheHelper, config)
    }

    /**
     * Shares the on/off map with createViewForOnOff, so both kinds of switch item record into one
     * map.
     */
    fun createViewForHyperMaterialOnOff(
        config: HyperMaterialOnOffConfig,
        mamlView: MamlView
    ): BasicEditItemView {
        return EditHyperMaterialOnOffView(
            mEditRoot,
            mInflater,
            mamlView,
            mCacheHelper,
            config,
            mOnOffMapForTracker
        )
    }

    /**
     * index and the nullable resPath pass straight through; the impl code is whatever was last
     * set, or empty if setImplUniqueCode has not run.
     */
    fun createViewForImagePick(
        config: ImagePickConfig,
        mamlView: MamlView,
        resPath: String?,
        mLifecycleOwnerFragment: BasicFragment,
        index: Int
    ): BasicEditItemView {
        return ImagePickConfigView(
            mEditRoot,
            mInflater,
            mamlView,
            mCacheHelper,
            index,
            resPath,
            mLifecycleOwnerFragment,
            mImplUniqueCode ?: "",
            mEditRoot.context,
            config
        )
    }

    /**
     * Takes its views in a different order and no cache helper; the impl code and activity are set
     * by chained calls on the new item, and activity and provider may be null.
     */
    fun createViewForIntentConfig(
        config: IntentConfig,
        mamlView: MamlView,
        isEditable: Boolean,
        activity: Activity?,
        openSource: String,
        provider: LocalIdProvider?
    ): BasicEditItemView {
        return EditIntentConfigItemView(
            mamlView,
            mInflater,
            mEditRoot,
            provider,
            isEditable,
            openSource,
            config
        )
            .setImplUniqueCode(mImplUniqueCode)
            .setCurrentActivity(activity)
    }

    /**
     * Reads the only-one-config flag at creation time and shares the selection map.
     */
    fun createViewForMultipleImageSelect(
        config: MultiImageSelect,
        mamlView: MamlView,
        mResPath: String,
        lifecycleOwner: LifecycleOwner
    ): BasicEditItemView {
        return EditMultipleImageItemView(
            mEditRoot,
            mInflater,
            mamlView,
            mCacheHelper,
            config,
            mIsOnlyOneEditConfig.invoke(),
            mResPath,
            lifecycleOwner,
            mSelectedMapForTracker
        )
    }

    /**
     * Records into the same on/off map as the HyperMaterial switch item.
     */
    fun createViewForOnOff(config: OnOffConfig, mamlView: MamlView): BasicEditItemView {
        return EditOnOffView(mEditRoot, mInflater, mamlView, mCacheHelper, config, mOnOffMapForTracker)
    }

    /**
     * Like the drop-down item, this needs only the root, inflater, cache and config.
     */
    fun createViewForTextSize(config: TextSizeConfig, mamlView: MamlView): BasicEditItemView {
        return EditTextSizeView(mEditRoot, mInflater, mamlView, mCacheHelper, config)
    }

    /**
     * Clears both maps in place rather than replacing them, so every holder of these instances
     * sees them empty.
     */
    fun destroy() {
        mSelectedMapForTracker.clear()
        mOnOffMapForTracker.clear()
    }

    /**
     * Returns the live map, not a copy, typed read-only, so later changes by items and destroy
     * show through.
     */
    fun getOnOffMapForTracker(): Map<String, String> {
        return mOnOffMapForTracker
    }

    /**
     * Same as getOnOffMapForTracker, but for the selection map.
     */
    fun getSelectedMapForTracker(): Map<String, String> {
        return mSelectedMapForTracker
    }

    /**
     * Affects only items created afterwards, because the image-pick and intent items read the
     * value when they are created.
     */
    fun setImplUniqueCode(implUniqueCode: String) {
        mImplUniqueCode = implUniqueCode
    }
}
