/*
 * Data holder for a single phone model value, wrapped by AddLimitParams.
 */
package com.miui.personalassistant.picker.repository.params

data class LimitInfo(
    var phoneModel: Int
)
