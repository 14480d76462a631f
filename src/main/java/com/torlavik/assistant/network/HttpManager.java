package com.torlavik.assistant.network;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The one HTTP client of the app, for 12306 and the easy-buy servers alike. Its cookie store
 * holds the 12306 session.
 * <p>
 * When the system property "server.url" is set (e.g. http://127.0.0.1:8306), every request goes
 * to that base instead of its own host, keeping path and query.
 */
public class HttpManager {

    private static HttpManager instance;

    private OkHttpClient client;

    private HttpManager() {
        client = new OkHttpClient();
        client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        client.setHostnameVerifier(new CertificateHostnameVerifier(this));
        client.interceptors().add(new ServerInterceptor());
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Drops the session: the client keeps working with an empty cookie store.
     */
    public void reset() {
        client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    /**
     * Sends each request to the configured server, keeping its path and query. The URL goes
     * through java.net.URI first, which escapes the characters a URI may not hold (such as the
     * braces of JSON query values) so that the server can parse the request line.
     */
    static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl server = HttpUrl.parse(System.getProperty("server.url", ""));
            if (server == null) {
                return chain.proceed(request);
            }
            HttpUrl url = HttpUrl.get(request.httpUrl().uri()).newBuilder()
                    .scheme(server.scheme())
                    .host(server.host())
                    .port(server.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
