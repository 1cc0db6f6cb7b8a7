/*
 * Confirm and cancel hooks for a loading dialog, each given a nullable AdvertInfo.
 */
package com.miui.personalassistant.widget.download

import com.miui.personalassistant.stat.advert.bean.AdvertInfo

interface AdvertLoadingDialogCallBack {

    fun onSure(info: AdvertInfo?)

    fun onCancel(info: AdvertInfo?)
}
