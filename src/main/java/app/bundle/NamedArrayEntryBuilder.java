/*
 * Gathers array elements for an ObjectNode; flush adds them to the parent's children as one
 * Object[] under this builder's name.
 */
package app.bundle;

public final class NamedArrayEntryBuilder extends EntryCollector {
    public final ObjectNode parent;
    public final String name;

    public NamedArrayEntryBuilder(ObjectNode parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    @Override
    public final void flush() {
        this.parent.children.add(new NamedValue(this.entries.toArray(), this.name));
        this.entries = null;
    }
}
