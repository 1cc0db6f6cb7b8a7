/*
 * ByteArrayOutputStream that returns its internal array directly, without copying; the array may
 * be longer than the bytes written.
 */
package bytes;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    public final byte[] getBuffer() {
        return this.buf;
    }
}
