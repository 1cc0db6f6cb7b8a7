/*
 * Collects one array's elements; flush appends them to the parent as a single Object[] and drops
 * its own list.
 */
package app.bundle;

public final class ArrayEntryBuilder extends EntryCollector {
    public final EntryCollector parent;

    public ArrayEntryBuilder(EntryCollector parent) {
        this.parent = parent;
    }

    @Override
    public final void flush() {
        this.parent.entries.add(this.entries.toArray());
        this.entries = null;
    }
}
