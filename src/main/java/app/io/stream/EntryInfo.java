/*
 * Holds mutable metadata for one entry; clone gives the copy its own extra array so the two can
 * change independently.
 */
package app.io.stream;

public final class EntryInfo implements Cloneable {
    public byte[] extra;

    public int mode;

    public String name;

    public long offset;

    public long size;

    public long time;

    public EntryInfo() {
    }

    @Override
    public final Object clone() {
        try {
            EntryInfo entryInfo = (EntryInfo) super.clone();
            // super.clone copies fields shallowly, so extra is copied here; a null array stays
            // null.
            entryInfo.extra = this.extra == null ? null : this.extra.clone();
            return entryInfo;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final String toString() {
        return name;
    }
}
