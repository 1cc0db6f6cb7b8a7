/*
 * Two static RSA helpers: one reads the public key out of an X.509 certificate, and the other
 * encrypts bytes with such a key using PKCS#1 v1.5 padding. The key returned by parsePublicKey can
 * be passed straight to encryptWithPublicKey.
 */
package app.crypto;

import com.xiaomi.account.utils.CryptoException;

import java.io.ByteArrayInputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaEncryptor {
    public static byte[] encryptWithPublicKey(byte[] data, PublicKey publicKey) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // With PKCS#1 padding a single doFinal accepts at most the key size in bytes minus 11,
            // so a 2048-bit key takes up to 245 bytes; longer input fails with
            // IllegalBlockSizeException.
            cipher.init(1, publicKey);
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            // Each catch wraps only the cause of the caught exception, which may be null, and not
            // the exception itself.
            throw new CryptoException(e.getCause());
        } catch (BadPaddingException e) {
            throw new CryptoException(e.getCause());
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e.getCause());
        } catch (NoSuchPaddingException e) {
            throw new CryptoException(e.getCause());
        } catch (InvalidKeyException e) {
            throw new CryptoException(e.getCause());
        }
    }

    public static PublicKey parsePublicKey(byte[] certificateBytes) throws CryptoException {
        // Only null is rejected here; an empty or malformed array reaches the factory and fails
        // there as a CertificateException.
        if (certificateBytes != null) {
            try {
                return ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificateBytes))).getPublicKey();
            } catch (CertificateException e) {
                throw new CryptoException("getPublicKey", e.getCause());
            }
        }
        throw new IllegalStateException("public key bytes should not be empty");
    }
}
