/*
 * Turns a gallery edit activity result into GalleryEditOptions for editCallback. The requestCode,
 * activity, scope and editCallback fields must be set before the result arrives. A result with a
 * matching request code and RESULT_OK has its preview URI and tag extras read. The bitmap is then
 * decoded on the IO dispatcher inside scope and all three values are delivered. When the scope,
 * the context or the URI is missing, the callback fires at once with a null bitmap.
 */
package com.miui.personalassistant.utils.edit

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.miui.personalassistant.base.BasicActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryEditHelper : ActivityResultListener {

    /**
     * While null, every result is skipped.
     */
    var requestCode: Int? = null

    var activity: BasicActivity? = null

    /**
     * Delivery runs in this scope, so cancelling it can stop the callback after decoding.
     */
    var scope: LifecycleCoroutineScope? = null

    var editCallback: ConfigEditListener? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that are cancelled or meant for another request are skipped, with no callback.
        if (resultCode != Activity.RESULT_OK || this.requestCode == null || this.requestCode != requestCode) {
            Log.i(TAG, "onActivityResult skipped: requestCode = $requestCode, resultCode = $resultCode")
            return
        }
        val customWidgetPreviewUriStr: String? = data?.getStringExtra("widgetPreviewUri")
        val customWidgetTag: String? = data?.getStringExtra("widgetTag")

        val appContext = activity?.applicationContext
        // A local copy lets the null check below smart-cast the mutable property.
        val scope = scope

        Log.i(TAG, "onActivityResult: customWidgetPreviewUriStr  =$customWidgetPreviewUriStr, " +
                "customWidgetTag = $customWidgetTag, appContext = $appContext, scope = $scope")

        // The callback still runs here, with the tag and a possibly null or empty URI, so the
        // caller always hears back.
        if (scope == null || customWidgetPreviewUriStr.isNullOrEmpty() || appContext == null) {
            editCallback?.onConfigEdit(
                requestCode,
                GalleryEditOptions(
                    customWidgetTag,
                    customWidgetPreviewUriStr,
                    null
                )
            )
            return
        }
        // read remote bitmap
        scope.launch {
            val remotePreviewBitmap = withContext(Dispatchers.IO) {
                val uriStr: String = customWidgetPreviewUriStr
                val fileDescriptor: ParcelFileDescriptor? = try {
                    // Failures to open, such as a missing file or denied access, are logged and
                    // give a null bitmap.
                    appContext.contentResolver.openFileDescriptor(Uri.parse(uriStr), "r")
                } catch (e: Exception) {
                    Log.e(TAG, "readRemoteBitmap err", e)
                    return@withContext null
                }

                if (fileDescriptor == null) {
                    Log.e(TAG, "readRemoteBitmap failed: fileDescriptor = null")
                    return@withContext null
                }

                try {
                    // use closes the descriptor after decoding; an undecodable stream gives a null
                    // bitmap.
                    fileDescriptor.use { pfd ->
                        BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "readRemoteBitmap err", e)
                    return@withContext null
                }

            }

            Log.i(TAG, "onActivityResult: remotePreviewBitmap = $remotePreviewBitmap")
            // Runs back on the scope's dispatcher once the IO work returns.
            editCallback?.onConfigEdit(
                requestCode,
                GalleryEditOptions(
                    customWidgetTag,
                    customWidgetPreviewUriStr,
                    remotePreviewBitmap
                )
            )
        }

    }

    companion object {
        private const val TAG = "GalleryEditHelper"
    }
}
