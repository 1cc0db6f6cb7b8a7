/*
 * Adds a MaMl widget after checking conditions in order: status 1 adds at once, and an inactive
 * activity or a disallowed CTA stops the call. After that, network availability decides. Online,
 * auto-download adds the widget directly; otherwise the user either gets only a toast or gets a
 * download dialog whose MaMlDownloadCallback adds the widget on confirm. Offline, only a toast is
 * shown.
 */
package widget.behavior

import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.FeatureFlags

class MaMlBehavior : WidgetBehavior() {
    companion object {
        private const val TAG = "WidgetBehavior.MaMl"
    }

    override fun addWidget(params: BehaviorParams) {
        // A null mamlItem makes the call do nothing.
        val itemInfo = params.mamlItem
        if (itemInfo != null) {

            if (itemInfo.status == 1) {
                completeAddWidget(params, itemInfo)
                return
            }

            val activity = params.pickerActivity
            // The status 1 path above returns before this check; completeAddWidget itself only
            // requires a non-null activity.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                Log.e(TAG, "addWidget failed: activity is not active.")

                // adding widget failed.
                return
            }

            // When CTA is not allowed, the tip replaces any download and the widget is not added.
            if (!FeatureFlags.ctaAllowed) {
                // inhibit
                activity.showThemeAppCtaNotAllowTip()
                return
            }

            val appContext = activity.applicationContext
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                // mtz can be downloaded automatically.
                if (PickerDetailUtil.isCanAutoDownloadMaMl()) {
                    completeAddWidget(params, itemInfo)
                } else {
                    val mtzSize = itemInfo.mtzSizeInKb
                    // When no warning is needed, only a toast is shown and the widget is not added
                    // in this call.
                    if (!PickerViewUtils.isDownloadWarnNeeded()) {
                        ToastUtils.showToast(
                            activity,
                            activity.getString(R.string.pa_picker_detail_wait_wifi_download_maml)
                        )
                    } else {
                        // The dialog is given the item's mtzSizeInKb; only its confirm adds the
                        // widget.
                        PickerViewUtils.showDownloadMamlDialog(
                            activity,
                            mtzSize,
                            MaMlDownloadCallback(params, this)
                        )
                    }
                }
            } else {
                appContext?.also {
                    ToastUtils.showToast(
                        it,
                        it.getString(R.string.pa_picker_detail_add_maml_net_unavailable)
                    )
                }
            }
        }
    }
}
