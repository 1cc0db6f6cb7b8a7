package com.miui.personalassistant.maml.update.request

/**
 * des: entity of checking update result from server.
 *
 * @property tag String?
 * @property productId String?
 * @property mamlVersion Int
 * @property productName String?
 * @property mamlDownloadUrl String?
 * @property mtzSizeInKb Long
 * @property offlineMamlSizeList List<String>?
 * @property verifyCode Int
 */
data class MaMlUpdateResultInfo(
    var tag: String?,
    var productId: String?,
    var mamlVersion: Int,
    var productName: String?,
    var mamlDownloadUrl: String?,
    var mtzSizeInKb: Long,
    var offlineMamlSizeList: List<String>?,
    var verifyCode: Int
)
