/*
 * Prepares a bounded queue as a ring of linked nodes, with volatile read and write pointers that
 * start on the same node and atomic counters that start at zero.
 */
package app.queue;

import java.util.concurrent.atomic.AtomicInteger;

public final class RingBuffer<T> {

    public volatile int size;
    public int capacity;
    public volatile Node2<T> writeNode;
    public  volatile Node2<T> readNode;
    public final AtomicInteger writeCount;
    public final AtomicInteger readCount;

    public static final class Node2<T2> {
        public T2 value;
        public Node2<T2> next;
    }

    public RingBuffer(final int capacity) {
        this.capacity = capacity;
        writeCount = new AtomicInteger(0);
        readCount = new AtomicInteger(0);
        writeNode = new Node2<T>();
        readNode = writeNode;

        // Build a circular list of capacity + 1 nodes.
        Node2<T> current = writeNode;
        for (int i = 0; i < capacity; i++) {
            Node2<T> node = new Node2<T>();
            current.next = node;
            current = node;
        }
        // Closes the ring: with capacity 3, the last of 4 nodes links back to the first; with
        // capacity 0 the loop is skipped and the lone node points to itself.
        current.next = writeNode;
    }
}
