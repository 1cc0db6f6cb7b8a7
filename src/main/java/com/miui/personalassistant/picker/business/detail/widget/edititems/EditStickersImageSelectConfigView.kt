/*
 * Edits one sticker image choice of a MAML widget. The item shows the current sticker's subtitle
 * and opens a sticker picker page when clicked. It then writes the chosen path into the MamlView
 * and the CacheHelper. The constructor logs the config and stops early when the resource path is
 * empty or there is no cache helper; otherwise it records the default, binds the views and runs
 * one initial load. A pick comes back through the host activity's action channel, where action 8
 * reads the index from MamlSelectStickersFragment.sSpanCache and passes it to
 * selectStickerConfirm. selectIndexMap keeps the last index per config name, and that index is
 * handed to the picker on the next click.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.ImageSelectConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.edit.EditMamlActivity
import com.miui.personalassistant.maml.edit.MamlSelectStickersFragment
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.fragment.SlideAnimationCallback
import com.miui.personalassistant.widget.edit.EditContainerTracker
import java.io.Serializable

class EditStickersImageSelectConfigView : BasicEditItemView {
    private val mResPath: String
    private val reEdit: Boolean
    private val mConfig: ImageSelectConfig
    private val mLifecycleOwnerFragment: BasicFragment

    private var mStickerName: TextView? = null
    private var mImageRightIcon: ImageView? = null
    private val mImplUniqueCode: String
    private var defaultValue: String = ""
    /**
     * Holds the last matched or picked index for each config name; a missing entry means no
     * sticker is selected yet.
     */
    private var selectIndexMap = mutableMapOf<String, Int>()

    constructor(mEditRoot: ViewGroup, mInflater: LayoutInflater, mamlView: MamlView?, cacheHelper: CacheHelper, mResPath: String, reEdit: Boolean = false, mConfig: ImageSelectConfig, mLifecycleOwnerFragment: BasicFragment, mImplUniqueCode: String) : super(mConfig, mEditRoot, mInflater, mamlView, cacheHelper) {
        this.mResPath = mResPath
        this.reEdit = reEdit
        this.mConfig = mConfig
        this.mLifecycleOwnerFragment = mLifecycleOwnerFragment
        this.mImplUniqueCode = mImplUniqueCode
        printUsefulConfigInfo()

        // Returning here skips createView and the initial load, so the item gets no click listener
        // and shows no value.
        if (mResPath.isEmpty()) {
            Log.e(TAG, "initViewAndData err: mResPath is empty.")
            return
        }
        if (mCacheHelper == null) {
            Log.e(TAG, "initViewAndData err: mCacheHelper is null.")
            return
        }

        collectDefaultConfig()
        createView()
        // Runs only when a root view exists; isUseDefault=false lets the cache or the MamlView
        // variable choose the path.
        mRootView?.let { updateDataChanged(isInitial = true, isUseDefault = false) }
    }

    override fun onScreenConfigurationChanged() {
        // No-op
    }

    override fun getLayoutResId(): Int {
        return R.layout.pa_edit_maml_stickers_add
    }

    override fun onUIModeChanged(isNightMode: Boolean) {
        mRootView?.resources?.let { resources ->
            mRootView?.background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.pa_edit_item_selector_all_config_bg,
                    null
                )
            mTitle?.setTextColor(
                resources.getColor(R.color.pa_text_color_light_black_100_night_white_80)
            )
        }
        mImageRightIcon?.setImageResource(R.drawable.pa_ic_edit_right_arrow)
    }

    override fun collectDefaultConfig() {
        // The first listed value is the fallback default; an empty list gives an empty default,
        // and an empty path leaves the label untouched in onDataChanged.
        defaultValue =
            if (mConfig.values.isNotEmpty()) {
                mConfig.values[0]
            } else {
                ""
            }
        Log.i(TAG, "collectDefaultValue: default=$defaultValue")
    }

    override fun printUsefulConfigInfo() {
        val values = mConfig.values.joinToString(separator = ", ")
        Log.i(
            TAG,
            "StickersImageSelectConfig={width=${mConfig.width}, height=${mConfig.height}, uiType=${mConfig.uiType}, values=$values}"
        )
    }

    override fun reset() {
        updateDataChanged(isInitial = false, isUseDefault = true)
    }

    private fun createView() {
        mStickerName = findViewById(R.id.tv_name)
        mImageRightIcon = findViewById(R.id.iv_right_icon)

        // The result observer and the click listener are both registered only when the root view
        // exists.
        mRootView?.let {
            observeActivityResult()
            setOnClickListener(it)
        }
    }

    /**
     * Picks the path in this order: the default when resetting; otherwise the cached path, then
     * the MamlView variable, then the first config value, then "". For example, with no cache and
     * the variable "a.png" on the initial load, "a.png" also becomes defaultValue, so a later
     * reset brings it back.
     */
    private fun updateDataChanged(isInitial: Boolean = false, isUseDefault: Boolean = false) {
        val path =
            if (isUseDefault) {
                defaultValue
            } else {
                val imagePath = mCacheHelper?.getImagePath(mConfig.name)
                Log.i(TAG, "updateDataChanged cache=$imagePath")
                if (imagePath == null) {
                    val defaultValueFromView = mMamlView?.getVariableString(mConfig.name)
                    if (isInitial && !defaultValueFromView.isNullOrEmpty()) {
                        defaultValue = defaultValueFromView
                        Log.i(TAG, "updateDataChanged: defaultValue=$defaultValue")
                    }
                    // A variable that is empty but not null is kept as "" and does not fall back
                    // to the config values.
                    if (defaultValueFromView == null) {
                        mConfig.values.firstOrNull() ?: ""
                    } else {
                        defaultValueFromView
                    }
                } else {
                    imagePath
                }
            }
        onDataChanged(path, isUseDefault, isInitial)
    }

    private fun onDataChanged(path: String, isUseDefault: Boolean, isInitial: Boolean = false) {
        // The label is set here only on the initial load or a reset, because user picks already
        // set it in selectStickerConfirm. For example, with values [a, b] and path b, index 1 is
        // stored and subtitleList[1] is shown. With path c, the map is unchanged and
        // subtitleList[0] is shown, or c itself when there are no subtitles.
        if (path.isNotEmpty() && (isInitial || isUseDefault)) {
            var index = 0
            val matchedIndex = mConfig.values.indexOfFirst { path == it }
            if (matchedIndex >= 0) {
                selectIndexMap[mConfig.name] = matchedIndex
                index = matchedIndex
            }
            val stickerName = mStickerName!!
            val subtitle = mConfig.subtitleList?.get(index) ?: path
            stickerName.text = subtitle
        }
        // The MamlView variable and the cache are written on every call, even when the path is
        // empty.
        setMamlViewString(mConfig.name, path)
        mCacheHelper?.saveImagePath(mConfig, path)
        doTrack(path)

        Log.i(
            TAG,
            "onDataChanged----------" +
                ">path=$path, isInitial=$isInitial, isUseDefault=$isUseDefault"
        )
    }

    private fun selectStickerConfirm(selectIndex: Int) {
        // A negative index means nothing was chosen and is ignored; any other index reads values
        // and subtitleList directly.
        if (selectIndex < 0) {
            return
        }
        selectIndexMap[mConfig.name] = selectIndex
        val path = mConfig.values[selectIndex]
        val subTitle = mConfig.subtitleList?.get(selectIndex) ?: path
        mStickerName?.text = subTitle

        onDataChanged(path, false)
    }

    private fun setOnClickListener(rootView: View) {
        rootView.setOnClickListener { v ->
            onClick(v)
        }
    }

    private fun onClick(v: View) {
        EditContainerTracker.trackClick(v.context, mImplUniqueCode, null)

        // If convertImageListData returns null, the click does nothing beyond the tracking call
        // above.
        mCacheHelper?.let { cacheHelper ->
            val rawSelectPair = cacheHelper.convertImageListData(
                mConfig.values, mConfig.subtitleList, selectIndexMap[mConfig.name] ?: -1
            ) ?: return

            // This is -1 until a sticker has been matched or picked.
            val selectIndex = selectIndexMap[mConfig.name] ?: -1
            val mResPath = mResPath
            val title = mConfig.displayTitle ?: ""
            val type = mConfig.uiType
            // Passes the item's current height, or 0 when there is no root view.
            val high = mRootView?.height ?: 0
            val viewHeight = mConfig.height
            val viewWidth = mConfig.width
            val data = rawSelectPair
            val isPreview = reEdit // 是否预览

            val bundle = Bundle().apply {
                putString("mResPath", mResPath)
                putString("title", title)
                putInt("type", type)
                putInt("high", high)
                putInt("selectIndex", selectIndex)
                putInt("viewHeight", viewHeight)
                putInt("viewWidth", viewWidth)
                // The cast throws ClassCastException if the converted list is not Serializable.
                putSerializable("data", data as Serializable)
                putBoolean("isPreview",isPreview)
            }

            // Only these two host activities are handled; with any other activity the click opens
            // nothing.
            when (val activity = mLifecycleOwnerFragment.requireActivity()) {
                is PickerHomeActivity -> {
                    mLifecycleOwnerFragment.getFragmentNavigator()?.openStickerSelect(mLifecycleOwnerFragment, bundle)
                }
                is EditMamlActivity -> {
                    val selectStickersFragment = MamlSelectStickersFragment().apply {
                        arguments = bundle
                        setEnterAndExitAnim(SlideAnimationCallback)
                    }
                    // The fragment is stored on the activity first, because the add below reads it
                    // back through activity.selectStickersFragment.
                    activity.selectStickersFragment = selectStickersFragment
                    activity.supportFragmentManager.commit(allowStateLoss = false) {
                        add(
                            R.id.content_container,
                            activity.selectStickersFragment!!,
                            null
                        )
                        // Putting the page on the back stack lets Back pop the picker and return
                        // to the edit page.
                        addToBackStack("MamlStickersFragment")
                    }
                }
            }
        }
    }

    /**
     * Called once from createView; it ties the confirm callback to the owner fragment of the
     * current host activity.
     */
    private fun observeActivityResult() {
        // Manually observe the lifecycleOwnerFragment.
        val activity = mLifecycleOwnerFragment.requireActivity()
        when (activity) {
            is PickerHomeActivity -> {
                activity.autoExitHelper.autoExit = false
                activity.observeFragmentActionChannel(mLifecycleOwnerFragment) {
                    // 8: the sticker selection was confirmed
                    if (it == 8) {
                        selectStickerConfirm(MamlSelectStickersFragment.sSpanCache)
                    }
                }
            }
            is EditMamlActivity -> {
                val actionsObserver = activity.actionsObserver
                // The observer follows the owner fragment's lifecycle, and the callback is stored
                // under that fragment as its key.
                mLifecycleOwnerFragment.lifecycle.addObserver(actionsObserver)
                actionsObserver.ownerObservers[mLifecycleOwnerFragment] = Observer {
                    // 8: the sticker selection was confirmed
                    if (it == 8) {
                        selectStickerConfirm(MamlSelectStickersFragment.sSpanCache)
                    }
                }
            }
        }
    }

    private fun doTrack(path: String) {
    }

    /**
     * Static entry points that run the same click and confirm paths as the listener and the
     * channels.
     */
    companion object {
        /** The item's root view click. */
        @JvmStatic
        fun onViewClicked(view: EditStickersImageSelectConfigView, v: View) {
            view.onClick(v)
        }

        /** The page's action (from the picker's or the editor's channel): 8 confirms the sticker pick. */
        @JvmStatic
        fun onFragmentAction(view: EditStickersImageSelectConfigView, action: Int?) {
            if (action == 8) {
                view.selectStickerConfirm(MamlSelectStickersFragment.sSpanCache)
            }
        }
    }
}
