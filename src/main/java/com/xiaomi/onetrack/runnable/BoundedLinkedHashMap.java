/*
 * Keeps at most 20 String-to-Integer entries by evicting the eldest after any insert that pushes
 * the size past 20. With accessOrder true, the eldest is the least recently accessed entry.
 */
package com.xiaomi.onetrack.runnable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最多保留20个条目的LinkedHashMap，超出时移除最早的条目
 */
class BoundedLinkedHashMap extends LinkedHashMap<String, Integer> {
    final TrackThreadManager.DedupCache DedupCache;

    public BoundedLinkedHashMap(TrackThreadManager.DedupCache dedupCache, int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
        this.DedupCache = dedupCache;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
        return size() > 20;
    }
}
