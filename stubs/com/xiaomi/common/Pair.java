/*
 * Stand-in for com.xiaomi.common.Pair of the AI engine's API library (not served by any
 * registry): an immutable key/value pair, read as getKey/getValue, getLeft/getRight or through
 * the public fields left/right.
 */
package com.xiaomi.common;

import java.util.Objects;

public class Pair<K, V> {
    public final K left;
    public final V right;

    public Pair(K left, V right) {
        this.left = left;
        this.right = right;
    }

    public static <K, V> Pair<K, V> of(K key, V value) {
        return new Pair<>(key, value);
    }

    public K getKey() {
        return left;
    }

    public V getValue() {
        return right;
    }

    public K getLeft() {
        return left;
    }

    public V getRight() {
        return right;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair && Objects.equals(left, ((Pair<?, ?>) o).left) && Objects.equals(right, ((Pair<?, ?>) o).right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right);
    }

    @Override
    public String toString() {
        return "(" + left + ", " + right + ")";
    }
}
