// Stand-in for the map SDK's com.autonavi.sdk.util.Convert, the byte packer DeviceInfo builds its
// device packet with (the SDK's util package is not in the tree and no registry serves it). Numbers
// are packed big-endian (network order); a string is a 2-byte length and its UTF-8 bytes.
package com.autonavi.sdk.util;

import java.nio.charset.StandardCharsets;

public final class Convert {
    private Convert() {
    }

    public static byte[] convertShort(int v) {
        return new byte[] {(byte) (v >> 8), (byte) v};
    }

    public static byte[] convertInt(int v) {
        return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public static byte[] covertBytes(byte v) {
        return new byte[] {v};
    }

    /** Null is written as the empty string. */
    public static byte[] get2BString(String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(b.length, 0xFFFF);
        byte[] out = new byte[n + 2];
        System.arraycopy(convertShort(n), 0, out, 0, 2);
        System.arraycopy(b, 0, out, 2, n);
        return out;
    }

    public static String bytesToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }
}
