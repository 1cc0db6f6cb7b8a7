/*
 * Callback that receives a detail response once a Maml download and parse complete.
 */
package com.miui.personalassistant.picker.business.detail

import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse

interface MamlDownloadCallback {
    fun onMamlDownloadAndParseCompleted(response: PickerDetailResponse)
}
