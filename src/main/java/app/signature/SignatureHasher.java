/*
 * Reads the first signing certificate of an installed package, checks its validity period, and
 * returns its MD5 and SHA-1 digest strings as an AppSignatureHash. It returns null when the
 * context is null, the package is not found, or the certificate fails to parse or is outside its
 * validity period.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class SignatureHasher {

    public static AppSignatureHash getSignatureHash(Context context, String packageName) {
        Signature sig = null;

        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // Only the first signature is used.
                sig = packageInfo.signatures[0];
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        if (sig == null) {
            return null;
        }

        InputStream in = null;
        try {
            byte[] signatureBytes = sig.toByteArray();

            in = new ByteArrayInputStream(signatureBytes);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509 = (X509Certificate) certFactory.generateCertificate(in);
            // Expired or not-yet-valid certificates throw CertificateException subtypes, caught
            // below so the method returns null.
            x509.checkValidity();

            // The MD5 digest of the raw signature bytes is uppercased here.
            String md5Hash = app.util.DigestUtil.md5Hex(signatureBytes).toUpperCase();
            String sha1Hash = null;
            if (signatureBytes != null && signatureBytes.length != 0) {
                try {
                    MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
                    sha1Digest.update(signatureBytes);
                    sha1Hash = obnerix.HashUtils.toHex(sha1Digest.digest());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppSignatureHash.Builder builder = new AppSignatureHash.Builder();
            // The SHA-1 string is uppercased too, so both stored digests are uppercase.
            builder.sha1 = sha1Hash.toUpperCase();
            builder.md5 = md5Hash;
            return new AppSignatureHash(builder);
        } catch (CertificateException ignored) {
        } finally {
            // The byte stream is closed on every path, and close errors are ignored.
            if (in != null)
                try {
                    in.close();
                } catch (IOException ignored) {
                }
        }
        return null;
    }

}
