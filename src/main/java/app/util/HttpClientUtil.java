/*
 * Shared HTTP setup that can trust certificates from a local directory and swap between two
 * certificate modes. loadCertificates fills keyStore from certPath and sets customCert.
 * createBuilder then makes an OkHttp builder that trusts that store only when customCert is set
 * and certType is 1, and always adds SwitchingInterceptor. When a TLS handshake fails, the
 * interceptor flips certType on the singleton and saves it through PrefsUtil, so only builders
 * created afterwards use the other mode.
 */
package app.util;

import com.miui.personalassistant.PAApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import app.util.Response;

public final class HttpClientUtil {
    public static volatile HttpClientUtil instance;
    /**
     * The interceptor writes 0 or 1 here and persists it under the cert_type key.
     */
    public int certType;
    public PAApplication context;
    public KeyStore keyStore;
    public String certPath = null;
    public boolean customCert = false;
    public boolean initialized = false;

    /**
     * Reads the whole file in 1 KB chunks; both streams are closed by try-with-resources, and
     * IOException goes to the caller.
     */
    public static byte[] readFile(String path) throws IOException {
        byte[] bytes;
        try (FileInputStream inputStream = new FileInputStream(path); ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            bytes = outputStream.toByteArray();
        }
        return bytes;
    }

    public final OkHttpClient.Builder createBuilder() {
        OkHttpClient.Builder builder;
        if (this.customCert && this.certType == 1) {
            log.Logger.info("MiHttpClientUtil", "get custom builder.");
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // With a loaded store, its certificates become the trust anchors for this builder
                // in place of the system ones.
                trustManagerFactory.init(this.keyStore);
                SSLContext sSLContext = SSLContext.getInstance("TLS");
                sSLContext.init(null, trustManagerFactory.getTrustManagers(), null);
                builder = new OkHttpClient.Builder();
                builder.sslSocketFactory(sSLContext.getSocketFactory(), (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
            } catch (Exception e) {
                // Any failure, including the cast of the first trust manager, falls back to a
                // default builder.
                log.Logger.error("MiHttpClientUtil", log.Logger.stackTrace(e));
                log.Logger.warn("MiHttpClientUtil", "createCustomBuilder: failed to create custom builder, return default builder.");
                builder = new OkHttpClient.Builder();
            }
        } else {
            log.Logger.info("MiHttpClientUtil", "get default builder.");
            builder = new OkHttpClient.Builder();
        }
        // The interceptor captures certType as it is at this moment, so the switch it makes is
        // relative to this builder's mode.
        builder.interceptors().add(new SwitchingInterceptor(this.certType));
        return builder;
    }

    /**
     * Lazily creates the singleton with double-checked locking; the volatile field makes the
     * constructed instance visible to other threads.
     */
    public static HttpClientUtil getInstance() {
        if (instance == null) {
            synchronized (HttpClientUtil.class) {
                if (instance == null) {
                    instance = new HttpClientUtil();
                }
            }
        }
        return instance;
    }

    // Loads every file under certPath as an X.509 certificate into a fresh key store.
    public final void loadCertificates() {
        String certDir = this.certPath;
        if (certDir == null) {
            log.Logger.warn("MiHttpClientUtil", "cert path not set, skip.");
            return;
        }
        // Stays null if anything throws, which then clears keyStore; customCert is never reset to
        // false.
        KeyStore loadedStore = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            File file = new File(certDir);
            // A missing path or a path that is not a directory still yields an empty store, which
            // sets customCert.
            if (file.exists() && file.isDirectory()) {
                String[] list = file.list();
                // list() returns null on an I/O error; keyStore then becomes null.
                if (list == null) {
                    log.Logger.info("MiHttpClientUtil", "no local cert file.");
                } else {
                    for (String fileName : list) {
                        // Each file name becomes the alias; a single unreadable or non-certificate
                        // file aborts the whole load.
                        byte[] readFile = readFile(this.certPath + File.separator + fileName);
                        keyStore.setCertificateEntry(fileName, (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(readFile)));
                    }
                    loadedStore = keyStore;
                }
            } else {
                loadedStore = keyStore;
            }
        } catch (Exception e) {
            log.Logger.error("MiHttpClientUtil", log.Logger.stackTrace(e));
        }
        this.keyStore = loadedStore;
        if (loadedStore != null) {
            this.customCert = true;
        }
    }

    // On a TLS handshake failure, flips the stored cert type for the next client.
    public final class SwitchingInterceptor implements Interceptor {
        public final int certType;

        public SwitchingInterceptor(int i) {
            this.certType = i;
        }

        @Override
        public final okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            try {
                return chain.proceed(chain.request());
            } catch (SSLHandshakeException e) {
                int i = this.certType;
                HttpClientUtil httpClientUtil = HttpClientUtil.this;
                // Flips from the captured mode, not the current one: 0 becomes 1 and any other
                // value becomes 0, so two clients built with 1 that both fail each write 0.
                httpClientUtil.certType = i == 0 ? 1 : 0;
                PrefsUtil.putString(httpClientUtil.context, "aivs_user_data.xml", "cert_type", String.valueOf(httpClientUtil.certType));
                log.Logger.warn("MiHttpClientUtil", "cert fail, switch to " + httpClientUtil.certType);
                // Rethrows so the current call still fails; the new mode only affects builders
                // created later.
                throw e;
            }
        }
    }
}
