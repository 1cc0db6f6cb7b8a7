/*
 * Base class for one item in a widget edit panel: it inflates the item's layout, sets its
 * localized title, and pushes edited values into a MamlView preview. Subclasses give the layout
 * id, log their config and collect defaults. getLayoutResId runs during this base constructor,
 * before subclass properties are set, so it must not depend on them. Each preview setter goes
 * through updatePreviewWithCheckLoaded. That method runs the change only once the MamlView reports
 * loaded, checks again every 50 ms until then, and stops after release. After writing a variable,
 * each setter requests an update and sends "resume".
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.BaseConfig
import com.miui.maml.widget.edit.WidgetEditSave
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.utils.OnConfigurationChanged
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.utils.DeviceUtil2
import miuix.animation.Folme
import java.util.Locale

abstract class BasicEditItemView(
    private val config: BaseConfig,
    val mEditRoot: ViewGroup,
    private val mInflater: LayoutInflater,
    val mMamlView: MamlView?,
    val mCacheHelper: CacheHelper? = null
) : Resettable,
    OnConfigurationChanged {

    val TAG = "BasicEditItemView"

    /**
     * Key looked up in titleMap: language and country joined by an underscore, for example
     * "zh_CN". It is computed once per item, so a later locale change does not alter it.
     */
    private val mLocale: String = String.format(
        "%s_%s",
        Locale.getDefault().language,
        Locale.getDefault().country
    )

    var isEditItemAvailable = true

    /**
     * Set to false by release; updatePreviewWithCheckLoaded checks it on entry and again before
     * each retry.
     */
    private var attached = true

    // 当前的rootView
    var mRootView: View? = null
    var mTitle: TextView? = null
    val rootView: View?
        get() = mRootView

    init {
        printConfigInfo()
        mCacheHelper?.apply {
            printCurrentConfigInfo("${config.name}.${config.displayTitle}.init")
        }
        // attachToRoot is false, so mEditRoot only supplies layout params and the view is not
        // added to it here.
        mRootView = mInflater.inflate(getLayoutResId(), mEditRoot, false)
        // If the layout has no R.id.title, mTitle stays null and the title setup below is skipped.
        mTitle = findViewById<TextView>(R.id.title)
        mTitle?.isSelected = true
        mTitle?.apply { setItemTitle(this, config) }
    }

    private fun printConfigInfo(): Int {
        val info =
            "Base_Config_Info= ${config.name}, ${config.displayTitle}, ${config.titleMap}}"
        return Log.i(TAG, info)
    }

    /**
     * Nothing is set when displayTitle is null or empty, even if titleMap has entries. Otherwise
     * the entry for mLocale is used, falling back to displayTitle when the map lacks that key.
     */
    private fun setItemTitle(it: TextView, config: BaseConfig) {
        if (config.displayTitle.isNullOrEmpty()) {
            return
        }
        if (config.titleMap == null) {
            it.text = config.displayTitle
        } else {
            it.text = config.titleMap?.get(mLocale) ?: config.displayTitle
        }
    }

    fun addPressAnimWithBg(view: View) {
        // Press tint is zeroed and scale stays at 1, so touch feedback is only the background
        // colour.
        Folme.useAt(view).touch().setTint(0f, 0f, 0f, 0f).setScale(1f)
            .setBackgroundColor(0.08f, 0f, 0f, 0f).handleTouchOf(view)
    }

    abstract fun getLayoutResId(): Int

    fun <T : View> findViewById(id: Int): T? {
        // Returns null instead of throwing when called before inflation or with the -1 id.
        if (id == -1 || mRootView == null) {
            Log.e(TAG, "findViewById err, rootView==null or Id is invalidate. id=$id, mRootView=${mRootView ?: "null"}")
            return null
        } else {
            return mRootView!!.findViewById(id)
        }

    }

    fun onLocalIdBindRelationChanged(localId: String?) {
        // Null or empty ids are rejected here and never queued, so relayLocalIdBindRelationChanged
        // always gets a non-empty id.
        if (localId.isNullOrEmpty()) {
            Log.e(TAG, "onLocalIdBindRelationChanged: localId is null or empty.")
            return
        }
        updatePreviewWithCheckLoaded { relayLocalIdBindRelationChanged(this, localId) }
    }

    open fun release() {
        Log.i(TAG, "release: ${config.name}")
        // Only clears the flag; queued preview updates see it and are dropped.
        attached = false
    }

    fun setMamlViewInt(key: String, v: Int) {
        updatePreviewWithCheckLoaded {
            Log.i(
                TAG,
                "setMamlViewInt: k = $key, v = $v, mMamlView = $mMamlView"
            )
            // MamlView numbers are doubles, so the int is widened.
            mMamlView?.putVariableNumber(key, v.toDouble(), 1)
            mMamlView?.requestUpdate()
            mMamlView?.sendCommand("resume")
        }
    }

    fun setMamlViewList(key: String, v: DoubleArray) {
        updatePreviewWithCheckLoaded {
            Log.i(
                TAG,
                "setMamlViewList: k = $key, v = ${v.joinToString(", ")}, mMamlView = $mMamlView"
            )
            mMamlView?.putVariableObject(key, v, 1)
            mMamlView?.requestUpdate()
            mMamlView?.sendCommand("resume")
        }
    }

    fun setMamlViewLong(key: String, v: Long) {

        updatePreviewWithCheckLoaded {
            Log.i(
                TAG,
                "setMamlViewLong: k = $key, v = $v, mMamlView = $mMamlView"
            )
            // The Long becomes a Double, so magnitudes above 2^53 are rounded.
            mMamlView?.putVariableNumber(key, v.toDouble(), 1)
            mMamlView?.requestUpdate()
            mMamlView?.sendCommand("resume")
        }
    }

    fun setMamlViewString(key: String, v: String) {
        updatePreviewWithCheckLoaded { relaySetMamlViewString(this, key, v) }
    }

    // MamlView 加载完成后再执行，未加载时每 50ms 重新检查一次
    private fun updatePreviewWithCheckLoaded(runnable: Runnable) {
        // With no MamlView the update is dropped, not retried.
        val mView: MamlView = mMamlView ?: run {
            Log.e(TAG, "setMamlUsePost: return, mamlView is null.")
            return
        }
        if (!attached) {
            Log.e(TAG, "setMamlUsePost: return，edit item is detached.")
            return
        }
        Log.i(
            TAG,
            "visible=${mView.visibility}, isAttachedToWindow=${mView.isAttachedToWindow}, isLoaded=${mView.isLoaded}"
        )
        if (mView.isLoaded) {
            Log.i(TAG, "runnable run")
            runnable.run()
        } else {
            // There is no retry limit: polling continues every 50 ms until the view loads or
            // release clears attached. The lambda runs on the view's handler thread.
            mView.postDelayed({
                if (attached) {
                    updatePreviewWithCheckLoaded(runnable)
                }
            }, 50)
        }
    }

    open fun dismissDialogs() {}


    abstract fun printUsefulConfigInfo()
    abstract fun collectDefaultConfig()


    companion object {

        /** onLocalIdBindRelationChanged's step once the MamlView has loaded: it takes the local id. */
        @JvmStatic
        fun relayLocalIdBindRelationChanged(view: BasicEditItemView, localId: String) {
            // Stores the id through WidgetEditSave; the log then reads it back for comparison.
            view.mMamlView?.apply {
                WidgetEditSave.setLocalId(this, localId)
            }
            Log.i(
                view.TAG,
                "onLocalIdBindRelationChanged: mMamlView = ${view.mMamlView}" +
                        "， localId=$localId, mamlViewLocalId=${view.mMamlView?.let { WidgetEditSave.getLocalId(it) }}"
            )
            view.mMamlView?.requestUpdate()
            view.mMamlView?.sendCommand("resume")
        }

        /** setMamlViewString's step once the MamlView has loaded. */
        @JvmStatic
        fun relaySetMamlViewString(view: BasicEditItemView, key: String, v: String) {
            Log.i(
                view.TAG,
                "setMamlViewString: k = $key, v = $v, mMamlView = ${view.mMamlView}"
            )
            view.mMamlView?.putVariableString(key, v, 1)
            view.mMamlView?.requestUpdate()
            view.mMamlView?.sendCommand("resume")
        }

        // The 50ms retry of updatePreviewWithCheckLoaded, posted as a runnable object: checks again
        // that the item was not released meanwhile.
        @JvmStatic
        fun relayUpdatePreviewWithCheckLoaded(view: BasicEditItemView, runnable: Runnable) {
            // Skips the retry if release ran during the delay.
            if (view.attached) {
                view.updatePreviewWithCheckLoaded(runnable)
            }
        }

        // The base width is 2160 for large foldables and 1080 otherwise. For example, a
        // 1440-pixel-wide phone gets 1440/1080 ≈ 1.333, and a 2160-wide large foldable gets 1.0.
        fun getImageScaleFactor(context: Context): Double {
            DeviceUtil2.phoneModels
            val screenWidth: Int = DeviceUtil2.screenWidth
            val baseScreenWidth: Int =
                if (DeviceUtil2.isFoldableDevice() && DeviceUtil2.isLargeDevice()) 2160 else 1080
            val scaleFactor = screenWidth.toDouble() / baseScreenWidth
            Log.i(
                "BasicEditItemView",
                "getImageScaleFactor-screenWidth= $screenWidth, baseScreenWidth=$baseScreenWidth, scaleFactor=$scaleFactor"
            )
            return scaleFactor
        }
    }
}
