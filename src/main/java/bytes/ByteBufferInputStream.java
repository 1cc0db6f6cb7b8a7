/*
 * InputStream that reads from a ByteBuffer's current position and advances it, so reading the
 * stream consumes the buffer's remaining bytes.
 */
package bytes;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream {
    public final ByteBuffer buffer;

    public ByteBufferInputStream(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override // java.io.InputStream
    public final int read() {
        if (this.buffer.hasRemaining()) {
            // The mask maps a signed byte to 0..255, so the byte 0xFF returns 255 rather than -1,
            // which means end of stream.
            return this.buffer.get() & 255;
        }
        return -1;
    }

    @Override // java.io.InputStream
    public final int read(byte[] bytes, int offset, int length) {
        if (!this.buffer.hasRemaining()) {
            return -1;
        }
        // Copies at most what remains: asking for 10 bytes with 4 left copies 4 and returns 4.
        int min = Math.min(length, this.buffer.remaining());
        this.buffer.get(bytes, offset, min);
        return min;
    }
}
