/*
 * Encrypts and decrypts strings with AES in GCM mode and generates new AES keys as hex text. Both
 * methods catch every exception instead of throwing. They log it, send an execute-tracking event
 * that carries the stack trace, and return null from aesCrypt or "" from generateAesKeyHex.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import com.miui.personalassistant.utils.AppLog;

import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.stack.TrackMaps;
import app.track2.AnalyticsTracker;

public final class AesUtil {
    /**
     * Encrypts (mode 1, Base64 result) or decrypts (Base64 input) with AES/GCM.
     * Returns null on failure.
     */
    public static String aesCrypt(int mode, String content, String key) {
        try {
            // The key string's bytes in the default charset are the raw key, so they must number
            // 16, 24 or 32. Any other length makes init fail, and null is returned.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // With a 128-bit tag, the ciphertext is the plaintext length plus 16 bytes. The same
            // parameter spec is built for both directions, so decryption only succeeds on text
            // encrypted with the same key.
            cipher.init(mode, keySpec, new GCMParameterSpec(128, "0102030405060708".getBytes()));
            // 1 is Cipher.ENCRYPT_MODE. Any other mode takes the decrypt path, which expects
            // Base64 text; bad Base64 or a failed tag check ends in the catch and returns null.
            if (mode == 1) {
                byte[] encrypted = cipher.doFinal(content.getBytes());
                return Base64.getEncoder().encodeToString(encrypted);
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(content)));
        } catch (Exception e) {
            AppLog.errorWithException("ZalneZa_AESEncryptUtil", "aes" + mode, e);
            String modeText = String.valueOf(mode);
            HashMap map = TrackMaps.buildPairMap("error_tag", "ZalneZa_AESEncryptUtil", "error_content", kotlin.ExceptionsKt.stackTraceToString(e));
            map.put("tag1", "aes");
            map.put("tag2", modeText == null ? "" : modeText);
            AnalyticsTracker.trackExecute("603.35.0.1.35006", map);
            return null;
        }
    }

    /** Generates a new AES key and returns it as an upper-case hex string, or "" on failure. */
    public static String generateAesKeyHex() {
        try {
            // Each key byte becomes two upper-case hex digits, so a 16-byte key gives 32
            // characters.
            byte[] encoded = KeyGenerator.getInstance("AES").generateKey().getEncoded();
            StringBuilder builder = new StringBuilder();
            int length = encoded.length;
            for (int i = 0; i < length; i++) {
                builder.append(String.format("%02X", Byte.valueOf(encoded[i])));
            }
            return builder.toString();
        } catch (Exception e) {
            AppLog.errorWithException("ZalneZa_AESEncryptUtil", "getAes32Key", e);
            HashMap map = TrackMaps.buildPairMap("error_tag", "ZalneZa_AESEncryptUtil", "error_content", kotlin.ExceptionsKt.stackTraceToString(e));
            map.put("tag1", "getAes32Key");
            map.put("tag2", "");
            AnalyticsTracker.trackExecute("603.35.0.1.35006", map);
            return "";
        }
    }
}
