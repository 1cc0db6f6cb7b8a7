package com.miui.personalassistant.util;

import android.util.Base64;

import com.miui.personalassistant.config.PALog;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the payment service's auth and order strings with the app's RSA private key (PKCS#8, base64):
 * SHA256withRSA for the "RSA2" sign type, SHA1withRSA for "RSA". The signature is base64 text.
 */
public class AlipaySignUtils {
    private static final String TAG = "AlipaySignUtils";

    private AlipaySignUtils() {
    }

    /** The signature, or "" when the key can't be read or the signing fails. */
    public static String sign(String content, String privateKey, boolean rsa2) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            PALog.e(TAG, "sign", e);
            return "";
        }
    }
}
