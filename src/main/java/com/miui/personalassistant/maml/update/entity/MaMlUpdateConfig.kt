/*
 * Integer codes naming an update's source and its verification state.
 */
package com.miui.personalassistant.maml.update.entity

object MaMlUpdateConfig {

    const val SOURCE_NONE = 0
    const val SOURCE_HOME = 1
    const val SOURCE_ASSISTANT = 2

    const val VERIFY_DOWNLOAD = 1

    const val VERITY_VERIFIED = 2
}
