/*
 * Bundles a dialog track bean with two integer tip codes, one for exposure and one for click.
 */
package com.miui.personalassistant.widget.download

import app.carddata.model.DialogTrackReporter

data class DialogTrackInfo(
    val trackBean: DialogTrackReporter.DialogTrackBean,
    val trackExposureTip: Int,
    val trackClickTip: Int
)
