/*
 * Builds a TLS socket factory for an OkHttpClient from optional X.509 certificate streams and an
 * optional BKS client key store. loadTrustManagers turns the certificates into an in-memory trust
 * store, and loadKeyManagers opens the key store. installSslSocketFactory combines them with a
 * ChainTrustManager that falls back from the system trust store to the supplied certificates.
 * Failures are printed and leave the client's socket factory unchanged.
 */
package com.torlavik.assistant.network;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslSocketHelper {

    /**
     * Null or empty trust streams produce a ChainTrustManager with no extra manager. A missing key
     * stream or password gives null key managers, which SSLContext.init accepts and replaces with
     * the platform default.
     */
    public static void installSslSocketFactory(OkHttpClient client,
                                               InputStream[] trustInputStreams, InputStream keyInputStream,
                                               String keyStorePassword) {
        try {
            TrustManager[] trustManagers = loadTrustManagers(trustInputStreams);
            KeyManager[] keyManagers = loadKeyManagers(keyInputStream,
                    keyStorePassword);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            ChainTrustManager chainTrustManager = new ChainTrustManager(
                    findX509TrustManager(trustManagers));
            sslContext.init(keyManagers,
                    new TrustManager[]{chainTrustManager},
                    new SecureRandom());
            // Reached only if every earlier step succeeded; the exceptions caught below leave the
            // client as it was.
            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    private static KeyManager[] loadKeyManagers(InputStream keyInputStream,
                                                String keyStorePassword) {
        // keyInputStream BKS格式
        KeyStore keyStore;
        KeyManager[] keyManagers = null;
        // Both the stream and the password are required, and the same password unlocks the store
        // and its keys.
        if (keyInputStream != null && keyStorePassword != null) {
            try {
                keyStore = KeyStore.getInstance("BKS");
                keyStore.load(keyInputStream, keyStorePassword.toCharArray());
                String kmfAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(kmfAlgorithm);
                kmf.init(keyStore, keyStorePassword.toCharArray());
                keyManagers = kmf.getKeyManagers();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keyManagers;
    }

    private static TrustManager[] loadTrustManagers(
            InputStream... trustInputStream) {
        TrustManager[] trustManagers = null;
        // The parameter is varargs, so a null array and an empty array both return null.
        if (trustInputStream != null && trustInputStream.length > 0) {

            try {
                CertificateFactory certificateFactory = CertificateFactory
                        .getInstance("X.509");
                KeyStore trustStore;
                // A default-type key store loaded with null starts empty and exists only in
                // memory.
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null);
                int index = 0;
                for (InputStream certificate : trustInputStream) {
                    // Each alias is the stream's position, so three streams become entries "0",
                    // "1" and "2".
                    String certificateAlias = Integer.toString(index++);
                    // A certificate that fails to parse throws out of the loop. The whole trust
                    // store is then discarded, the method returns null, and any later streams are
                    // left unclosed.
                    trustStore.setCertificateEntry(certificateAlias,
                            certificateFactory.generateCertificate(certificate));
                    if (certificate != null) {
                        try {
                            // Each stream is closed once read, and close errors are ignored
                            // because the certificate is already stored.
                            certificate.close();
                        } catch (IOException e) {
                        }
                    }
                }
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance(tmfAlgorithm);
                tmf.init(trustStore);
                trustManagers = tmf.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return trustManagers;
    }

    /**
     * Returns the first X509TrustManager in the array, or null for a null array or one containing
     * none; ChainTrustManager treats null as having no extra manager.
     */
    static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        if (trustManagers == null) {
            return null;
        }
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

}
