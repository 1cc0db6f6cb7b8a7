// Stand-in for the cloud-config SDK's TagUtil (com.xiaomi.cloudconfigsdk.util), the part the tree lacks: prefixes log tags with the SDK's name.
package com.xiaomi.cloudconfigsdk.util

object TagUtil {
    private const val PREFIX = "CloudConfig-"

    @JvmStatic
    fun buildTag(name: String): String = PREFIX + name
}
