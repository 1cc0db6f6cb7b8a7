/*
 * Encrypts text with AES in CBC mode with PKCS5 padding under the key in the public field and
 * returns the ciphertext as Base64. The key must be assigned before encrypt is called.
 */
package app.crypto;

import android.util.Base64;

import com.xiaomi.account.utils.CipherException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {
    public SecretKeySpec key;

    public final String encrypt(String plainText) throws CipherException {
        try {
            byte[] bytes = plainText.getBytes("UTF-8");
            byte[] encrypted = null;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivParameterSpec = new IvParameterSpec("0102030405060708".getBytes());
                // Mode 1 is Cipher.ENCRYPT_MODE; a null key makes init throw, and the catch turns
                // that into a CipherException.
                cipher.init(1, this.key, ivParameterSpec);
                encrypted = cipher.doFinal(bytes);
            } catch (Exception e) {
                throw new CipherException("fail to encrypt by aescoder", e);
            }
            // Flag 2 is Base64.NO_WRAP, so the result has no line breaks.
            return Base64.encodeToString(encrypted, 2);
        } catch (Exception e) {
            throw new CipherException("fail to encrypt by aescoder", e);
        }
    }
}
