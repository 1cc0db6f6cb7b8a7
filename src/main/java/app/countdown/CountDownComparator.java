/*
 * Orders countdown entries so that recently updated ones come first and the rest fall back to
 * their scheduled time. Each comparison reads the clock once and judges both entries against that
 * same instant.
 */
package app.countdown;

import com.miui.personalassistant.service.zalneza.countdown.entity.CountDownInfo;

import java.util.Comparator;

public final class CountDownComparator implements Comparator {
    // Entries updated within the last 5 minutes come first, newest update first; the rest are ordered by time
    @Override
    public final int compare(Object first, Object second) {
        CountDownInfo info = (CountDownInfo) first;
        CountDownInfo otherInfo = (CountDownInfo) second;
        long currentTimeMillis = System.currentTimeMillis();
        long updateTime = currentTimeMillis - info.getUpdateTime();
        long updateTime2 = currentTimeMillis - otherInfo.getUpdateTime();
        // Example: entries updated 1 and 4 minutes ago both qualify, so the 1-minute one sorts
        // first because its update stamp is larger.
        if (updateTime < 300000L && updateTime2 < 300000L) {
            return Long.compare(otherInfo.getUpdateTime(), info.getUpdateTime());
        }
        // If only one entry is recent, that entry wins. If neither is, the earlier time sorts
        // first.
        return updateTime < 300000L ? -1 : updateTime2 < 300000L ? 1 : Long.compare(info.getTime(), otherInfo.getTime());
    }
}
