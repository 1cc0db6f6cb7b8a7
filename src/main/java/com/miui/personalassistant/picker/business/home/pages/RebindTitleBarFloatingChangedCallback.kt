/*
 * Like its bind counterpart, it passes each floating flag unchanged to the wrapped fragment's
 * onTitleBarFloatingChanged.
 */
package com.miui.personalassistant.picker.business.home.pages

/**
 * 将标题栏浮动状态变化转发给 [PickerHomeFragment.onTitleBarFloatingChanged]
 * @see PickerHomeFragment.rebindTitleBarFloatingForTab
 */
internal class RebindTitleBarFloatingChangedCallback(
    private val receiver: PickerHomeFragment
) : (Boolean) -> Unit {
    override fun invoke(floating: Boolean) {
        receiver.onTitleBarFloatingChanged(floating)
    }
}
