/*
 * Event kind with a numeric id and a string value.
 */
package com.miui.personalassistant.service.zalneza.common.entity.intention

enum class IntentionEventType(val id: Int, val value: String) {
    FACT(0, "FACT"), PREDICTION(1,"PREDICTION"), 
    ;
    
    companion object{
        fun forNumber(value: Int): IntentionEventType {
            when (value) {
                0 -> return FACT
                1 -> return PREDICTION
            }
            // Any number other than 0 or 1, such as 5, also yields FACT.
            return FACT
        }
    }
}
