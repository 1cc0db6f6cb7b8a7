/*
 * Orders items by watch time, largest first, with null times last; null items themselves are not
 * allowed.
 */
package com.miui.personalassistant.service.sports.page.model

import com.miui.personalassistant.service.sports.entity.club.IWatchTime

class WatchTimeComparator : (IWatchTime?, IWatchTime?) -> Int {
    override fun invoke(left: IWatchTime?, right: IWatchTime?): Int {
        val leftTime: Long? = left!!.watchTime
        val rightTime: Long? = right!!.watchTime
        // For example, 5 against 9 gives 1, so 9 sorts first, and two null times give 0.
        return if (leftTime == rightTime) {
            0
        } else if (leftTime == null || rightTime != null && leftTime <= rightTime) {
            1
        } else -1
    }
}
