/*
 * HttpManager installs this hostname check on its client. A host passes exactly when OkHttp's own
 * verifier accepts it for the session's certificate.
 */
package com.torlavik.assistant.network;

import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class CertificateHostnameVerifier implements HostnameVerifier {
    final HttpManager owner;

    CertificateHostnameVerifier(HttpManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }
}
