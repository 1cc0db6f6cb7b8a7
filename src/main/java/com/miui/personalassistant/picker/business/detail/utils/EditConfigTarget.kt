package com.miui.personalassistant.picker.business.detail.utils

import android.view.View
import android.widget.ImageView
import com.miui.maml.component.MamlView
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.widget.ObserveVp2PageChangeConstraint
import com.miui.personalassistant.picker.fragment.BasicFragment

/**
 * Input for an EditViewFactory. FenriLiaViewFactory returns no edit view when mamlView is null or
 * when applyViews is null or empty.
 */
data class EditConfigTarget(
    val basicFragment: BasicFragment,
    val openSource: String,
    val position: Int,
    val data: PickerDetailResponse,
    val pager: ObserveVp2PageChangeConstraint,
    val mamlView: MamlView? = null,
    val widgetImageView: ImageView? = null,
    val applyViews: List<View>? = null,
)
