package com.miui.personalassistant.picker.business.detail.maml

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment

/**
 * Tells the detail page when a MAML widget's resources have been downloaded: the download side
 * sends the "maml_download_success" event with the product id ("maml_product_id") and version
 * ("maml_version"); the page's view model then copies and checks the resources. Registered while
 * the page waits for a download; unregistered at the latest when the page is destroyed.
 */
class MaMlDownloadReceiver(private val fragment: PickerDetailFragment) : BroadcastReceiver(),
    DefaultLifecycleObserver {

    private var registeredContext: Context? = null

    fun register(context: Context?) {
        if (context == null || registeredContext != null) return
        ContextCompat.registerReceiver(
            context, this, IntentFilter(ACTION_MAML_DOWNLOAD_SUCCESS), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        registeredContext = context
    }

    fun unRegister(context: Context?) {
        val registered = registeredContext ?: return
        (context ?: registered).unregisterReceiver(this)
        registeredContext = null
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != ACTION_MAML_DOWNLOAD_SUCCESS) return
        val productId = intent.getStringExtra(KEY_PRODUCT_ID)
        if (productId.isNullOrEmpty()) {
            Log.w(TAG, "download event without a product id")
            return
        }
        fragment.mPickerDetailViewModel.mamlPrepared(productId, intent.getIntExtra(KEY_VERSION, 0))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        unRegister(null)
        owner.lifecycle.removeObserver(this)
    }

    companion object {
        private const val TAG = "MaMlDownloadReceiver"
        const val ACTION_MAML_DOWNLOAD_SUCCESS = "maml_download_success"
        const val KEY_PRODUCT_ID = "maml_product_id"
        const val KEY_VERSION = "maml_version"
    }
}
