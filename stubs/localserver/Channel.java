/*
 * Part of the stand-in for the app's servers (see LocalServer): the server's side of the encrypted
 * channel that the app's clients with http.interceptor.EncryptInterceptor use. The interceptor
 * seals each request body and opens each answer's "data" with util.CoderUtils: AES/CBC/PKCS5Padding
 * under the key's 16 bytes, IV "0102030405060708", Base64 text. Its key is the one the app's
 * setting NetworkConfigRegistry.CHANNEL_KEY_SETTING (Settings.Global "pa_channel_key") holds.
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Seals and opens text under a channel key. */
public final class Channel {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final byte[] IV = "0102030405060708".getBytes(StandardCharsets.US_ASCII);

    private Channel() {
    }

    /** A fresh random key: 16 letters and digits, the 16 bytes that CoderUtils takes. */
    public static String newKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return key.toString();
    }

    /** The text that {@code sealed} holds under {@code key}, or null when it isn't sealed under it. */
    static String open(String key, String sealed) {
        if (key == null || sealed.isEmpty() || sealed.startsWith("{") || sealed.startsWith("[")) {
            return null;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(sealed);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception notSealed) {
            return null;
        }
    }

    /** {@code text} sealed under {@code key}, as Base64 text. */
    static String seal(String key, String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("can't seal under the channel key", e);
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
