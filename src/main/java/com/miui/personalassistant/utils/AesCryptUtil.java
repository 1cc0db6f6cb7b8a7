/*
 * Encrypts and decrypts strings with AES in CTR mode without padding, using the caller's
 * 16-character key and the shared IV in both directions, and carries ciphertext as Base64 text. A
 * value round-trips only when encrypt and decrypt get the same key.
 */
package com.miui.personalassistant.utils;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCryptUtil {
    /**
     * Both directions use this one IV, so changing it makes existing ciphertext undecryptable.
     */
    public static final byte[] IV = {17, 19, 33, 35, 49, 51, 65, 67, 81, 83, 97, 102, 103, 104, 113, 114};

    public static String decrypt(String encrypted, String key) {
        // Unlike encrypt, bad arguments throw here instead of returning null; any later failure is
        // logged and returns null.
        if (encrypted == null || key == null || key.length() != 16) {
            throw new IllegalArgumentException("IllegalArgument or Key length should be 16.");
        }
        try {
            // Sixteen US-ASCII bytes make a 128-bit AES key.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("US-ASCII"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(IV));
            return new String(cipher.doFinal(Base64.decode(encrypted, 0)));
        } catch (Exception e) {
            Log.e("CryptUtil", "decrypt: ", e);
            return null;
        }
    }

    public static String encrypt(String plainText, String key) {
        if (key != null && key.length() == 16) {
            try {
                SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("US-ASCII"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(IV));
                // Plaintext bytes use the default charset, matching the new String in decrypt. CTR
                // output is as long as the input, so "abc" gives 3 cipher bytes before Base64. A
                // null plainText throws inside the try and so returns null.
                return Base64.encodeToString(cipher.doFinal(plainText.getBytes()), 0);
            } catch (Exception e) {
                Log.e("CryptUtil", "encrypt: ", e);
                return null;
            }
        }
        return null;
    }
}
