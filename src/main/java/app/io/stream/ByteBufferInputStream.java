/*
 * Adapts a ByteBuffer to InputStream; every read advances the buffer's own position, so other
 * users of the buffer see the consumed bytes.
 */
package app.io.stream;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream {
    public final ByteBuffer buffer;

    public ByteBufferInputStream(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override
    public final int read() {
        if (this.buffer.hasRemaining()) {
            // Masking keeps the result in 0 to 255, so a stored byte of -1 reads as 255 and not as
            // end of stream.
            return this.buffer.get() & 255;
        }
        return -1;
    }

    @Override
    public final int read(byte[] b, int off, int len) {
        if (!this.buffer.hasRemaining()) {
            return -1;
        }
        int min = Math.min(len, this.buffer.remaining());
        this.buffer.get(b, off, min);
        return min;
    }
}
