// Stand-in for miuix.core.util.h_2, the reader of a direct-indexed file: a (the open file), c (its
// kinds: per kind the item descriptors b and the default values c). c(index) gives the file
// position of an entry (-1 when the entry is not in the file); d(offset) reads the string stored
// at an offset (a length-prefixed UTF-8 string).
package miuix.core.util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class h_2 {
    public static class a_2 {
        public final DirectIndexedFile$DataItemDescriptor[] b;
        public final Object[][] c;

        public a_2(DirectIndexedFile$DataItemDescriptor[] descriptors, Object[][] defaults) {
            this.b = descriptors;
            this.c = defaults;
        }
    }

    public final RandomAccessFile a;
    public final a_2[] c;
    private final long[] positions;

    public h_2(RandomAccessFile file, a_2[] kinds, long[] positions) {
        this.a = file;
        this.c = kinds;
        this.positions = positions;
    }

    public long c(int index) {
        return index >= 0 && index < positions.length ? positions[index] : -1L;
    }

    public Object d(int offset) throws IOException {
        a.seek(offset);
        return a.readUTF();
    }
}
