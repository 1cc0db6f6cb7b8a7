/*
 * Abstract validator base adding a settable debugObj that its toString output shows.
 */
package com.xiaomi.cloudconfigsdk.api.impl

import com.xiaomi.cloudconfigsdk.api.ValidatorApi

abstract class BaseValidator: ValidatorApi {
    var debugObj: Any? = null

    override fun toString(): String {
        return "BaseValidator(debugObj=$debugObj)"
    }
}
