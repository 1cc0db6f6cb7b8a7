/*
 * Pairs a ConfigTask with a download URL, which starts empty.
 */
package com.xiaomi.cloudconfigsdk.model

/**
 * 文件下载链
 */
class ConfigChain(val configTask: ConfigTask) {
    var url: String = ""
}
