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
        if (updateTime < 300000L && updateTime2 < 300000L ? info.getUpdateTime() > otherInfo.getUpdateTime()
                : updateTime < 300000L || updateTime2 >= 300000L && info.getTime() <= otherInfo.getTime()) {
            return -1;
        }
        return 1;
    }
}
