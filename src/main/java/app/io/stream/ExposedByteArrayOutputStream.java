package app.io.stream;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    public ExposedByteArrayOutputStream() {
    }

    // Returns the internal buffer without copying it
    public final byte[] getBuffer() {
        // The array can be longer than what was written; only the first size() bytes are valid.
        return buf;
    }
}
