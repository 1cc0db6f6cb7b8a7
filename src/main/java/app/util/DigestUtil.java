package app.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class DigestUtil {
    /**
     * Returns i random hex digits. Example: i = 5 draws 3 bytes, gives 6 digits and keeps the
     * first 5.
     */
    public static String randomHex(int i) {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[(i + 1) / 2];
        secureRandom.nextBytes(bytes);
        return toHexString(bytes).replace(":", "").substring(0, i);
    }

    /**
     * str names the MessageDigest algorithm; an unknown name or null input yields null. Output is
     * colon-separated.
     */
    public static String digestHex(String str, byte[] bArr) {
        if (bArr == null) {
            log.Logger.error("DigestUtil", "byteStr is null");
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(str);
            messageDigest.reset();
            messageDigest.update(bArr);
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e4) {
            log.Logger.error("DigestUtil", Log.getStackTraceString(e4));
            return null;
        }
    }

    // Colon-separated two-digit hex of each byte.
    public static String toHexString(byte[] bArr) {
        StringBuilder sb2 = new StringBuilder(bArr.length * 2);
        for (int i = 0; i < bArr.length; i++) {
            // Negative bytes sign-extend: -128 gives "ffffff80", trimmed below to "80"; 5 gives
            // "5", padded to "05".
            String hexString = Integer.toHexString(bArr[i]);
            int length = hexString.length();
            if (length == 1) {
                hexString = "0".concat(hexString);
            }
            if (length > 2) {
                hexString = hexString.substring(length - 2, length);
            }
            sb2.append(hexString);
            if (i < bArr.length - 1) {
                sb2.append(':');
            }
        }
        return sb2.toString();
    }

    /**
     * Lowercase hex with no separators; an MD5 digest always gives 32 characters.
     */
    public static String md5Hex(byte[] bArr) {
        if (bArr == null) {
            log.Logger.error("DigestUtil", "byteStr is null");
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bArr);
            byte[] digest = messageDigest.digest();
            StringBuilder sb2 = new StringBuilder();
            for (byte b : digest) {
                sb2.append(String.format("%02x", Byte.valueOf(b)));
            }
            return sb2.toString();
        } catch (NoSuchAlgorithmException e4) {
            log.Logger.error("DigestUtil", Log.getStackTraceString(e4));
            return null;
        }
    }
}
