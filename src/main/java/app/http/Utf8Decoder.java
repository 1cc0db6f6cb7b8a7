/*
 * Reads modified UTF-8 from the buffer's position and appends chars to out until a zero byte, then
 * returns out's whole contents, including anything it held before. One-, two- and three-byte forms
 * are decoded; any other lead byte throws UTFDataFormatException, which SneakyThrows lets escape
 * unchecked.
 */
package app.http;

import java.io.UTFDataFormatException;
import java.nio.ByteBuffer;

import lombok.SneakyThrows;

/**
 * Decodes a zero-terminated modified UTF-8 string from a ByteBuffer.
 */
public final class Utf8Decoder {

    @SneakyThrows
    public static String decodeModifiedUtf8(ByteBuffer in, StringBuilder out) {
        while (true) {
            char c = (char) (in.get() & 0xff);
            if (c == 0) {
                return out.toString();
            }
            if (c < '\u0080') {
                // luckily most are just ascii
            } else if ((c & 0xe0) == 0xc0) {
                final byte d = in.get();
                if ((d & 0xc0) != 0x80) {
                    throw new UTFDataFormatException("bad second byte");
                }
                // For example 0xC3 0xA9 gives (3<<6)|41 = 233, 'é'; 0xC0 0x80 decodes to char 0,
                // which is appended rather than ending the loop, since only a lone zero byte ends
                // it.
                c = (char) (((c & 31) << 6) | (d & 63));
            } else if ((c & 0xf0) == 0xe0) {
                final byte d = in.get();
                final byte e = in.get();
                if (((d & 0xc0) != 0x80) || ((e & 0xc0) != 0x80)) {
                    throw new UTFDataFormatException("bad second or third byte");
                }
                c = (char) (((c & 15) << 12) | ((d & 63) << 6) | (e & 63));
            } else {
                throw new UTFDataFormatException("bad byte");
            }
            out.append(c);
        }
    }
}
