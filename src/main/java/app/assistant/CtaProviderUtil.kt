/*
 * Asks a system content provider, through its setCTAStatus call method, to record whether the user
 * agreed, passing the flag as the string "true" or "false".
 */
package app.assistant

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.annotation.WorkerThread

object CtaProviderUtil {
    @JvmStatic
    @WorkerThread
    fun setProvisionCtaStatus(context: Context, isAgreed: Boolean) {
        // Every Throwable is logged and swallowed, so callers never see a failure.
        try {
            context.contentResolver.call(Uri.parse(CTA_URI), "setCTAStatus", isAgreed.toString(), null)
            Log.i(TAG, "setProvisionCTAStatus, isAgreed: $isAgreed")
        } catch (t: Throwable) {
            Log.e(TAG, "setProvisionCTAStatus error", t)
        }
    }

    private const val CTA_URI = "content://com.miui.permcenter.privacycenter"

    private const val TAG = "CTAProviderUtil"
}
