/*
 * User or common intention kind; forNumber maps 1 to COMMON, and 0 or any unknown number to USER.
 */
package com.miui.personalassistant.service.zalneza.common.entity.intention

enum class IntentionType(val id: Int) {
    USER(0), COMMON(1),
    ;
    companion object{
        fun forNumber(value: Int): IntentionType {
            when (value) {
                0 -> return USER
                1 -> return COMMON
            }
            return USER
        }
    }
}
