/*
 * Tests the app's HTTP client by queuing requests on HttpManager's shared client with callbacks
 * whose onFailure adds the exception to one shared list. Each step then waits for the list to
 * reach the expected count. A second test checks that the hostname verifier refuses a session with
 * no verifiable peer, and that installing the socket factory with null trust streams still leaves
 * the client a factory.
 */
package com.torlavik.assistant.network;

import android.graphics.Bitmap;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.torlavik.assistant.ServerTestBase;
import com.torlavik.assistant.data.TicketPrice;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's client and its callbacks: every answer ends in onSuccess or onFailure; host and trust checks hold. */
public class HttpCallbacksTest extends ServerTestBase {

    /**
     * The waits count entries here, so a callback that never reports failure shows up as a waitFor
     * timeout.
     */
    private final List<Object> failures = new ArrayList<>();

    private void get(String url, com.squareup.okhttp.Callback callback) {
        // enqueue runs the call asynchronously, which is why results are awaited with waitFor
        // instead of asserted right away.
        HttpManager.getInstance().getClient().newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    @Test
    public void errorStatusesAndUnreadableRepliesEndInFailure() {
        String unknown = "https://kyfw.12306.cn/no/such/page";
        get(unknown, new StringCallback() {
            @Override
            public void onFailure(IOException exception) {
                failures.add(exception);
            }
        });
        get(unknown, new JsonCallback<TicketPrice>(TicketPrice.class) {
            @Override
            public void onFailure(IOException exception) {
                failures.add(exception);
            }
        });
        get(unknown, new BitmapCallback() {
            @Override
            public void onFailure(IOException exception) {
                failures.add(exception);
            }
        });
        // The count reaches 3 only if each of the three callback kinds reports the error status
        // through onFailure.
        waitFor("three error statuses", () -> failures.size() == 3);

        // a page of HTML where JSON is expected
        get("https://kyfw.12306.cn/otn/login/init", new JsonCallback<TicketPrice>(TicketPrice.class) {
            @Override
            public void onFailure(IOException exception) {
                failures.add(exception);
            }
        });
        // Parsing the HTML reply into TicketPrice must fail inside JsonCallback and arrive as the
        // fourth failure.
        waitFor("unreadable JSON", () -> failures.size() == 4);
    }

    @Test
    public void aHostWithoutAVerifiedCertificateIsRefused() {
        SSLSession unverified = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) -> {
                    // Every SSLSession method throws, so the verifier can never obtain a peer
                    // certificate.
                    throw new SSLPeerUnverifiedException("no certificate");
                });
        // The verifier must answer false here rather than let the exception escape.
        assertFalse(HttpManager.getInstance().getClient().getHostnameVerifier().verify("kyfw.12306.cn", unverified));

        // no trust streams: the client keeps the system's trust
        OkHttpClient client = new OkHttpClient();
        SslSocketHelper.installSslSocketFactory(client, null, null, null);
        assertNotNull(client.getSslSocketFactory());
    }
}
