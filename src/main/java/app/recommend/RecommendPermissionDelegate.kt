/*
 * Tracks whether a runtime permission is granted and shows either the recommend card's content
 * views or a placeholder to match. checkPermission asks RuntimePermissionUtils and caches the
 * answer in permissionGranted. refreshPermissionState checks again and changes visibility only
 * when the new answer differs from the cached one. All views are nullable, and each update skips
 * any that are null.
 */
package app.recommend

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.recommend.RTKAndRecDisplayController
import app.permission.RuntimePermissionUtils
import app.ui.include.PickerEmptyView
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView
import view.include.PermissionGrantHost

internal class RecommendPermissionDelegate {

    var recommendCard: RecommendCardView? = null
    var contentGroup: ViewGroup? = null
    var contentLayout: RelativeLayout? = null
    var placeholderLayout: FrameLayout? = null
    /** The grant block shown in the placeholder while the permission is missing. */
    var permissionView: PermissionGrantHost? = null
    var statusCallback: PickerEmptyView? = null
    /**
     * RecommendPermissionListener also writes this, so both paths compare against the same last
     * known state.
     */
    var permissionGranted = false
    var cardDataCallback: CardController? = null

    fun checkPermission(context: Context): Boolean {
        val granted = try {
            val appContext = context.applicationContext
            require(!TextUtils.isEmpty("com.android.permission.GET_INSTALLED_APPS")) { "permission must not be empty" }
            val supported = RuntimePermissionUtils.isPermissionSupported(appContext)
            Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: $supported")
            // 不支持运行时申请时视为已授权
            if (!supported) true else RuntimePermissionUtils.isPermissionGranted(appContext)
        } catch (e: Exception) {
            Log.e("RecommendPermissionDelegate", "initPermissionGrant.checkPermissionForSecurity", e)
            // Any failure while checking counts as not granted.
            false
        }
        permissionGranted = granted
        return granted
    }

    fun refreshPermissionState(context: Context) {
        // Read before checkPermission overwrites permissionGranted; reading it afterwards would
        // always equal newGranted.
        val prevGranted = permissionGranted
        val newGranted = checkPermission(context.applicationContext)
        if (prevGranted != newGranted) {
            if (newGranted) {
                // Without a recommendCard the content stays hidden, yet the new state is still
                // cached, so later refreshes see no change.
                recommendCard?.let { card ->
                    if (!card.hasGetData) {
                        // The controller must be an RTKAndRecDisplayController; otherwise the cast
                        // throws ClassCastException, which nothing here catches.
                        cardDataCallback?.let { (it as RTKAndRecDisplayController).controlDisplay(false) }
                    }
                    contentGroup?.visibility = View.VISIBLE
                    contentLayout?.visibility = View.VISIBLE
                    placeholderLayout?.visibility = View.GONE
                }
            } else {
                contentGroup?.visibility = View.GONE
                contentLayout?.visibility = View.GONE
                placeholderLayout?.visibility = View.VISIBLE
            }
        }
    }

}
