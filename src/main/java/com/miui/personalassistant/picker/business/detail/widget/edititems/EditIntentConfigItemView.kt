/*
 * Turns an IntentConfig into a clickable edit row that opens another activity for a result and
 * refreshes the MAML preview when that activity returns. setCurrentActivity supplies the host
 * activity and registers this view as a result observer, and onClick, onActivityResult and
 * unbindLocalId all act through that activity. onClick builds the intent from the config, adds
 * screen-bound, mode and source extras, derives a request code from the local id and launches.
 * onActivityResult acts only on the matching code, and release unregisters the observer.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.IntentConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicActivity
import com.miui.personalassistant.maml.edit.util.UnbindLocalIdHelper
import com.miui.personalassistant.picker.business.detail.widget.LocalIdProvider
import com.miui.personalassistant.picker.util.AutoExitable
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity
import com.miui.personalassistant.utils.edit.ActivityResultObserver
import com.miui.personalassistant.widget.edit.EditContainerTracker
import com.miui.personalassistant.utils.DeviceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditIntentConfigItemView(
    view: MamlView?,
    inflater: LayoutInflater,
    editRoot: ViewGroup,
    private val localIdProvider: LocalIdProvider?,
    private val reEdit: Boolean,
    private val openSource: String,
    private val mConfig: IntentConfig
) : BasicEditItemView(mConfig, editRoot, inflater, view), UnBindLocalIdRelation, View.OnClickListener,
    ActivityResultObserver {

    /**
     * Set only through setCurrentActivity and null until then; while it is null, onClick returns
     * before launching and unbindLocalId only logs.
     */
    private var mCurrentActivity: Activity? = null
    /**
     * Holds the code used by the latest click, starting at 0; onActivityResult ignores results
     * that carry any other code.
     */
    private var mRequestCode = 0
    private var mImageIcon: ImageView? = null
    private var mImplUniqueCode: String? = null

    private val mUnbindLocalIdHelper: UnbindLocalIdHelper by lazy {
        UnbindLocalIdHelper
    }

    /**
     * Looks up the arrow icon, pushes the current local id into the preview, and makes the whole
     * row the click target.
     */
    init {
        printUsefulConfigInfo()
        mImageIcon = findViewById(R.id.gotoIcon)
        updateMamlView()
        mRootView?.setOnClickListener(this)
    }

    override fun reset() {
        updateMamlView()
    }

    override fun getLayoutResId(): Int = R.layout.pa_maml_edit_intent

    override fun printUsefulConfigInfo() {
        Log.i(
            TAG,
            "{localId = ${localIdProvider?.getLocalId()}, mamlView = ${mMamlView}}, " +
                    "{action=${mConfig.action}, packageName=${mConfig.packageName}, " +
                    "className=${mConfig.className}, uri=${mConfig.uri}" +
                    ", flags=${mConfig.flags}" +
                    "}"
        )
    }

    fun setCurrentActivity(currentActivity: Activity?): EditIntentConfigItemView {
        return apply {
            mCurrentActivity = currentActivity
            addActivityListeners(this)
        }
    }

    /**
     * Reloads the background, title colour and arrow from resources so that the variants for the
     * new mode are applied.
     */
    override fun onUIModeChanged(nightMode: Boolean) {
        Log.i(TAG, "onUIModeChanged isNightMode=$nightMode")
        val resources: Resources? = mRootView?.resources
        if (resources != null) {
            mRootView?.background =
                ResourcesCompat.getDrawable(resources, R.drawable.pa_edit_item_selector_all_config_bg, null)
            mTitle?.setTextColor(resources.getColor(R.color.pa_text_color_light_black_100_night_white_80))
        }
        mImageIcon?.setImageResource(R.drawable.pa_ic_edit_right_arrow)
    }

    override fun collectDefaultConfig() {
        // intent类型，不定义默认值，空操作
    }

    override fun onScreenConfigurationChanged() {
    }

    /**
     * Several observers can share one host activity, so the request code is what ties a result to
     * this row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == mRequestCode) {
            Log.i(
                TAG,
                "onActivityResult: $mRequestCode continue exec, resultCode=$resultCode, data.extras=${data?.extras}"
            )
            // A result of RESULT_CODE_REOPEN_INTENT_PAGE skips both the refresh and the autoExit
            // change; any other code, including a cancel, refreshes the preview.
            if (resultCode != RESULT_CODE_REOPEN_INTENT_PAGE) {
                Log.i(TAG, "onActivityResult : update maml view.")
                updateMamlView()
                (mCurrentActivity as? AutoExitable)?.run {
                    autoExitHelper.autoExit = false
                }
            }
        } else {
            Log.i(
                TAG,
                "onActivityResult: [$requestCode != $mRequestCode : not exec, only print data info], " +
                        "resultCode=$resultCode, data.extras=${data?.extras}"
            )
        }
    }

    override fun onClick(v: View?) {
        v?.let {
            EditContainerTracker.trackClick(it.context, mImplUniqueCode, null)
        }
        try {
            val intent: Intent = prepareIntent()
            val currentActivity = mCurrentActivity
            if (currentActivity == null || currentActivity.isDestroyed) {
                Log.e(TAG, "onClick err: currentActivity==null || currentActivity.isDestroyed")
                return
            }
            (mCurrentActivity as? AutoExitable)
                ?.run {
                    // Sets the host's autoExit flag to false before leaving for the target page.
                    autoExitHelper.run {
                        autoExit = false
                    }
                }
            // get rect of widget preview and content container
            (mCurrentActivity as? WidgetPreviewMVVMActivity<*>)?.run {
                // Inside run, rect and getContainerRect refer to the preview activity, so these
                // bounds are sent only when the host is a WidgetPreviewMVVMActivity.
                val rect = rect
                val containerScreenBound = getContainerRect()
                Log.i(
                    TAG,
                    "onClick: before put extras. rect = $rect, contentContainerRect=$containerScreenBound"
                )
                intent.putExtra("miuiWidgetScreenBound", rect)
                intent.putExtra("miuiContentContainerScreenBound", containerScreenBound)
            }
            //宽屏标识
            intent.putExtra("isLargeScreenMode", DeviceUtils.isLargeScreenDevice())
            // 打开来源
            intent.putExtra("openSource", openSource)
            // Recomputed on every click so that a changed local id is reflected, and it must be
            // stored before launching because onActivityResult compares against it.
            mRequestCode = calculateRequestCode()
            Log.i(
                TAG, "onClick: startActivityForResult mRequestCode = $mRequestCode, data = ${intent.data}, " +
                        "extras = ${printBundle(intent.extras)}"
            )
            mCurrentActivity!!.startActivityForResult(intent, mRequestCode)
        } catch (ex: Exception) {
            // Failures while building the intent, parsing the local id into a request code or
            // starting the activity are only logged, so the click has no effect.
            Log.e(TAG, "onClick err: ${ex.message}")
        }
    }

    /**
     * Builds "key=value, " for each extra for logging; a null bundle gives an empty string.
     */
    private fun printBundle(bundle: Bundle?): String {
        return bundle?.keySet()?.let {
            val sb = StringBuilder()
            it.forEach { key ->
                sb.append("$key=" + bundle.get(key).toString() + ", ")
            }
            sb.toString()
        } ?: ""
    }

    override fun release() {
        super.release()
        removeActivityListener(this)
    }

    /**
     * Proceeds only when the config uri is non-empty and ends with "localId=" or "localid=", the
     * local id is non-empty, and the uri scheme is handled.
     */
    override fun unbindLocalId(localId: String?) {
        Log.e(TAG, "exec unbindLocalId..")
        if (mConfig.uri.isNullOrEmpty()) {
            Log.e(TAG, "unbindLocalId err: intent config have not uri.")
            return
        }
        if (!mConfig.uri!!.endsWith("localId=") && !mConfig.uri!!.endsWith("localid=")) {
            Log.e(TAG, "unbindLocalId err: intent config·s uri has not localId or localid.")
            return
        }
        if (localId.isNullOrEmpty()) {
            Log.e(TAG, "unbindLocalId err: localId is null or empty.")
            return
        }
        // For example, a uri with the scheme deskclock maps to the clock content uri, weather maps
        // to an empty string, and any other scheme gives not_match and returns.
        val providerUri = when (Uri.parse(mConfig.uri).scheme) {
            "weather" -> ""
            "deskclock" -> "content://com.android.deskclock/unbind_timezone_search_city"
            else -> "not_match"
        }
        if (TextUtils.equals(providerUri, "not_match")) {
            Log.e(TAG, "unbindLocalId err: providerUri not match unbind interface.")
            return
        }
        (mCurrentActivity as? LifecycleOwner)?.let {
            // The call runs in the host's lifecycleScope on the main dispatcher, so it is
            // cancelled if that lifecycle is destroyed first.
            it.lifecycleScope.launch(Dispatchers.Main) {
                val result = mUnbindLocalIdHelper.unbindLocalId(mCurrentActivity, localId, providerUri)
                Log.i(TAG, "unbindLocalId params and result: localId=$localId, providerUri=$providerUri, result=$result")
            }
        } ?: kotlin.run {
            Log.e(TAG, "unbindLocalId err. currentActivity not instanceOf LifecycleOwner.")
        }
    }

    /**
     * 回显
     */
    private fun updateMamlView() {
        // Without a preview there is nothing to show, so the local-id update is skipped.
        if (mMamlView == null) {
            Log.e(TAG, "updateMamlView err: mamlView is null.")
            return
        }
        printActivityListenerSize()
        onLocalIdBindRelationChanged(localIdProvider?.getLocalId())
    }

    private fun printActivityListenerSize() {
        Log.i(
            TAG, "IntentConfig printActivityListenerSize=" +
                    (mCurrentActivity as? BasicActivity)?.activityResultObserverSize
        )
    }

    /**
     * Package and class together give an explicit component, a package alone only restricts the
     * target, and an empty package leaves resolution to the action and data.
     */
    private fun prepareIntent(): Intent {
        val intent = Intent()
        intent.action = mConfig.action
        if (!mConfig.packageName.isNullOrEmpty()) {
            if (!mConfig.className.isNullOrEmpty()) {
                intent.setClassName(mConfig.packageName!!, mConfig.className!!)
            } else {
                intent.setPackage(mConfig.packageName)
            }
        }
        val uri = mConfig.uri ?: ""
        if ((uri.endsWith("localId=") || uri.endsWith("localid="))
        ) {
            intent.data = Uri.parse(uri + localIdProvider?.getLocalId())
        } else if (uri.isNotEmpty()) {
            intent.data = Uri.parse(uri)
        }
        return intent
    }

    /**
     * Only a BasicActivity host can hold observers; any other host, or a null one, is logged and
     * never delivers results here.
     */
    private fun addActivityListeners(observer: ActivityResultObserver) {
        (mCurrentActivity as? BasicActivity)?.addActivityResultObserver(observer)
            ?: Log.e(TAG, "IntentConfig addActivityListeners err: $mCurrentActivity.")
    }

    private fun removeActivityListener(observer: ActivityResultObserver) {
        (mCurrentActivity as? BasicActivity)?.removeActivityResultObserver(observer)
            ?: Log.e(TAG, "IntentConfig addActivityListeners err: $mCurrentActivity.")
    }

    /**
     * For example, "3,5" gives 8, "7" gives 7, and a null or empty id gives 2004; any non-numeric
     * part throws NumberFormatException, which the onClick catch handles.
     */
    private fun calculateRequestCode(): Int {
        val localId = localIdProvider?.getLocalId()
        if (!localId.isNullOrEmpty()) {
            if (localId.contains(",")) {
                // 拆分后累加
                val localIds = localId.split(",")
                if (localIds.isNotEmpty()) {
                    return localIds.sumOf {
                        it.toInt()
                    }
                }
            }
            return localId.toInt()
        }
        return REQUEST_CODE_INTENT_CONFIG
    }

    /**
     * Returns this so it can be chained with setCurrentActivity; the value is passed to click
     * tracking in onClick.
     */
    fun setImplUniqueCode(implUniqueCode: String?): EditIntentConfigItemView {
        return apply {
            mImplUniqueCode = implUniqueCode
        }
    }

    private companion object {
        /**
         * Fallback request code used when there is no local id.
         */
        const val REQUEST_CODE_INTENT_CONFIG = 2004
        /**
         * 通知编辑器重新打开deeplink
         */
        const val RESULT_CODE_REOPEN_INTENT_PAGE = 3004
        const val MAML_LOCALID_POST_DELAY_TIME = 100L
    }
}
