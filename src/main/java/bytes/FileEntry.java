/*
 * Holds one file's name, bytes, length, timestamps and type. clone copies the byte array, so a
 * clone's data can change without affecting the original.
 */
package bytes;

public final class FileEntry implements Cloneable {
    public byte[] data;
    public long length;
    public String name;
    public long createTime;
    public long modifyTime;
    public int type;

    @Override
    public final Object clone() {
        try {
            FileEntry fileEntry = (FileEntry) super.clone();
            // Deep-copy the data array so the clone does not share it.
            byte[] bytes = this.data;
            byte[] clone = bytes != null ? bytes.clone() : null;
            fileEntry.data = clone;
            return fileEntry;
        } catch (CloneNotSupportedException e) {
            // Not reachable in practice, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
