/*
 * Upload record extending ItemUploadInfo with four string fields that start empty, not null.
 */
package com.miui.personalassistant.base.report.entity

class MamlUploadInfo :ItemUploadInfo() {

    var tagName:String? = ""

    var mamlSize:String? = ""

    var productId:String? = ""

    var resPath:String?=""
}
