/*
 * Lets the user choose an image for one named variable of a MAML widget being edited, and keeps
 * that choice in the widget view and in the cache helper. Construction binds the fragment's
 * activity, registers this item as that activity's result observer, builds the row and pushes the
 * starting image. A row click opens the system photo picker or a pick intent. The result returns
 * through onActivityResult, is copied to app storage by a posted task, passed through
 * grantHomeReadPermission, and written to the view and cache by onDataChanged. release unregisters
 * the observer, and reset reapplies the default captured at construction.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import com.miui.maml.component.MamlView
import com.miui.maml.FileUtils2
import com.miui.maml.widget.edit.ImagePickConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicActivity
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.picker.business.detail.widget.ZipVarConfigModel
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.AutoExitable
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.edit.ActivityResultObserver
import com.miui.personalassistant.widget.edit.EditContainerTracker

import app.task2.TaskScheduler

/**
 * Results are recognized by the request code requestCodeEffect + REQUEST_CODE, so items that share
 * one activity can only tell their results apart if their requestCodeEffect values differ.
 */
class ImagePickConfigView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    view: MamlView?,
    cacheHelper: CacheHelper,
    private val requestCodeEffect: Int,
    private val defaultImagePickUri: String?,
    private val mLifecycleOwnerFragment: BasicFragment,
    private val mImplUniqueCode: String,
    private val mContext: Context,
    private val mConfig: ImagePickConfig
) : BasicEditItemView(mConfig, mEditRoot, mInflater, view, cacheHelper), ActivityResultObserver {

    /**
     * The image that reset returns to; collectDefaultConfig sets it once during init and nothing
     * changes it afterwards.
     */
    private var defaultValue: String = ""
    /**
     * Set only in setActivity, which runs once during init. If it is null at construction, no
     * picker can be opened and no results are observed.
     */
    private var mCurrentActivity: Activity? = null

    /**
     * The activity is bound before anything can start a picker. The starting image (cached path
     * first, then defaultImagePickUri) is pushed only when a root view was inflated.
     */
    init {
        printUsefulConfigInfo()
        collectDefaultConfig()
        setActivity()
        createView()
        mRootView?.let {
            updateDataChanged(true)
        }
    }

    /**
     * Registration needs a BasicActivity. Any other activity, or null, is only logged, and picker
     * results then never reach this item.
     */
    private fun addActivityListeners(listener: ActivityResultObserver) {
        (mCurrentActivity as? BasicActivity)?.addActivityResultObserver(listener)
            ?: Log.e(TAG, "ImagePickConfigView addActivityListeners err: $mCurrentActivity.")
    }

    private fun createView() {
        mTitle?.text = mContext.getString(R.string.pa_image_pick)
        mRootView?.setOnClickListener { v -> onViewClicked(this, v) }
    }

    private fun doTrack() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.pa_edit_maml_image_pick
    }

    /**
     * Worked example: with requestCodeEffect 1 the code is 0xCA + 1 = 203.
     */
    private fun getRequestCode(): Int {
        return requestCodeEffect + REQUEST_CODE
    }

    private fun jumpToActivity() {
        val baseActivity = mCurrentActivity
        if (baseActivity == null || baseActivity.isDestroyed) {
            Log.e(TAG, "jumpToActivity err: currentActivity==null || currentActivity.isDestroyed")
            return
        }

        // The activity's auto-exit flag is switched off before another app opens, and nothing in
        // this class turns it back on.
        if (mCurrentActivity is AutoExitable) {
            val currentActivity = mCurrentActivity as AutoExitable
            currentActivity.autoExitHelper.autoExit = false
        }

        // Tries the fixed gallery package first, then clears the package so that any app handling
        // ACTION_PICK for images can answer. If neither resolves, only a log line is written.
        // Exceptions from the start call are caught and logged without their message.
        val pickIntent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
            setPackage("com.miui.gallery")
        }

        try {
            if (IntentUtils2.canIntentBeResolved(mContext, pickIntent)) {
                Log.i(TAG, "pick image from miui gallery")
                mCurrentActivity?.startActivityForResult(pickIntent, getRequestCode())
                return
            }

            pickIntent.setPackage(null)
            if (IntentUtils2.canIntentBeResolved(mContext, pickIntent)) {
                Log.i(TAG, "pick image from other app")
                mCurrentActivity?.startActivityForResult(pickIntent, getRequestCode())
                return
            }

            Log.i(TAG, "not found pick image app")
        } catch (e: Exception) {
            Log.e(TAG, "pick image error !")
        }
    }

    private fun launchPhotoPicker() {
        Log.i(TAG, "user google photo picker")
        val baseActivity = mCurrentActivity
        if (baseActivity == null || baseActivity.isDestroyed) {
            return
        }

        if (mCurrentActivity is AutoExitable) {
            val currentActivity = mCurrentActivity as AutoExitable
            currentActivity.autoExitHelper.autoExit = false
        }

        // The system photo picker, limited to one image, is used only on a folded large screen at
        // API level 36 or higher. Otherwise, or if starting it throws, the pick-intent path in
        // jumpToActivity runs instead.
        if (DeviceUtil2.isFoldedLargeScreen() && Build.VERSION.SDK_INT >= 36) {
            try {
                val intent = Intent(MediaStore.ACTION_PICK_IMAGES).apply {
                    putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 1)
                    type = "image/*"
                }
                Log.i(TAG, "Launching PhotoPicker using Intent for images only")
                mCurrentActivity?.startActivityForResult(intent, getRequestCode())
            } catch (e: Exception) {
                Log.e(TAG, "Failed to launch PhotoPicker with Intent: ${e.message}")
                jumpToActivity()
            }
        } else {
            jumpToActivity()
        }
    }

    /**
     * A null or empty uri stops here, so neither the view nor the cache is touched. isUseDefault
     * and isInitial only affect the log line.
     */
    private fun onDataChanged(imageUri: String?, isUseDefault: Boolean, isInitial: Boolean = false) {
        printActivityListenerSize()
        if (imageUri.isNullOrEmpty()) {
            Log.e(TAG, "onDataChanged err: imageUri is null.")
            return
        }

        setMamlViewString(mConfig.name, imageUri)
        mCacheHelper?.saveImagePickUri(mConfig.name, imageUri)
        doTrack()
        Log.i(TAG, "onDataChanged---------->imageUri=$imageUri, isInitial=$isInitial, isUseDefault=$isUseDefault")
    }

    private fun printActivityListenerSize() {
        val activity = mCurrentActivity
        val size = if (activity is BasicActivity) activity.activityResultObserverSize else null
        Log.i(TAG, "ImagePickConfigView printActivityListenerSize=$size")
    }

    private fun removeActivityListener(listener: ActivityResultObserver) {
        (mCurrentActivity as? BasicActivity)?.removeActivityResultObserver(listener)
            ?: Log.e(TAG, "ImagePickConfigView removeActivityListener err: $mCurrentActivity.")
    }

    private fun setActivity() {
        mCurrentActivity = mLifecycleOwnerFragment.activity
        if (mCurrentActivity == null || mCurrentActivity?.isDestroyed == true) {
            Log.e(TAG, "addActivityResultListener err: currentActivity==null || currentActivity.isDestroyed")
        } else {
            addActivityListeners(this)
        }
    }

    /**
     * Uses defaultValue when isUseDefault is set, and the cached path otherwise. An empty result
     * falls back to defaultImagePickUri. Example: an empty cache and a null defaultImagePickUri
     * give an empty uri, which onDataChanged rejects with a log.
     */
    private fun updateDataChanged(isInitial: Boolean = false, isUseDefault: Boolean = false) {
        val imageUri = if (isUseDefault) {
            defaultValue
        } else {
            mCacheHelper?.getImagePath(mConfig.name).orEmpty()
        }
        val finalUri = imageUri.ifEmpty { defaultImagePickUri.orEmpty() }
        onDataChanged(imageUri = finalUri, isInitial = isInitial, isUseDefault = isUseDefault)
    }

    /**
     * A null uri is ignored. In the posted task, the picked content is copied under a
     * timestamp-based name, and the expected file path is rebuilt from that same timestamp. Only a
     * file that exists is granted and applied.
     */
    private fun updateImagePickData(uri: Uri?, variableName: String) {
        if (uri == null) {
            return
        }

        Log.i(TAG, "updateImagePickData: uri:$uri")
        TaskScheduler.post {
            val timestamp = System.currentTimeMillis()
            ZipVarConfigModel.copyFileToPrivate(mContext, uri, timestamp)
            val selectedPhotoPath = mContext.getExternalFilesDir("/picker/maml/img")?.absolutePath + "/selectedPhoto" + timestamp
            // The view is updated only when the copied file exists. Otherwise the selection is
            // dropped without any log.
            if (FileUtils2.exists2(selectedPhotoPath)) {
                val grantedPath = MaMlWidgetCompat.grantHomeReadPermission(mContext, selectedPhotoPath)
                onDataChanged(imageUri = grantedPath.toString(), isUseDefault = false)
            }
        }
    }

    /**
     * A non-empty defaultImagePickUri wins. Otherwise the path cached at construction time becomes
     * the default, so reset restores whatever image was cached when the item was created.
     */
    override fun collectDefaultConfig() {
        defaultValue = defaultImagePickUri.takeIf { !it.isNullOrEmpty() }
            ?: mCacheHelper?.getImagePath(mConfig.name).orEmpty()
        Log.i(TAG, "collectDefaultValue: default=$defaultValue")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i(TAG, "onActivityResult: can update = ${requestCode == getRequestCode()}, compare requestCode result: [$requestCode vs ${getRequestCode()}] resultCode = $resultCode, data.extra=${data?.extras}, data.data = ${data?.data}")
        // Cancelled picks, results without data and results for other request codes are ignored.
        // The log above still records each call.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == getRequestCode()) {
            updateImagePickData(data.data, mConfig.name)
        }
    }

    override fun onScreenConfigurationChanged() {
    }

    override fun onUIModeChanged(isDarkMode: Boolean) {
        // If the root view is null, the color falls back to 0.
        mTitle?.setTextColor(mRootView?.resources?.getColor(R.color.pa_edit_item_title_color) ?: 0)
    }

    override fun printUsefulConfigInfo() {
        Log.i(TAG, "ImagePickConfig={have not anything!}")
    }

    override fun release() {
        super.release()
        // Unregisters after the base release, so a later picker result no longer reaches this
        // item.
        removeActivityListener(this)
    }

    override fun reset() {
        updateDataChanged(isUseDefault = true)
    }

    companion object {
        /**
         * Base request code; getRequestCode adds requestCodeEffect to it.
         */
        const val REQUEST_CODE: Int = 0xCA

        /** Takes the picked image uri into this item, as a result for its request does. */
        @JvmStatic
        fun forwardUpdateImagePickData(view: ImagePickConfigView, uri: Uri?) {
            view.updateImagePickData(uri, view.mConfig.name)
        }

        /** The item's row click: tracked, then the photo picker opens. */
        @JvmStatic
        fun onViewClicked(view: ImagePickConfigView, v: View) {
            EditContainerTracker.trackClick(v.context, view.mImplUniqueCode, null)
            view.launchPhotoPicker()
        }

        @JvmStatic
        fun forwardCreateViewClick(view: ImagePickConfigView, v: View) = onViewClicked(view, v)
    }
}
