/*
 * Speeds up SafeIterableMap lookups by indexing every linked entry in a HashMap by key. put
 * appends to the tail and records the entry. remove lets the parent unlink the entry and notify
 * iterators, with the parent's getEntry call answered from the HashMap, then drops the key.
 */
package app.cache;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class IndexedSafeMap<K, V> extends SafeIterableMap<K, V> {
    public final HashMap<K, SafeIterableMap.Entry<K, V>> map = new HashMap<>();

    @Override
    public final SafeIterableMap.Entry<K, V> getEntry(K key) {
        return map.get(key);
    }

    @Override
    public final V put(@NonNull K key, @NonNull V v) {
        SafeIterableMap.Entry<K, V> current = getEntry(key);
        // An existing key keeps its entry: the new value is dropped and the old one returned.
        if (current != null) {
            return current.value;
        }
        SafeIterableMap.Entry<K, V> newEntry = new SafeIterableMap.Entry<>(key, v);
        size++;
        if (tail == null) {
            head = newEntry;
            tail = newEntry;
        } else {
            tail.next = newEntry;
            newEntry.prev = tail;
            tail = newEntry;
        }
        map.put(key, newEntry);
        return null;
    }

    @Override
    public final V remove(@NonNull K k) {
        V removed = super.remove(k);
        this.map.remove(k);
        return removed;
    }
}
