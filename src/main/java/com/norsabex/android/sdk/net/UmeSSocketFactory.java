/*
 * Wraps the platform default SSL socket factory so that each SSL socket it creates is limited to a
 * cipher suite list computed once when the class loads. That list is every suite the platform
 * supports, minus any whose name contains one of the listed weak fragments. The overloads taking
 * an InetAddress also check the session against the default hostname verifier and close the socket
 * on a mismatch. The overload taking a host name and a local address starts the handshake itself.
 */
package com.norsabex.android.sdk.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class UmeSSocketFactory extends SSLSocketFactory {

    /**
     * Stays null if the default factory returns no socket. In that case sockets keep their default
     * suites and both cipher getters return null.
     */
    static String[] cipherSuites;
    static {
        try {
            // Matching is by substring, so a fragment removes every suite containing it. For
            // example, CBC drops TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA while a GCM suite stays.
            // TLS_RSA drops RSA key-exchange suites but not ECDHE_RSA ones, because TLS_ECDHE_RSA
            // does not contain TLS_RSA.
            String[] googleCipherSuites = new String[]{
                    "TLS_RSA", "CBC", "TEA", "SHA0", "MD2", "MD4",
                    "RIPEMD", "NULL", "RC4", "DES", "DESX", "DES40",
                    "RC2", "MD5", "ANON", "TLS_EMPTY_RENEGOTIATION_INFO_SCSV",
            };
            HashSet<String> check = new HashSet<>(Arrays.asList(googleCipherSuites));
            // An IOException from creating this probe socket is rethrown unchecked, so loading the
            // class fails.
            SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            if (sslSocket != null) {
                HashSet<String> supportedCipherSuites =
                        new HashSet<>(Arrays.asList(sslSocket.getSupportedCipherSuites()));
                HashSet<String> removed = new HashSet<>();
                // Matches are collected first and removed after the loops, because removing from
                // supportedCipherSuites while iterating it would throw
                // ConcurrentModificationException.
                for (String sup : supportedCipherSuites) {
                    for (String chk : check) {
                        if (sup.contains(chk)) {
                            removed.add(sup);
                        }
                    }
                }
                supportedCipherSuites.removeAll(removed);
                cipherSuites = supportedCipherSuites.toArray(new String[supportedCipherSuites.size()]);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private SSLSocketFactory defaultFactory;

    public UmeSSocketFactory() {
        try {
            // A missing default context is rethrown unchecked, so construction fails instead of
            // leaving defaultFactory null.
            defaultFactory = SSLContext.getDefault().getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private void upgradeTLS(SSLSocket ssl) {
        if (cipherSuites != null) {
            ssl.setEnabledCipherSuites(cipherSuites);
        }

    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket ss = defaultFactory.createSocket(s, host, port, autoClose);
        if (ss instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) ss;
            upgradeTLS(ssl);
        }
        return ss;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return cipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return cipherSuites;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket ss = defaultFactory.createSocket(host, port);
        if (ss instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) ss;
            upgradeTLS(ssl);

        }
        return ss;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
            UnknownHostException {
        Socket ss = defaultFactory.createSocket(host, port, localHost, localPort);
        if (ss instanceof SSLSocket) {
            SSLSocket sss = (SSLSocket) ss;
            upgradeTLS(sss);
            // Only this overload starts the handshake eagerly, so handshake failures surface here
            // rather than on the first read or write.
            sss.startHandshake();

        }
        return ss;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // The cast assumes the default factory returns an SSLSocket. getHostName may do a reverse
        // lookup when the address was created without a name. getSession performs the handshake if
        // none has happened, so the verifier sees the peer certificate.
        SSLSocket ss = (SSLSocket) defaultFactory.createSocket(host, port);
        String hostname = host.getHostName();
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        upgradeTLS(ss);
        if (!hostnameVerifier.verify(hostname, ss.getSession())) {
            ss.close();
            // A failed check closes the socket before throwing, so the caller never receives that
            // socket. The exception is unchecked rather than an IOException.
            throw new RuntimeException(hostname + " not verified");
        }
        return ss;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        // Applies the same verification as the two-argument InetAddress overload, with an added
        // local bind address.
        SSLSocket ss = (SSLSocket) defaultFactory.createSocket(address, port, localAddress, localPort);
        String hostname = address.getHostName();
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        upgradeTLS(ss);
        if (!hostnameVerifier.verify(hostname, ss.getSession())) {
            ss.close();
            throw new RuntimeException(hostname + " not verified");
        }
        return ss;
    }
}
