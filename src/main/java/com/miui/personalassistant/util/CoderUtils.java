/*
 * Converts strings and bytes between AES-encrypted, Base64, URL-encoded, hex and SHA digest forms.
 * The two AES methods share one cipher setup: a 16-byte key from the caller's string, CBC with
 * PKCS5 padding, a fixed IV and unpadded Base64 around the ciphertext, so base64AesDecode reverses
 * base64AesEncode for the same key. encodeSHA hands its digest to byteArrayToString, which builds
 * hex through byteToHexString and the hexDigits table.
 */
package com.miui.personalassistant.util;

import android.text.TextUtils;
import android.util.Base64;

import com.miui.personalassistant.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CoderUtils {
    public static final String TAG = "CoderUtils";
    /**
     * Indexed by a nibble value 0..15 to give its lowercase hex character.
     */
    public static final String[] hexDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    public static final String AES_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * Base64-decodes, then decrypts with mode 2 (DECRYPT_MODE). keyString must be non-null, since
     * getBytes runs outside the try, and its default-charset bytes must number exactly 16, so a
     * 15-character ASCII key yields null. Any cipher failure, such as a wrong key breaking the
     * padding, also becomes null.
     */
    public static String base64AesDecode(String cryptStr, String keyString) {
        if (cryptStr != null && cryptStr.length() != 0) {
            byte[] keybytes = keyString.getBytes();
            if (keybytes == null || keybytes.length != 16) {
                return null;
            }
            SecretKeySpec skeySpec = new SecretKeySpec(keybytes, "AES");
            try {
                Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
                cipher.init(2, skeySpec, new IvParameterSpec("0102030405060708".getBytes()));
                byte[] source = decodeBase64Bytes(cryptStr);
                if (source == null) {
                    return null;
                }
                // Bytes become text with the platform default charset, matching the getBytes call
                // used when encrypting.
                return new String(cipher.doFinal(source));
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String base64AesEncode(String plainStr, String keyString) {
        if (plainStr != null && plainStr.length() != 0) {
            byte[] keybytes = keyString.getBytes();
            if (keybytes == null || keybytes.length != 16) {
                return null;
            }
            SecretKeySpec skeySpec = new SecretKeySpec(keybytes, "AES");
            try {
                Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
                // Mode 1 is ENCRYPT_MODE; the IV must match the one in base64AesDecode or the
                // first decrypted block comes out wrong.
                cipher.init(1, skeySpec, new IvParameterSpec("0102030405060708".getBytes()));
                return new String(encodeBase64(cipher.doFinal(plainStr.getBytes())));
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String byteArrayToString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i += 1) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    /**
     * Example: byte -1 becomes 255, giving "ff"; byte 26 gives 26/16 = 1 and 26%16 = 10, so "1a".
     * The result is always two characters.
     */
    public static String byteToHexString(byte b) {
        // map the signed byte onto 0..255
        int tmpb = b;
        if (tmpb < 0) {
            tmpb += 256;
        }
        return hexDigits[tmpb / 16] + hexDigits[tmpb % 16];
    }

    /**
     * Flag 1 is Base64.NO_PADDING, shared by the encode and decode helpers, so encoded output has
     * no trailing '='.
     */
    public static String decodeBase64(String data) {
        return new String(Base64.decode(data.getBytes(), 1));
    }

    public static byte[] decodeBase64Bytes(String data) {
        return Base64.decode(data, 1);
    }

    /**
     * An entry whose decoding throws stays null while later entries still decode; a null or empty
     * array gives null.
     */
    public static String[] decodeURLArrayUTF8(String[] source) {
        if (source == null || source.length <= 0) {
            return null;
        }
        String[] resultString = new String[source.length];
        for (int i = 0; i < source.length; i += 1) {
            try {
                resultString[i] = URLDecoder.decode(source[i], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                String tag = TAG;
                StringBuilder sb = new StringBuilder();
                sb.append("decodeURLArrayUTF8 ").append(e.toString());
                Logger.error(tag, sb.toString(), e);
            }
        }
        return resultString;
    }

    /**
     * A malformed %XX sequence throws; it is logged with the input Base64-encoded, and null is
     * returned because decoded was never assigned.
     */
    public static String decodeUrlUTF8(String data) {
        String origin = data;
        String decoded = null;
        if (data == null) {
            return null;
        }
        try {
            decoded = URLDecoder.decode(data, "UTF-8");
            return decoded;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("decodeUrlUTF8 ").append(new String(Base64.encode(origin.getBytes(), 0))).append(" ").append(e.toString());
            Logger.error(TAG, sb.toString(), e);
            return decoded;
        }
    }

    public static byte[] encodeBase64(String data) {
        return Base64.encode(data.getBytes(), 1);
    }

    public static byte[] encodeBase64(byte[] data) {
        return Base64.encode(data, 1);
    }

    /**
     * The JCA name "SHA" selects SHA-1, so the 20-byte digest becomes 40 hex characters. Null or
     * empty input returns null.
     */
    public static String encodeSHA(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return null;
        }
        MessageDigest sha;
        try {
            sha = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        sha.update(origin.getBytes());
        return byteArrayToString(sha.digest());
    }
}
