/*
 * Holds four widget tallies per category and an optional shared package set; getTotalCount sums
 * all four, including serviceDeliveryCount, which has no getter of its own.
 */
package app.widget.limit

import android.content.Context
import android.text.TextUtils
import java.util.concurrent.CopyOnWriteArraySet

internal abstract class BaseWidgetCounter(
    val context: Context
) : WidgetCounts {
    @JvmField
    var ipCount = 0
    @JvmField
    var nipCount = 0
    @JvmField
    var mamlCount = 0
    @JvmField
    var serviceDeliveryCount = 0
    /**
     * Stays null until an owner assigns a set, and while null addPackage records nothing;
     * WidgetCounter gives several counters one set so packages are deduplicated across them.
     */
    var packageNames: CopyOnWriteArraySet<String>? = null

    override fun getTotalCount(): Int {
        return ipCount + nipCount + mamlCount + serviceDeliveryCount
    }

    /**
     * For statistics item: package
     * 一个插件配置多个widget只算一个
     */
    fun addPackage(packageName: String?) {
        // Null or empty package names are ignored.
        if (!TextUtils.isEmpty(packageName)) {
            packageNames?.add(packageName!!)
        }
    }

    override fun getIpCount(): Int {
        return ipCount
    }

    override fun getNipCount(): Int {
        return nipCount
    }

    override fun getMamlCount(): Int {
        return mamlCount
    }
}
