/*
 * Base navigator tied to one region's fragment controller; on request code 1003 it hides every
 * stack entry except the last.
 */
package com.miui.personalassistant.picker.fragment

import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentManager

abstract class RegionFragmentNavigator<FC : FragmentController<*>>(
    manager: FragmentManager,
    val mFragmentController: FC
) : PickerFragmentHelper2(manager) {

    @CallSuper
    override fun onBackStackPop(requestCode: Int) {
        if (requestCode == 1003) {
            val stack = mFragmentController.fragmentStack
            val size = stack.size
            // With size 3, limit is 1, so entries 0 and 1 become INVISIBLE and entry 2 is left as
            // is; fewer than two entries changes nothing.
            if (size >= 2) {
                val limit = size - 2
                var i = 0
                while (i <= limit) {
                    stack[i].view?.visibility = View.INVISIBLE
                    if (i == limit) return
                    i++
                }
            }
        }
    }

}
