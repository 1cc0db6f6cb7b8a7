/*
 * Request parameters holding a LimitInfo. The private constructor forces use of create, which
 * always fills info from the phone model.
 */
package com.miui.personalassistant.picker.repository.params

class AddLimitParams private constructor() : BasicParams() {
    var info: LimitInfo? = null

    companion object {
        @JvmStatic
        fun create(phoneModel: Int): AddLimitParams {
            return AddLimitParams().also {
                it.info = LimitInfo(phoneModel)
            }
        }
    }
}
