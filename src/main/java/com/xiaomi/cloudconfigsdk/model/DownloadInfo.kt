/*
 * Mutable download progress; totalSize starts at -1, curSize and progress at 0.
 */
package com.xiaomi.cloudconfigsdk.model

/**
 * 下载信息
 */
class DownloadInfo {
    var tempName = ""

    //当前下载百分比
    var progress = 0

    //当前已下载大小
    var curSize = 0L

    //文件总大小
    var totalSize = -1L

    var errorMsg = ""
}
