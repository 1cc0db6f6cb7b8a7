/*
 * Exception that carries a message and an optional integer code, which stays -1 unless one is
 * passed in.
 */
package com.miui.personalassistant.picker.feature.limit

class CountLimitException : Exception {

    constructor(errorMsg: String) : super(errorMsg)

    constructor(code: Int, message: String) : this(message) {
        this.code = code
    }

    var code: Int = -1
}
