/*
 * Derives per-file keys; e.g. "a.zip" gives "a.zip_md5".
 */
package com.xiaomi.cloudconfigsdk.model

object ConfigTaskUtil {
    fun getMd5Key(fileName: String) = "${fileName}_md5"

}
