/*
 * Turns bytes into hex text: random hex strings, digests under any MessageDigest algorithm name,
 * and MD5. toHexString does the colon-separated formatting that randomHex and digestHex build on,
 * while md5Hex formats its own plain hex.
 */
package app.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class DigestUtil {
    public static String randomHex(int i) {
        SecureRandom secureRandom = new SecureRandom();
        // Each byte gives two hex digits, so (i + 1) / 2 bytes cover i digits; for i = 5, 3 bytes
        // give 6 digits and the last one is cut off.
        byte[] bytes = new byte[(i + 1) / 2];
        secureRandom.nextBytes(bytes);
        // Colons are stripped before trimming to length; a negative i makes substring throw.
        return toHexString(bytes).replace(":", "").substring(0, i);
    }

    /**
     * algorithm names the MessageDigest algorithm; an unknown name or null input yields null. Output is
     * colon-separated.
     */
    public static String digestHex(String algorithm, byte[] bytes) {
        if (bytes == null) {
            log.Logger.error("DigestUtil", "byteStr is null");
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            messageDigest.update(bytes);
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            log.Logger.error("DigestUtil", Log.getStackTraceString(e));
            return null;
        }
    }

    // Colon-separated two-digit hex of each byte.
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // A negative byte sign-extends, so (byte) 0xF0 gives "fffffff0"; keeping the last two
            // characters leaves "f0".
            String hexString = Integer.toHexString(bytes[i]);
            int length = hexString.length();
            // Pads a single digit, e.g. 0x0A becomes "0a"; an empty array yields an empty string.
            if (length == 1) {
                hexString = "0".concat(hexString);
            }
            if (length > 2) {
                hexString = hexString.substring(length - 2, length);
            }
            sb.append(hexString);
            if (i < bytes.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    public static String md5Hex(byte[] bytes) {
        if (bytes == null) {
            log.Logger.error("DigestUtil", "byteStr is null");
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Unlike toHexString, this emits lowercase hex with no separators, so an MD5
                // digest gives 32 characters.
                sb.append(String.format("%02x", Byte.valueOf(b)));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            log.Logger.error("DigestUtil", Log.getStackTraceString(e));
            return null;
        }
    }
}
