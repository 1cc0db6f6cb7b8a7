/*
 * Lets a LongSparseArray be checked for a key and walked with a for-each loop, which yields the
 * values in ascending key order.
 */
package com.miui.personalassistant.utils;

import android.util.LongSparseArray;

import java.util.Iterator;

/**
 * LongSparseArray拓展提供主键Long值映射
 */
public class LongArrayMap<E> extends LongSparseArray<E> implements Iterable<E> {

    public LongArrayMap() {

    }

    public boolean containsKey(long key) {
        return indexOfKey(key) >= 0;
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    @Override
    public Iterator<E> iterator() {
        return new ValueIterator();
    }

    /**
     * Walks indices from 0 through valueAt and reads size() on each hasNext. Entries added or
     * removed during a walk therefore shift what gets visited, and removal through the iterator
     * throws.
     */
    public class ValueIterator implements Iterator<E> {
        private int mNextIndex = 0;

        @Override
        public boolean hasNext() {
            return mNextIndex < size();
        }

        @Override
        public E next() {
            return valueAt(mNextIndex++);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
