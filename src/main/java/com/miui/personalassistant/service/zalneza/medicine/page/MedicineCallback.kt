/*
 * Turns one function object into two callbacks picked by kind. Kind 0 reads the argument as a
 * login result for a MedicineFragment: true opens the medication info page in a new task, and
 * false registers a login callback. Any other kind hands the Boolean to
 * StackExpandLayer.applyTopButtonsState for the owner.
 */
package com.miui.personalassistant.service.zalneza.medicine.page

import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.utils.AppLog

class MedicineCallback(val owner: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        return when (kind) {
            0 -> {
                // 结果的预处理---要判断用户是否登录
                (owner as com.miui.personalassistant.service.zalneza.medicine.page.MedicineFragment).run {
                    AppLog.info(
                        this.logTag,
                        "onLogin = $p"
                    )
                    // The cast throws if p is null or not a Boolean.
                    if (p as Boolean) {
                        Utils.startUriActivityNewTask(requireContext(), Utils.getEnvironmentBaseUrl() + medicationInfoUrl)
                    } else {
                        addMiLoginCallback()
                    }
                }
                Unit
            }

            else -> {
                    StackExpandLayer.applyTopButtonsState(
                        (owner as com.miui.personalassistant.homepage.stack.view.StackExpandLayer),
                        p as Boolean
                    )
            }
        }
    }
}
