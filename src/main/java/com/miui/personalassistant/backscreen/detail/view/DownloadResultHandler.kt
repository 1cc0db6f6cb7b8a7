/*
 * A one-argument callback that branches on kind. Kind 0 treats the value as a download-failed flag
 * for BackScreenDetailFragment. Any other kind passes the value as an Int to
 * PickerHomeFragment.onPaidElementClick and returns its result.
 */
package com.miui.personalassistant.backscreen.detail.view

import androidx.fragment.app.Fragment
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment
import com.miui.personalassistant.utils.ToastUtils

/**
 * kind 0：下载失败时提示并清除错误状态；其余交由 PickerHomeFragment 处理。
 */
internal class DownloadResultHandler(
    fragment: Fragment,
    kind: Int,
) : (Any?) -> Any? {

    private val owner: Fragment = fragment
    private val kind: Int = kind

    override operator fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                // Only true triggers the toast; false or null does nothing.
                val failed = value as Boolean?
                if (failed == true) {
                    val fragment = this.owner as BackScreenDetailFragment
                    ToastUtils.showToastRes(
                        R.string.pa_backscreen_download_failed,
                        fragment.context
                    )
                    // Clearing errorLiveData means the same failure is not toasted again when the
                    // value is re-delivered to an observer.
                    fragment.viewModel.errorLiveData.setValue(null)
                }
                Unit
            }
            else -> {
                // owner must be a PickerHomeFragment in this branch, otherwise the cast throws.
                PickerHomeFragment.onPaidElementClick(
                    (value as Int?),
                    (this.owner as PickerHomeFragment)
                )
            }
        }
    }
}
