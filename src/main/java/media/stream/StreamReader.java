/*
 * Reads bytes one at a time, either from a fixed array slice or from an InputStream loaded into a
 * buffer that never compacts or grows.
 */
package media.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public interface StreamReader {
    class BufferedStreamReader implements StreamReader {
        public final InputStream inputStream;
        public final byte[] buffer;
        public final int initialOffset;
        public int position;
        public int limit;

        public BufferedStreamReader(InputStream inputStream, byte[] buffer) {
            this.inputStream = inputStream;
            this.buffer = buffer;
            this.initialOffset = 0;
            this.position = 0;
            this.limit = 0;
        }

        /**
         * The third argument is a length: offset 4 and limit 10 give position 4 and limit 14.
         */
        public BufferedStreamReader(byte[] buffer, int offset, int limit) {
            this.inputStream = null;
            this.buffer = buffer;
            this.position = offset;
            this.initialOffset = offset;
            this.limit = offset + limit;
        }

        public final byte readByte() throws IOException {
            // Past the limit a refill is tried; if none comes, an EOFException reports how many
            // bytes were read.
            if (this.position >= this.limit && !this.fillBuffer()) {
                throw new EOFException("Failed auto-detect: could not read more than " + this.position + " bytes (max buffer size: " + this.buffer.length + ")");
            }
            return this.buffer[this.position++];
        }

        public final boolean fillBuffer() throws IOException {
            if (this.position < this.limit) {
                return true;
            }
            if (this.inputStream == null) {
                return false;
            }
            // Reads go at position into the remaining space. With an 8-byte buffer and chunks of 5
            // then 10, limit reaches 8 and the ninth byte fails.
            byte[] byArray = this.buffer;
            int n = byArray.length - this.position;
            if (n < 1) {
                return false;
            }
            n = this.inputStream.read(byArray, this.position, n);
            // A read of 0 is treated like end of stream.
            if (n <= 0) {
                return false;
            }
            this.limit += n;
            return true;
        }
    }
}
