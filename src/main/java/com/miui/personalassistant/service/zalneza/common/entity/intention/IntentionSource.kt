/*
 * Where an intention came from, with a numeric id; forNumber maps 0 to CLIENT, 1 to SERVER and any
 * other number to CLIENT.
 */
package com.miui.personalassistant.service.zalneza.common.entity.intention

import kotlin.jvm.JvmStatic

enum class IntentionSource(val id: Int) {
    CLIENT(0), SERVER(1),
    ;

    companion object{

        /**
         * Lets Java callers call forNumber directly on IntentionSource.
         */
        @JvmStatic
        fun forNumber(value: Int): IntentionSource {
            when (value) {
                0 -> return CLIENT
                1 -> return SERVER
            }
            return CLIENT
        }
    }
}
