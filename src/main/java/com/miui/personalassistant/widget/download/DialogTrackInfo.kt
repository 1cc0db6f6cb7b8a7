package com.miui.personalassistant.widget.download

import track.shelf.DialogTrack

data class DialogTrackInfo(
    val trackBean: DialogTrack.DialogTrackBean,
    val trackExposureTip: Int,
    val trackClickTip: Int
)
