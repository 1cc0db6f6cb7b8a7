/*
 * Supplies Android-specific TLS behaviour by handing per-socket work to the first matching adapter
 * from an ordered list. Each instance builds that list once, from a Dalvik-only adapter plus
 * reflective Conscrypt, JDK 9 and standard adapters, keeping only those that report support.
 * Certificate chain cleaning prefers the platform trust-manager extensions and falls back to the
 * superclass. Cleartext checks go to the platform network security policy.
 */
package platform.android

import android.annotation.SuppressLint
import android.net.http.X509TrustManagerExtensions
import android.security.NetworkSecurityPolicy
import java.io.IOException
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import socket.ConscryptAdapterFactory
import socket.DalvikSocketAdapter
import socket.ExtensionsCertificateChainCleaner
import socket.Jdk9AdapterFactory
import socket.ReflectiveSocketAdapter
import socket.SocketAdapter
import socket.StandardAdapterFactory
import tls.CertificateChainCleaner
import okhttp3.Protocol
import okhttp3.internal.SuppressSignatureCheck

@SuppressSignatureCheck
class AndroidPlatform : EmptyAccessibilityDelegate() {
    /**
     * Order matters because firstOrNull picks the earliest matching adapter, so the Dalvik
     * adapter, when present, takes precedence over the reflective ones.
     */
    @JvmField
    val providers: ArrayList<SocketAdapter> = arrayListOf<SocketAdapter?>(
        if ("Dalvik" == System.getProperty("java.vm.name")) DalvikSocketAdapter() else null,
        ReflectiveSocketAdapter(ConscryptAdapterFactory.INSTANCE),
        ReflectiveSocketAdapter(Jdk9AdapterFactory.INSTANCE),
        ReflectiveSocketAdapter(StandardAdapterFactory.INSTANCE)
    ).filterNotNullTo(ArrayList<SocketAdapter>()).filterTo(ArrayList()) { it.isSupported() }

    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        var extensions: X509TrustManagerExtensions? = null
        // If the extensions constructor rejects the trust manager with IllegalArgumentException,
        // the result is null and the superclass cleaner is used.
        return try {
            X509TrustManagerExtensions(trustManager)
        } catch (e: IllegalArgumentException) {
            extensions
        }?.let {
            ExtensionsCertificateChainCleaner(trustManager, it)
        } ?: super.buildCertificateChainCleaner(trustManager)
    }

    @Throws(IOException::class)
    override fun configureTlsExtensions(
        socket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // When no adapter matches the socket, nothing is configured and no error is raised;
        // getSelectedProtocol likewise returns null.
        providers.firstOrNull { it.matchesSocket(socket) }?.configureTlsExtensions(socket, hostname, protocols)
    }

    override fun getSelectedProtocol(socket: SSLSocket): String? {
        return providers.firstOrNull { it.matchesSocket(socket) }?.getSelectedProtocol(socket)
    }

    @SuppressLint("NewApi")
    override fun isCleartextTrafficPermitted2(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }

    companion object {
        @JvmField
        val isAndroid: Boolean = "Dalvik" == System.getProperty("java.vm.name")
    }
}
