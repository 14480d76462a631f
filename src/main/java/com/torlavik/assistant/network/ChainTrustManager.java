/*
 * Validates server certificate chains against the platform's default trust store first. Only if
 * that rejects the chain does it try an optional extra X509TrustManager built from caller-supplied
 * certificates. The constructor resolves the default manager once, and checkServerTrusted then
 * tries the two in that order.
 */
package com.torlavik.assistant.network;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class ChainTrustManager implements X509TrustManager {

    private X509TrustManager defaultTrustManager;
    private X509TrustManager customTrustManager;

    public ChainTrustManager(X509TrustManager customTrustManager)
            throws KeyStoreException, NoSuchAlgorithmException {
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // Initialising with a null KeyStore makes the factory use the system's default trusted
        // CAs.
        tmf.init((KeyStore) null);
        defaultTrustManager = SslSocketHelper
                .findX509TrustManager(tmf.getTrustManagers());
        this.customTrustManager = customTrustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            defaultTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException ce) {
            // With no extra manager the original rejection propagates; otherwise the extra
            // manager's verdict, including any exception it throws, decides the outcome.
            if (customTrustManager == null) {
                throw ce;
            }
            customTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

}
