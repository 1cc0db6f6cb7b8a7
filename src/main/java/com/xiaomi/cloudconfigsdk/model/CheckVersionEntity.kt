/*
 * One file's version-check result: version, MD5, download URL and a filter code with its reason.
 */
package com.xiaomi.cloudconfigsdk.model

//文件校验结果
data class CheckVersionEntity(
    val fileName: String,//文件名称
    val fileVersion: Int, //文件最新
    val fileMD5: String,//md5
    val url: String,//下载地址
    val filterCode: Int,//匹配错误码
    val filterReason: String//过滤理由
) {
    /**
     * Quotes the string fields, so an empty one shows as ''.
     */
    override fun toString(): String {
        return "CheckVersionEntity(fileName='$fileName', fileVersion=$fileVersion, fileMD5='$fileMD5', url='$url', filterCode=$filterCode, filterReason='$filterReason')"
    }
}
