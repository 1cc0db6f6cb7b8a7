/*
 * Process-wide lazy singleton holding lists of StackOrderRecord keyed by integer.
 */
package stack.cache;

import com.miui.personalassistant.homepage.stack.engin.local.bean.StackOrderRecord;

import java.util.HashMap;
import java.util.List;

public final class OrderRecordCache {
    /**
     * volatile makes the double-checked creation below publish a fully built instance to other
     * threads.
     */
    public static volatile OrderRecordCache instance;
    public final HashMap<Integer, List<StackOrderRecord>> orderRecords = new HashMap<>();

    public static OrderRecordCache getInstance() {
        if (instance == null) {
            synchronized (OrderRecordCache.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new OrderRecordCache();
                }
            }
        }
        return instance;
    }
}
