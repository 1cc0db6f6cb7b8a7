/*
 * Encrypts and decrypts strings with AES in CTR mode without padding, using a 16-character ASCII
 * key and one fixed IV, with default-flag Base64 as the text form of the ciphertext. A string
 * round-trips only when both calls use the same key. Bad keys are handled differently: encrypt
 * returns null, decrypt throws.
 */
package com.miui.personalassistant.utils;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptUtils {
    /**
     * The 16-byte counter block both directions use; it must stay the same for data encrypted
     * earlier to decrypt.
     */
    public static final byte[] IV = {17, 19, 33, 35, 49, 51, 65, 67, 81, 83, 97, 102, 103, 104, 113, 114};

    /**
     * Needs non-null content and a key of exactly 16 characters (AES-128), else throws
     * IllegalArgumentException; any crypto or Base64 error instead yields null. Mode 2 is
     * Cipher.DECRYPT_MODE, and the plaintext becomes a String in the platform default charset,
     * matching encrypt's getBytes().
     */
    public static String decrypt(String content, String key) {
        if (content != null && key != null && key.length() == 16) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("US-ASCII"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(2, secretKeySpec, new IvParameterSpec(IV));
                return new String(cipher.doFinal(Base64.decode(content, 0)));
            } catch (Exception e) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.e("CryptUtil", "decrypt: ", e);
                return null;
            }
        }
        throw new IllegalArgumentException("IllegalArgument or Key length should be 16.");
    }

    /**
     * Returns null for a null or wrong-length key and on any failure, including null content. Mode
     * 1 is Cipher.ENCRYPT_MODE; with CTR and no padding, 5 plaintext bytes give 5 cipher bytes,
     * which Base64 turns into 8 characters before any line break the default flags add.
     */
    public static String encrypt(String content, String key) {
        if (key == null || key.length() != 16) {
            return null;
        }
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("US-ASCII"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(1, secretKeySpec, new IvParameterSpec(IV));
            return Base64.encodeToString(cipher.doFinal(content.getBytes()), 0);
        } catch (Exception e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("CryptUtil", "encrypt: ", e);
            return null;
        }
    }
}
