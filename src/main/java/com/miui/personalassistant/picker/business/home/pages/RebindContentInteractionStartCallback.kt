/*
 * Works like the bind variant: each invocation calls onContentInteractionStart on the wrapped
 * PickerHomeFragment.
 */
package com.miui.personalassistant.picker.business.home.pages

/**
 * 将内容交互开始转发给 [PickerHomeFragment.onContentInteractionStart]
 * @see PickerHomeFragment.rebindTitleBarFloatingForTab
 */
internal class RebindContentInteractionStartCallback(
    private val receiver: PickerHomeFragment
) : () -> Unit {
    override fun invoke() {
        receiver.onContentInteractionStart()
    }
}
