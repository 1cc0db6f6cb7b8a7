/*
 * Implements an insertion-ordered map as a doubly linked list of immutable entries, built so
 * entries can be removed while the map is being iterated. Every iterator made by iterator() is
 * registered as a removal listener. remove notifies each live listener before unlinking the entry,
 * so the listener can move its cursor and end marker off the removed node.
 */
package app.cache;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    public Entry<K, V> head;
    public Entry<K, V> tail;
    /**
     * Keys are the live iterators; weak keys let finished iterators be collected without
     * unregistering. Only the key set is read.
     */
    public final WeakHashMap<RemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    public int size = 0;

    /**
     * Linear scan from head that returns the first entry whose key equals k, or null if absent or
     * empty. remove relies on this lookup, so an override changes its speed too.
     */
    public Entry<K, V> getEntry(K k) {
        Entry<K, V> currentNode;
        currentNode = head;
        while (currentNode != null && !currentNode.key.equals(k)) {
            currentNode = currentNode.next;
        }
        return currentNode;
    }

    /**
     * Does not replace: an existing key returns its current value and discards v. Otherwise the
     * new entry becomes the tail, and also the head when the list is empty, and null is returned.
     */
    public V put(@NonNull K key, @NonNull V v) {
        Entry<K, V> entry = getEntry(key);
        if (entry != null) {
            return entry.value;
        } else {
            Entry<K, V> newEntry = new Entry<>(key, v);
            size++;
            if (tail == null) {
                head = newEntry;
                tail = newEntry;
            } else {
                tail.next = newEntry;
                newEntry.prev = tail;
                tail = newEntry;
            }
            return null;
        }
    }

    public V remove(@NonNull K k) {
        V v;
        Entry<K, V> entry = getEntry(k);
        if (entry == null) {
            return null;
        }
        size--;
        // Listeners run before unlinking so they can still follow the removed entry's prev and
        // next links to a neighbour.
        if (!this.iterators.isEmpty()) {
            Iterator<RemovalListener<K, V>> it = this.iterators.keySet().iterator();
            while (it.hasNext()) {
                it.next().supportRemove(entry);
            }
        }
        // A missing prev means the entry was the head, and a missing next means it was the tail;
        // removing a lone entry nulls both.
        if (entry.prev != null) {
            entry.prev.next = entry.next;
        } else {
            head = entry.next;
        }
        if (entry.next != null) {
            entry.next.prev = entry.prev;
        } else {
            tail = entry.prev;
        }
        entry.next = null;
        entry.prev = null;
        v = entry.value;
        return v;
    }

    /**
     * Equal only to another SafeIterableMap of the same size whose entries match pairwise in the
     * same order, so [a=1, b=2] differs from [b=2, a=1].
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap sint = (SafeIterableMap) obj;
        if (size != sint.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> thisIterator = iterator();
        Iterator<Map.Entry<K, V>> thatIterator = sint.iterator();
        ListIteratorBase listThisIterator;
        while (true) {
            listThisIterator = (ListIteratorBase) thisIterator;
            if (!listThisIterator.hasNext()) {
                break;
            }
            ListIteratorBase listThatIterator = (ListIteratorBase) thatIterator;
            if (!listThatIterator.hasNext()) {
                break;
            }
            Map.Entry<K, V> thisMap = (Map.Entry) listThisIterator.next();
            Object thatMapO = listThatIterator.next();
            if ((thisMap == null && thatMapO != null) || (thisMap != null && !thisMap.equals(thatMapO))) {
                return false;
            }
        }
        return !listThisIterator.hasNext() && !((ListIteratorBase) thatIterator).hasNext();
    }

    /**
     * Sums each entry's key hash XOR value hash, so order does not matter; an empty map gives 0.
     */
    @Override
    public final int hashCode() {
        Iterator<Map.Entry<K, V>> iterator = iterator();
        int h = 0;
        while (true) {
            ListIteratorBase listIterator = (ListIteratorBase) iterator;
            if (!listIterator.hasNext()) {
                return h;
            }
            h += ((Map.Entry) listIterator.next()).hashCode();
        }
    }

    /**
     * Walks from head to the tail as it is now and registers itself for removals. Entries appended
     * later lie beyond the end marker and are not visited.
     */
    @Override
    @NonNull
    public final Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> ascendingIterator = new AscendingIterator<>(head, tail);
        this.iterators.put(ascendingIterator, Boolean.FALSE);
        return ascendingIterator;
    }

    /**
     * Renders entries in order, such as "[a=1, b=2]", and gives "[]" when empty; like equals and
     * hashCode, it registers an iterator.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (true) {
            ListIteratorBase listIterator = (ListIteratorBase) iterator;
            if (listIterator.hasNext()) {
                builder.append(((Map.Entry) listIterator.next()).toString());
                if (listIterator.hasNext()) {
                    builder.append(", ");
                }
            } else {
                builder.append("]");
                return builder.toString();
            }
        }
    }

    public interface RemovalListener<K, V> {
        void supportRemove(@NonNull Entry<K, V> entry);
    }

    /**
     * Shared cursor logic for both directions. predecessor gives the entry visited after a given
     * one, and successor gives the one visited before it; subclasses map these onto next or prev.
     */
    public abstract static class ListIteratorBase<K, V> implements Iterator, RemovalListener<K, V> {
        public Entry<K, V> end;
        public Entry<K, V> next;

        public abstract Entry<K, V> predecessor(Entry<K, V> entry);

        public abstract Entry<K, V> successor(Entry<K, V> entry);

        public ListIteratorBase(Entry<K, V> start, Entry<K, V> end) {
            this.end = end;
            this.next = start;
        }

        @Override
        public final boolean hasNext() {
            return this.next != null;
        }

        @Override
        public final Object next() {
            Entry<K, V> result = this.next;
            // The walk stops after returning end, and also when end is null.
            this.next = (this.next == this.end || this.end == null) ? null : predecessor(this.next);
            return result;
        }

        // Keeps the iterator valid when an entry is removed while iterating
        @Override
        public final void supportRemove(@NonNull Entry<K, V> entry) {
            // Removing the last entry left to visit, which is both cursor and end, ends the walk.
            if (this.end == entry && entry == this.next) {
                this.next = null;
                this.end = null;
            }
            // A removed end steps back toward the cursor. For example, walking A,B,C with cursor B
            // and end C, removing C makes B the end.
            if (this.end == entry) {
                this.end = successor(this.end);
            }
            // A removed cursor advances unless it was the end. For example, with cursor B and end
            // C, removing B moves the cursor to C.
            if (this.next == entry) {
                this.next = (this.next == this.end || this.end == null) ? null : predecessor(this.next);
            }
        }
    }

    public static final class AscendingIterator<K, V> extends ListIteratorBase<K, V> {
        @Override
        public final Entry<K, V> successor(Entry<K, V> entry) {
            return entry.prev;
        }

        @Override
        public final Entry<K, V> predecessor(Entry<K, V> entry) {
            return entry.next;
        }

        public AscendingIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            super(start, expectedEnd);
        }
    }

    public static final class DescendingIterator<K, V> extends ListIteratorBase<K, V> {
        @Override
        public final Entry<K, V> successor(Entry<K, V> entry) {
            return entry.next;
        }

        @Override
        public final Entry<K, V> predecessor(Entry<K, V> entry) {
            return entry.prev;
        }

        public DescendingIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            super(start, expectedEnd);
        }
    }

    /**
     * Starts before the head, so a map empty at creation still yields its first entry once filled.
     * Removing the current node steps back to prev so the next call continues past it; with no
     * prev, the iterator returns to the before-head state and restarts at the new head.
     */
    public final class HeadFirstIterator implements Iterator, RemovalListener<K, V> {
        public Entry<K, V> nextNode;
        public boolean beforeFirst = true;

        @Override
        public final boolean hasNext() {
            if (this.beforeFirst) {
                return SafeIterableMap.this.head != null;
            }
            return (this.nextNode == null || this.nextNode.next == null) ? false : true;
        }

        @Override
        public final Object next() {
            if (this.beforeFirst) {
                this.beforeFirst = false;
                this.nextNode = SafeIterableMap.this.head;
            } else {
                this.nextNode = this.nextNode != null ? this.nextNode.next : null;
            }
            return this.nextNode;
        }

        @Override
        public final void supportRemove(@NonNull Entry<K, V> entry) {
            if (entry == this.nextNode) {
                this.nextNode = this.nextNode.prev;
                this.beforeFirst = this.nextNode == null;
            }
        }
    }

    /**
     * Node whose key and value are fixed; only the links change. The hash uses the Map.Entry
     * formula, but equals accepts only other Entry instances.
     */
    public static final class Entry<K, V> implements Map.Entry<K, V> {
        @NonNull
        public final K key;
        public Entry<K, V> next;
        public Entry<K, V> prev;
        @NonNull
        public final V value;

        public Entry(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        @NonNull
        public final K getKey() {
            return this.key;
        }

        @Override
        @NonNull
        public final V getValue() {
            return this.value;
        }

        /**
         * Values cannot change in place; a different value needs remove followed by put.
         */
        @Override
        public final V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final String toString() {
            return this.key + "=" + this.value;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Entry)) {
                return false;
            }
            Entry entry = (Entry) obj;
            return this.key.equals(entry.key) && this.value.equals(entry.value);
        }

        @Override
        public final int hashCode() {
            return (this.key.hashCode()) ^ (this.value.hashCode());
        }
    }
}
