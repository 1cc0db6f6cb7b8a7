/*
 * Encrypts text with a shared AES key and sends that key along, wrapped with RSA. The first call
 * that finds no key makes a random 128-bit AES key and encodes it as URL-safe Base64. It then
 * encrypts those bytes with the public key from an embedded X.509 certificate and keeps both the
 * key and its wrapped form in static fields. Later calls reuse them, so each payload pairs fresh
 * AES output with the same wrapped key until the fields are cleared.
 */
package com.xiaomi.verificationsdk.internal;

import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.account.utils.CipherException;
import app.crypto.AesEncryptor;
import com.xiaomi.passport.utils.PassportEnvEncryptUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class EnvEncryptUtils {
    /**
     * URL-safe Base64 of the RSA-encrypted AES key text, sent as encryptedKey with every payload.
     */
    public static volatile String encryptedSecretKey;

    /**
     * Raw AES key reused on each call. It is replaced only when it or encryptedSecretKey is null.
     */
    public static volatile SecretKey secretKey;

    /**
     * Cache for the certificate's key, filled by the first successful loadPublicKey call.
     */
    public static volatile PublicKey publicKey;

    public static EncryptedPayload encrypt(String plainText) throws EncryptException {
        EncryptedPayload result = new EncryptedPayload();

        // The lock is the class object of PassportEnvEncryptUtils, so key creation here waits on
        // any code holding that same monitor. Two threads cannot both make a key at once.
        synchronized (PassportEnvEncryptUtils.class) {
            // Either field being null starts a new key, so a run that failed before storing the
            // wrapped key is redone.
            if (secretKey == null || encryptedSecretKey == null) {
                try {
                    KeyGenerator keyGen = KeyGenerator.getInstance("AES");
                    keyGen.init(128, new SecureRandom());
                    secretKey = keyGen.generateKey();
                } catch (NoSuchAlgorithmException e) {
                    throw new EncryptException(e);
                }

                // The 16 key bytes become 24 Base64 characters, padding included, with '-' and '_'
                // in place of '+' and '/' and no line breaks.
                String aesKey = Base64.encodeToString(secretKey.getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP);

                // This local variable shadows the static field; loadPublicKey caches into the
                // field itself.
                PublicKey publicKey = loadPublicKey();
                if (TextUtils.isEmpty(aesKey)) {
                    encryptedSecretKey = "";
                } else {

                    try {
                        // UTF-8 of the 24 ASCII characters gives 24 bytes. That fits in one PKCS#1
                        // block for any RSA key of 512 bits or more.
                        byte[] byteArray = aesKey.getBytes("UTF-8"); // 加密的时候，key为base64编码byte[]
                        byte[] encrypted = rsaEncrypt(byteArray, publicKey); // rsa加密

                        // RSA output is as long as the key modulus, and it is then Base64-encoded
                        // the same URL-safe way as the AES key.
                        String base64Safe = new String(Base64.encode(encrypted, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
                        encryptedSecretKey = base64Safe;
                    } catch (UnsupportedEncodingException e) {
                        throw new EncryptException(e);
                    }
                }
            }
        }

        AesEncryptor aes = new AesEncryptor();
        // Reads the static key set above, outside the lock, into a new spec on each call.
        aes.key = new SecretKeySpec(secretKey.getEncoded(), "AES");
        String encryptedData;
        try {
            encryptedData = aes.encrypt(plainText);
        } catch (CipherException e) {
            throw new EncryptException(e);
        }

        result.encryptedData = encryptedData;
        result.encryptedKey = encryptedSecretKey;

        return result;
    }

    public static byte[] rsaEncrypt(byte[] data, PublicKey publicKey) throws EncryptException {
        try {
            // ECB with PKCS#1 v1.5 padding handles a single block, so data may be at most the
            // modulus length minus 11 bytes. Longer data makes doFinal fail, and the failure is
            // wrapped.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            throw new EncryptException(e);
        } catch (BadPaddingException e) {
            throw new EncryptException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptException(e);
        } catch (NoSuchPaddingException e) {
            throw new EncryptException(e);
        } catch (InvalidKeyException e) {
            throw new EncryptException(e);
        }
    }

    public static PublicKey loadPublicKey() throws EncryptException {
        // After the first success, every call returns the same cached key without parsing the
        // certificate again.
        if (publicKey != null) {
            return publicKey;
        }

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(
                    ("-----BEGIN CERTIFICATE-----\n"
                            + "MIIDXTCCAkWgAwIBAgIJAOMjETkYAg3lMA0GCSqGSIb3DQEBCwUAMEUxCzAJBgNV\n"
                            + "BAYTAkFVMRMwEQYDVQQIDApTb21lLVN0YXRlMSEwHwYDVQQKDBhJbnRlcm5ldCBX\n"
                            + "aWRnaXRzIFB0eSBMdGQwHhcNMTgwMTExMDk0ODQ3WhcNMTgwMjEwMDk0ODQ3WjBF\n"
                            + "MQswCQYDVQQGEwJBVTETMBEGA1UECAwKU29tZS1TdGF0ZTEhMB8GA1UECgwYSW50\n"
                            + "ZXJuZXQgV2lkZ2l0cyBQdHkgTHRkMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIB\n"
                            + "CgKCAQEArxfNLkuAQ/BYHzkzVwtug+0abmYRBVCEScSzGxJIOsfxVzcuqaKO87H2\n"
                            + "o2wBcacD3bRHhMjTkhSEqxPjQ/FEXuJ1cdbmr3+b3EQR6wf/cYcMx2468/QyVoQ7\n"
                            + "BADLSPecQhtgGOllkC+cLYN6Md34Uii6U+VJf0p0q/saxUTZvhR2ka9fqJ4+6C6c\n"
                            + "OghIecjMYQNHIaNW+eSKunfFsXVU+QfMD0q2EM9wo20aLnos24yDzRjh9HJc6xfr\n"
                            + "37jRlv1/boG/EABMG9FnTm35xWrVR0nw3cpYF7GZg13QicS/ZwEsSd4HyboAruMx\n"
                            + "JBPvK3Jdr4ZS23bpN0cavWOJsBqZVwIDAQABo1AwTjAdBgNVHQ4EFgQU0AWcCdJQ\n"
                            + "ruwyc3Hjt2dEmYXmUCUwHwYDVR0jBBgwFoAU0AWcCdJQruwyc3Hjt2dEmYXmUCUw\n"
                            + "DAYDVR0TBAUwAwEB/zANBgkqhkiG9w0BAQsFAAOCAQEASssjoOG4RbRjy6ivCDkZ\n"
                            + "teOLur7jQ6/AZru8n8Fow8WGd9zM1uFZs9+c6okvlmUeCPuOiYDxps6xfL23hkQc\n"
                            + "KghkMofjBn2eLoqTiQ+woAoZHAqLuiFUHae85KH7185EV8NTm2LpJJoqh2x5KU4Q\n"
                            + "lCWm+5uadtqPEbO9wmI1er5Kob/njPI0QtQn2/5H9u7t71MCjHIGuQ5OSrZmmyzV\n"
                            + "TFUVbdkf0mwoL44JO7ErbdOQ/nq+dElYiGnq7tI9gdt78k3Pgi7ykU5W7pnDbxLN\n"
                            + "o66M6umwCy2ies0zzsxS9pKzurddXd+Zt4NBh74MV0RCf2PbDCtUODTBowLeDluq\n"
                            + "Xw==\n"
                            + "-----END CERTIFICATE-----\n").getBytes("UTF-8")));
            publicKey = cert.getPublicKey();
            return publicKey;
        } catch (CertificateException e) {
            throw new EncryptException(e);
        } catch (UnsupportedEncodingException e) {
            throw new EncryptException(e);
        }
    }

    public static class EncryptException extends Exception {
        public EncryptException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Pair returned by encrypt: encryptedData is the AES ciphertext from AesEncryptor, and
     * encryptedKey is the wrapped key string.
     */
    public static final class EncryptedPayload {
        public String encryptedData;
        public String encryptedKey;
    }
}
