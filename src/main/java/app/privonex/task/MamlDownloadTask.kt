package app.privonex.task

import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.maml.widget.edit.downloadAndCopyRight
import com.miui.personalassistant.maml.MaMlWidgetCompat

/**
 * Fetches the package of one MaML product (with its rights file) into the app's MaML resource
 * folder, then announces the outcome with the download broadcast the download receivers listen
 * to: state 2 when the package is in place, 3 when it failed.
 */
class MamlDownloadTask(
    private val context: Context,
    private val productId: String?,
    private val productName: String?,
    private val mamlVersion: Int,
    private val sizeInKb: Int,
    private val downloadUrl: String?
) : Runnable {

    override fun run() {
        val result = downloadAndCopyRight(
            context, productId, productName, downloadUrl, mamlVersion, sizeInKb,
            MaMlWidgetCompat.getResDir(context), true
        )
        Log.i(TAG, "download $productId v$mamlVersion result $result")
        val intent = Intent(ACTION_DOWNLOAD)
            .setPackage(context.packageName)
            .putExtra("id", productId)
            .putExtra("mamlVersion", mamlVersion)
            .putExtra("state", if (result == 0) 2 else 3)
            .putExtra("progress", if (result == 0) 100 else 0)
        if (result != 0) {
            intent.putExtra("errorMsg", "download failed: $result")
        }
        context.sendBroadcast(intent)
    }

    companion object {
        private const val TAG = "MamlDownloadTask"
        private const val ACTION_DOWNLOAD = "com.android.thememanager.ACTION.maml.download"
    }
}
