/*
 * Orders countdown entries so that those updated within the last 300000 ms (five minutes) come
 * first, newest update first, and the rest follow by ascending getTime.
 */
package app.countdown;

import com.miui.personalassistant.service.zalneza.countdown.entity.CountDownInfo;

import java.util.Comparator;

/**
 * 倒计时列表排序 最近5min刷新的优先，否则按到期时间
 */
public final class CountDownTimeComparator implements Comparator {
    public CountDownTimeComparator() {
        super();
    }

    @Override
    public final int compare(Object object, Object object2) {
        CountDownInfo countDownInfo1 = (CountDownInfo) object;
        CountDownInfo countDownInfo2 = (CountDownInfo) object2;
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed1 =  currentTimeMillis - countDownInfo1.getUpdateTime();
        long elapsed2 = currentTimeMillis - countDownInfo2.getUpdateTime();
        if (elapsed1 < 300000L && elapsed2 < 300000L) {
            return Long.compare(countDownInfo2.getUpdateTime(), countDownInfo1.getUpdateTime());
        }
        // When exactly one entry is recent, -1 puts the first argument ahead and 1 puts the second
        // ahead; for example, entries updated 1 and 10 minutes ago sort the first ahead whatever
        // their times.
        return elapsed1 >= 300000L ? elapsed2 < 300000L ? 1 : Long.compare(countDownInfo1.getTime(), countDownInfo2.getTime()) : -1;
    }
}
