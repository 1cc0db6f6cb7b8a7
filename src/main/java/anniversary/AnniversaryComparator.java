/*
 * Orders anniversary entries so that recently updated ones take priority over the countdown value;
 * it is meant for sorting lists of AnniversaryInfo objects.
 */
package anniversary;

import com.miui.personalassistant.service.aireco.anniversary.entity.AnniversaryInfo;

import java.util.Comparator;

public final class AnniversaryComparator implements Comparator {
    // Entries updated within the last five minutes come first (newest first), the rest by ascending countdown
    @Override
    public final int compare(Object first, Object second) {
        AnniversaryInfo o1 = (AnniversaryInfo) first;
        AnniversaryInfo o2 = (AnniversaryInfo) second;
        // Each entry's age is measured against one clock reading per call, and 300000 ms is the
        // five-minute window; for example, ages of 10000 and 600000 return -1, so the fresh entry
        // sorts first.
        long currentTimeMillis = System.currentTimeMillis();
        long updateTime1 = currentTimeMillis - o1.getUpdateTime();
        long updateTime2 = currentTimeMillis - o2.getUpdateTime();
        return (updateTime1 < 300000 && updateTime2 < 300000) ? Long.compare(o2.getUpdateTime(), o1.getUpdateTime())
                : updateTime1 < 300000 ? -1
                : updateTime2 < 300000 ? 1
                : o1.getCountdown() < o2.getCountdown() ? -1 : o1.getCountdown() > o2.getCountdown() ? 1 : 0;
    }
}
