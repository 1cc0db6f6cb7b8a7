// Stand-in for miuix.core.util.DirectIndexedFile$DataItemDescriptor: describes one data item of a
// direct-indexed file (its value type a, and b, the byte size of its offsets); b(file, size) reads
// such an offset as a big-endian unsigned number of size bytes.
package miuix.core.util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DirectIndexedFile$DataItemDescriptor {
    public enum Type {
        BYTE, SHORT, INTEGER, LONG, STRING, BYTE_ARRAY, SHORT_ARRAY, INTEGER_ARRAY, LONG_ARRAY
    }

    public final Type a;
    public final int b;

    public DirectIndexedFile$DataItemDescriptor(Type type, int offsetSize) {
        this.a = type;
        this.b = offsetSize;
    }

    public static long b(RandomAccessFile file, int size) throws IOException {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (file.readByte() & 0xff);
        }
        return value;
    }
}
