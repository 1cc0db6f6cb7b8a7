/*
 * Ties the shared FragmentController to the content container and builds the content navigator,
 * which adds its pages through this controller's addFragment.
 */
package com.miui.personalassistant.picker.fragment

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager

/**
 * 作用：内容区域窗口的 Fragment 控制器。
 *
 * 父布局为 [ViewGroup]
 * 加入的页面为 [BasicFragment]
 */
class PickerContentRegionFragmentController(contentContainer: ViewGroup, fragmentManager: FragmentManager) : FragmentController<PickerContentFragmentNavigator>(contentContainer, fragmentManager) {
    val contentNavigator: PickerContentFragmentNavigator = PickerContentFragmentNavigator(fragmentManager, this)
}
