/*
 * Static helpers that hash text to a lowercase hex MD5 string and that encrypt or decrypt strings
 * with AES in CTR mode. They use a caller-supplied 16-character key and the constant IV in sAesIv.
 * encrypt returns Base64 of the ciphertext and decrypt expects that same Base64 form, so one
 * undoes the other only with the same key. The constant algorithm name and IV are the only state
 * shared.
 */
package com.miui.personalassistant.util;

import android.text.TextUtils;
import android.util.Base64;

import com.miui.personalassistant.utils.PALog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtil {
    private static final String TAG = "CryptUtil";
    private static final String sAlgorithm = "AES/CTR/NoPadding";
    private static final byte[] sAesIv = {0x11, 0x13, 0x21, 0x23, 0x31, 0x33, 0x41, 0x43, 0x51, 0x53, 0x61, 0x66, 0x67, 0x68, 0x71, 0x72};

    /**
     * Returns null for null or empty text; otherwise the 16 digest bytes become 32 hex characters.
     * Text is encoded with the platform default charset, so the hash depends on it.
     */
    public static String MD5_32(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            byte[] bytes = text.getBytes();
            digest.update(bytes, 0, bytes.length);
            byte[] messageDigest = digest.digest();
            for (byte b : messageDigest) {
                sb.append(byte2Hex(b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            PALog.e(TAG, "NoSuchAlgorithmException", e);
            return null;
        }
    }

    private static String byte2Hex(byte b) {
        StringBuilder sb = new StringBuilder();
        // Keeps the low seven bits and adds 128 back for negative bytes, giving the unsigned value
        // 0-255; for example -1 gives 127 + 128 = 255, written "ff", and 10 is padded to "0a".
        int l = b & Byte.MAX_VALUE;
        if (b < 0) {
            l += 128;
        }
        sb.append(l < 16 ? "0" : "").append(Integer.toHexString(l).toLowerCase());
        return sb.toString();
    }

    public static String decrypt(String content, String password) {
        // Bad arguments throw IllegalArgumentException here, where encrypt returns null; any
        // Base64 or cipher failure is logged and yields null.
        if (content != null && password != null && password.length() == 16) {
            try {
                SecretKeySpec keySpec = new SecretKeySpec(password.getBytes("US-ASCII"), "AES");
                Cipher cipher = Cipher.getInstance(sAlgorithm);
                cipher.init(2, keySpec, new IvParameterSpec(sAesIv));
                return new String(cipher.doFinal(Base64.decode(content, 0)));
            } catch (Exception e) {
                PALog.e(TAG, "decrypt: ", e);
                return null;
            }
        } else {
            throw new IllegalArgumentException("IllegalArgument or Key length should be 16.");
        }
    }

    public static String encrypt(String content, String password) {
        if (content != null && password != null && password.length() == 16) {
            try {
                SecretKeySpec keySpec = new SecretKeySpec(password.getBytes("US-ASCII"), "AES");
                Cipher cipher = Cipher.getInstance(sAlgorithm);
                cipher.init(1, keySpec, new IvParameterSpec(sAesIv));
                return Base64.encodeToString(cipher.doFinal(content.getBytes()), 0);
            } catch (Exception e) {
                PALog.e(TAG, "encrypt: ", e);
                return null;
            }
        } else {
            return null;
        }
    }
}
