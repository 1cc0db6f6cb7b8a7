/*
 * Body for the card check request. style defaults to 2, and the info fields stay null until
 * CheckAndAppendCardInfoRequest fills them.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.miui.personalassistant.picker.repository.params.BasicParams

class CheckAndAppendCardInfoParams : BasicParams() {
    var info: Info = Info()
    var style = 2

    class Info {
        var appInfosCompressedStr: String? = null
        var implUniqueCodeList: List<String>? = null
        var componentCompressedStr: String? = null
    }
}
